/*
 * Filled by Gson and read-only. It is also the base of the dialog part, so its fields are read
 * from dialog JSON too. Each text has a locale map and a default string, and nothing here picks
 * between them.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.ads.storage.data.IPackgeable;

import java.util.Map;

/**
 * One app of the apps-for-coins list: title and body per locale with their defaults, and the
 * coins promised for installing it.
 */
public class AdSelfPromoListPart extends AdPart implements IPackgeable {

    /**
     * Backs IPackgeable both for this part and for the dialog part.
     */
    private String packageId;
    private int reward;
    private Map<String, String> titleLoc;
    private String defaultTitle;
    private Map<String, String> bodyLoc;
    private String defaultBody;

    @Override
    public String getPackageId() {
        return packageId;
    }

    public int getReward() {
        return reward;
    }

    public Map<String, String> getTitleLoc() {
        return titleLoc;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public Map<String, String> getBodyLoc() {
        return bodyLoc;
    }

    public String getDefaultBody() {
        return defaultBody;
    }
}
