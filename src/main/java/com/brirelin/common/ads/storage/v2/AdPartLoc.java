/*
 * Filled by Gson and read-only. Both fields are null when the part's JSON has no loc, and the
 * filtering itself does not happen in this class.
 */
package com.brirelin.common.ads.storage.v2;

import java.util.List;

/**
 * Locale filter of a part: locType "in" keeps the part only for the listed locales, "out" drops
 * it for them.
 */
public class AdPartLoc {

    private String locType;
    private List<String> locs;

    public String getLocType() {
        return locType;
    }

    public List<String> getLocs() {
        return locs;
    }
}
