package com.brirelin.advar.ads;

import com.brirelin.common.Constants;

/**
 * isAdWhereEnabled returns true for each placement the player has bought free of ads; the ad
 * code then keeps to its fallback part there.
 */
public interface AdWhereFilter {

    public boolean isAdWhereEnabled(Constants.AD_WHERE where);

}
