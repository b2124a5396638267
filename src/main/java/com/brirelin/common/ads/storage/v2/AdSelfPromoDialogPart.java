package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.ads.storage.data.IPackgeable;

import java.util.Map;

/**
 * A self-promo dialog: icon name, app name, title and body per locale, with and without a reward
 * (NR), each with its default text; defaultLoc names the icon entry to fall back on.
 */
public class AdSelfPromoDialogPart extends AdPart implements IPackgeable {

    private String packageId;
    private int reward;
    private String defaultLoc;
    private Map<String, String> icon;
    private Map<String, String> nameLoc;
    private String defaultName;
    private Map<String, String> titleLoc;
    private String defaultTitle;
    private Map<String, String> bodyLoc;
    private String defaultBody;
    private Map<String, String> titleNR;
    private String defaultTitleNoReward;
    private Map<String, String> bodyNR;
    private String defaultBodyNoReward;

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

    public Map<String, String> getIcon() {
        return icon;
    }

    public Map<String, String> getNameLoc() {
        return nameLoc;
    }

    public String getDefaultName() {
        return defaultName;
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

    public Map<String, String> getTitleNR() {
        return titleNR;
    }

    public String getDefaultTitleNoReward() {
        return defaultTitleNoReward;
    }

    public Map<String, String> getBodyNR() {
        return bodyNR;
    }

    public String getDefaultBodyNoReward() {
        return defaultBodyNoReward;
    }
}
