/*
 * Extends the list part, so Gson also fills packageId, reward, titleLoc and bodyLoc with their
 * defaults, and getPackageId comes from there. The NR maps and their defaults are alternatives to
 * those inherited texts; nothing here chooses between them. Every map is null when its key is
 * missing from the JSON.
 */
package com.brirelin.common.ads.storage.v2;

import java.util.Map;

/**
 * A self-promo dialog: the list part's title and body, plus icon name, app name, and title and
 * body without a reward (NR) per locale, each with its default text; defaultLoc names the icon
 * entry to fall back on.
 */
public class AdSelfPromoDialogPart extends AdSelfPromoListPart {

    private String defaultLoc;
    private Map<String, String> icon;
    private Map<String, String> nameLoc;
    private String defaultName;
    private Map<String, String> titleNR;
    private String defaultTitleNoReward;
    private Map<String, String> bodyNR;
    private String defaultBodyNoReward;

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
