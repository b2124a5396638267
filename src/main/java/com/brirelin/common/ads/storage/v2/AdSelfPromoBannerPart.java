/*
 * Extends AdPart directly, so its packageId and reward are its own fields, apart from the list
 * part's fields of the same names. Both image maps are keyed by locale; no fallback lookup happens
 * here.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.ads.storage.data.IPackgeable;

import java.util.Map;

/**
 * A self-promo banner: the banner image name per locale (port for phones, portPc for PC banners),
 * defaultLoc naming the entry to fall back on, and the coins promised for installing the app.
 */
public class AdSelfPromoBannerPart extends AdPart implements IPackgeable {

    private String packageId;
    private int reward;
    private String defaultLoc;
    private Map<String, String> port;
    private Map<String, String> portPc;

    @Override
    public String getPackageId() {
        return packageId;
    }

    public int getReward() {
        return reward;
    }

    public String getDefaultLoc() {
        return defaultLoc;
    }

    public Map<String, String> getPort() {
        return port;
    }

    public Map<String, String> getPortPc() {
        return portPc;
    }
}
