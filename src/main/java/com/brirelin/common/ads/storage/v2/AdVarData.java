/*
 * Holds the ad configuration Gson fills from JSON and exposes it read-only: the ad servers, app
 * keys per ad type, blocks per placement, the blank banner, the preload flags and the bounds of
 * the preload pause. The enum lookups go through each enum's id into the string-keyed maps, and a
 * key missing from the JSON leaves its field null, false or 0.
 */
package com.brirelin.common.ads.storage.v2;

import com.brirelin.common.Constants;
import com.brirelin.common.storage.ServerInfo;

import java.util.List;
import java.util.Map;

/**
 * The ad configuration as read by Gson, from the ad server's config or the app's default data.
 * App keys are keyed by Constants.AD_TYPE id and blocks by Constants.AD_WHERE id. Pauses are in
 * milliseconds.
 */
public class AdVarData {

    private int version;
    private List<ServerInfo> adVarServers;
    private Map<String, AdAppKey> appKeys;
    private Map<String, AdBlock> blocks;
    private String blankBannerType;
    private String blankBannerUrl;
    private boolean preloadIntst;
    private boolean prvtIntstInGp;
    private boolean loadAnthrAdIfFail;
    private int pausePreloadMin;
    private int pausePreloadMax;
    private boolean usePcBanners;

    public int getVersion() {
        return version;
    }

    public List<ServerInfo> getAdVarServers() {
        return adVarServers;
    }

    /**
     * Looks up by type.getId(). It returns null for a type with no entry, and throws
     * NullPointerException when the JSON had no appKeys object, because the map is then null.
     */
    public AdAppKey getAppKey(Constants.AD_TYPE type) {
        return appKeys.get(type.getId());
    }

    /**
     * The same lookup against blocks by the placement's id, with the same null cases.
     */
    public AdBlock getAdBlock(Constants.AD_WHERE where) {
        return blocks.get(where.getId());
    }

    public String getBlankBannerType() {
        return blankBannerType;
    }

    public String getBlankBannerUrl() {
        return blankBannerUrl;
    }

    public boolean isPreloadIntst() {
        return preloadIntst;
    }

    public boolean isPrvtIntstInGp() {
        return prvtIntstInGp;
    }

    public boolean isLoadAnthrAdIfFail() {
        return loadAnthrAdIfFail;
    }

    public int getPausePreloadMin() {
        return pausePreloadMin;
    }

    public int getPausePreloadMax() {
        return pausePreloadMax;
    }

    public boolean usePcBanners() {
        return usePcBanners;
    }
}
