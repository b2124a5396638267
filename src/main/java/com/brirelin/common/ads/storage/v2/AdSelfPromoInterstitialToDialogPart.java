/*
 * Holds only the target placement's id and resolves it through Constants.AD_WHERE on each getWhere
 * call.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;

/**
 * An interstitial slot that shows the self-promo dialog of another placement, kept as its
 * Constants.AD_WHERE id.
 */
public class AdSelfPromoInterstitialToDialogPart extends AdPart {

    private String where;

    public Constants.AD_WHERE getWhere() {
        return Constants.AD_WHERE.getValueById(where);
    }
}
