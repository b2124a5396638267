package com.brirelin.promo;

import java.util.Set;

public interface PromoSource {

    /**
     * Ids of the promoted apps that are installed.
     */
    public Set<String> getInstalledIds();

    /**
     * RewardManager uses this as the url of an activated entry that has none.
     */
    public String getPromoName(String pkg);

    public String getAppName();
}
