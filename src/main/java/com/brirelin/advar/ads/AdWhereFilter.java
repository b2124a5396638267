package com.brirelin.advar.ads;

import com.brirelin.common.Constants;

/**
 * isAdWhereEnabled returns true for each placement the filter lets through.
 */
public interface AdWhereFilter {

    public boolean isAdWhereEnabled(Constants.AD_WHERE where);

}
