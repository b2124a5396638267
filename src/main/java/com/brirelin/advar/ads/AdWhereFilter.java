package com.brirelin.advar.ads;

import com.brirelin.common.Constants;

/**
 * accepts returns true for each placement the filter lets through.
 */
public interface AdWhereFilter {

    public boolean accepts(Constants.AD_WHERE where);

}
