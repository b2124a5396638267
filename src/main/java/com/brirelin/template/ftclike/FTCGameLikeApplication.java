/*
 * Application base class for a level-pack game. It keeps three things: the game's version state, a
 * catalogue of level packs, and per-pack progress stored in shared preferences. It also asks a
 * server for the latest version numbers. onCreate registers the class as a network observer,
 * creates the version-listener list and runs a first update check. initSettings builds the current
 * version from build constants and stored values, then loads the bundled and active pack
 * catalogues. Server replies pass through createVersionCallback, which parses them, stores changed
 * versions, applies the new flags and game data, and then notifies each DownloadListener. Most
 * progress keys depend on the current pack id returned by getAppTag, so callers must set it with
 * setCurrentPackId before reading or saving round data.
 */
package com.brirelin.template.ftclike;

import android.content.SharedPreferences;
import android.util.Log;

import com.brirelin.common.network.INetworkStatusObserver;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.RestCallback;
import com.brirelin.common.rest.RestProvider;
import com.brirelin.common.rest.RestUtils;
import com.brirelin.common.storage.GameVersion;
import com.brirelin.common.storage.IGameData;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.DownloadListener;
import com.brirelin.template.levelpack.LevelPackFilter;
import com.brirelin.template.levelpack.ProgressRule;
import com.brirelin.template.levelpack.storage.ILevel;
import com.brirelin.template.levelpack.storage.ILevelSD;
import com.brirelin.template.levelpack.storage.LevelPack;
import com.brirelin.template.levelpack.storage.LevelPackSD;
import com.brirelin.template.levelpack.storage.LevelPacks;
import com.brirelin.template.levelpack.storage.Levels;
import com.brirelin.template.levelpack.storage.PFDLevelPack;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class FTCGameLikeApplication<L extends ILevel, LSD extends ILevelSD, TGD extends IGameData> extends ASimpleApplication implements INetworkStatusObserver {
    private static final String TAG = "varrav_tmplt";
    /**
     * Shared by all instances and post-incremented on each version request, so the first request
     * passes 0 to getTrackingParams, the next 1, and so on.
     */
    private static long requestCounter = 0;
    /**
     * Parsed from the level_packs.json asset only. isEmbedded and isUnderConstruction consult it
     * even after a server catalogue replaces levelPacks.
     */
    private LevelPacks bundledLevelPacks;
    private GameVersion<TGD> bundledVersion;
    private GameVersion<TGD> currentVersion;
    private GameVersion<TGD> serverVersion;
    private List<DownloadListener> versionListeners;
    private static long lastRetryTime = 0;
    /**
     * Active catalogue, read from the "lvl_packs" preference or else the asset, and replaced by
     * applyLevelPacksUpdate.
     */
    private LevelPacks levelPacks;
    /**
     * Null until setDownloadedLevelPacks is called. getDownloadedPack and applyLevelPacksUpdate
     * read it.
     */
    private LevelPacks downloadedLevelPacks;
    /**
     * Null selects the default pack, whose preference keys carry no pack suffix.
     */
    private String currentPackId = null;
    /**
     * Set when a request is sent, not when it answers. Both throttles measure from the last send.
     */
    private long lastCheckTime = 0;
    private boolean skipChecks = false;

    public boolean shouldSkipCheck() {
        // Checks are also skipped whenever alwaysSkipChecks returns true.
        return skipChecks || alwaysSkipChecks();
    }

    public void setSkipChecks(boolean skipChecks) {
        this.skipChecks = skipChecks;
    }

    /**
     * Holds parsed levels plus the directory their files live in. The directory is null for packs
     * read from assets and is the pack folder for downloaded packs.
     */
    public class LevelsContainer<L extends ILevel> {
        public Levels<L> levels;
        public File dir;
        public LevelsContainer(Levels<L> levels, File dir) {
            this.levels = levels;
            this.dir = dir;
        }
    }

    /**
     * Subclasses supply the build-time version numbers, default flags and game data, and the Gson
     * types used to parse server replies, saved progress and level files.
     */
    public abstract int getServerVersionCode();
    public abstract int getGameVersionCode();
    public abstract int getLevelPacksVersionCode();
    public abstract boolean getDefaultDi();
    public abstract TGD getDefaultGameData();
    public abstract Type getGameVersionType();
    public abstract boolean alwaysSkipChecks();
    public abstract boolean isUnlockAllowed();
    public abstract Type getLevelsType();
    public abstract Type getLevelPackSDType();
    public abstract Type getGameDataType();
    public abstract ProgressRule<LSD> getProgressRule();
    public abstract LSD createLevelPackSD(L level);

    @Override
    public void onCreate() {
        // The network observer and the listener list are set up before checkForUpdates. A quick
        // reply or a status callback would otherwise meet a null list.
        super.onCreate();
        addNetworkStatusObserver(this);
        versionListeners = new ArrayList<>();
        checkForUpdates();
    }

    @Override
    public void initSettings() {
        initGameVersions();
        loadLevelPacks();
    }

    @Override
    public boolean isTrackingEnabled() {
        // Reads the di flag of currentVersion, so initGameVersions must have run first or this
        // throws.
        return currentVersion.isDi();
    }

    public void checkForUpdates() {
        // 1000 * 60 * 30 = 1,800,000 ms, so at most one request per 30 minutes, and only while a
        // network is on.
        if (System.currentTimeMillis() - lastCheckTime > 1000 * 60 * 30 && NetworkUtil.isNetworkOn(this)) {
            sendVersionRequest();
        }
        // Runs on every call, throttled or not, so observers always get the present network state.
        statusChecker.check();
    }

    /**
     * An instance field initializer, so it is created at construction, before onCreate can call
     * check.
     */
    private final StatusChecker statusChecker = new StatusChecker();

    /**
     * Reports the network state read now to mainNetworkStatusChanged, so the observers get the
     * first real state without waiting for a connectivity broadcast.
     */
    private class StatusChecker {
        void check() {
            mainNetworkStatusChanged(NetworkUtil.getNetworkType(FTCGameLikeApplication.this));
        }
    }

    @Override
    public boolean isFullVersion() {
        // When no purchase has been stored, the answer falls back to isInterstitialEnabled.
        return prefs.getBoolean("full_version", isInterstitialEnabled());
    }

    @Override
    public int getCurrentRound() {
        // The key follows the current pack: null gives "current_round", pack "abc" gives
        // "current_round_abc".
        return prefs.getInt(currentRoundKey(getAppTag()), 0);
    }

    @Override
    public void setCurrentRound(int currentRound) {
        prefs.edit().putInt(currentRoundKey(getAppTag()), currentRound).commit();
    }

    @Override
    public boolean isRoundCompleted() {
        // The key embeds the current round number, so each round has its own flag. Changing the
        // round changes which flag is read.
        return prefs.getBoolean(roundCompletedKey(getAppTag()), false);
    }

    @Override
    public void markRoundCompleted() {
        prefs.edit().putBoolean(roundCompletedKey(getAppTag()), true).commit();
    }

    public boolean shouldAnnounceMoreLevels() {
        // True only if the player has not dismissed the notice and the subclass allows unlocking.
        return prefs.getBoolean("announce_more_levels", true) && isUnlockAllowed();
    }

    public void disableAnnounceMoreLevels() {
        prefs.edit().putBoolean("announce_more_levels", false).commit();
    }

    @Override
    public void resetRound() {
        // Clears the round and saved data of the default pack and of every pack in the full,
        // unfiltered catalogue, terminated and deprecated ones included. Everything goes in one
        // commit. Round-completed flags are left as they are.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(currentRoundKey(null), 0);
        edit.remove(savedDataKey(null));
        for (LevelPack pack : getVisiblePacks(false, false).getLevelPacks()) {
            edit.putInt(currentRoundKey(pack.getId()), 0);
            edit.remove(savedDataKey(pack.getId()));
        }
        List<PFDLevelPack> pfdLevelPacks = getVisiblePacks(false, false).getPfdPacks();
        if (pfdLevelPacks != null) {
            for (PFDLevelPack pack : pfdLevelPacks) {
                edit.putInt(currentRoundKey(pack.getId()), 0);
                edit.remove(savedDataKey(pack.getId()));
            }
        }
        edit.commit();
    }

    public boolean isLevelPackDownloaded(String levelPackId) {
        boolean downloaded = false;
        // A pack counts as downloaded when <filesDir>/<id>/info.json exists as a regular file. Its
        // content is not parsed here.
        File filesDir = AppUtils.getFilesDir(getInstance());

        if (filesDir == null) {
            Log.e(TAG, "cannot getFilesDir to check isLevelPackExists");
        } else {
            File levelPackDir = new File(filesDir, levelPackId);
            if (levelPackDir.isDirectory()) {
                File infoFile = new File(levelPackDir, "info.json");
                downloaded = infoFile.isFile();
            }
        }
        return downloaded;
    }

    public boolean needsLevelPackUpdate(String levelPackId) {
        // Only state 1 counts. An unknown-while-offline state of -1 reports false.
        return getLevelPackUpdateState(levelPackId) == 1;
    }

    public boolean isUnderConstruction(String levelPackId) {
        if (levelPackId == null) return false;
        // Uses the bundled catalogue, so an id the app was not built with counts as under
        // construction. The null id, the default pack, never does.
        LevelPack pack = bundledLevelPacks.getAnyPack(levelPackId);
        return pack == null || pack.isUnderConstruction();
    }

    public boolean isEmbedded(String levelPackId) {
        // The null id is the default pack, read from the root info.json asset, so it is treated as
        // embedded.
        if (levelPackId == null) return true;
        LevelPack levelPack = bundledLevelPacks.getAnyPack(levelPackId);
        return levelPack != null && levelPack.isEmbedded();
    }

    public boolean isEmbeddedInLevelPacks(String levelPackId) {
        if (levelPackId == null) return true;
        // Checks the active catalogue, which may have come from the server. It returns false
        // before loadLevelPacks has run.
        if (levelPacks == null) return false;
        LevelPack levelPack = levelPacks.getAnyPack(levelPackId);
        return levelPack != null && levelPack.isEmbedded();
    }

    public boolean hasNoLevels(String levelPackId) {
        // Reads and parses the pack's whole info.json just to test whether levels exist.
        LevelsContainer<L> container = loadLevelPack(levelPackId);
        return container == null || container.levels == null;
    }

    /**
     * Returns the commit result. The per-round completion flags stay set.
     */
    public boolean resetLevelPackProgress(String id) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(currentRoundKey(id), 0);
        edit.remove(savedDataKey(id));
        return edit.commit();
    }

    public boolean deleteLevelPack(String levelPackId) {
        // Only packs embedded in neither catalogue have files on disk to delete. Embedded packs, a
        // missing folder or a failed delete all return false. A successful delete returns the
        // result of resetting the pack's progress.
        if (!(isEmbedded(levelPackId) || isEmbeddedInLevelPacks(levelPackId))) {
            File filesDir = AppUtils.getFilesDir(getInstance());

            if (filesDir == null) {
                Log.e(TAG, "cannot getFilesDir in recycleGame levelPackId:" + levelPackId);
            } else {
                File levelPackDir = new File(filesDir, levelPackId);
                if (levelPackDir.isDirectory()) {
                    try {
                        FileUtils.deleteDirectory(levelPackDir);
                        return resetLevelPackProgress(levelPackId);
                    } catch (IOException e) {
                        Log.e(TAG, "cannot getFilesDir in recycleGame levelPackId:" + levelPackId + " levelPackDir"+ levelPackDir);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Example: null gives "current_round", "abc" gives "current_round_abc".
     */
    private String currentRoundKey(String levelPackId) {
        return levelPackId == null ? "current_round" : "current_round_" + levelPackId;
    }

    private String roundCompletedKey(String levelPackId) {
        // Uses the current round of the current pack. With pack "abc" on round 3 the key is
        // "round_completed_abc_3". With no pack it is "round_completed3".
        return levelPackId == null ? "round_completed" + getCurrentRound() : "round_completed_" + levelPackId + "_" + getCurrentRound();
    }

    public void setCurrentPackId(String currentPackId) {
        this.currentPackId = currentPackId;
    }

    @Override
    public String getAppTag() {
        // The pack id doubles as the app tag that selects every progress key above.
        return currentPackId;
    }

    public void addVersionListener(DownloadListener listener) {
        // Adding the same listener twice keeps a single entry, compared by equals.
        if (!versionListeners.contains(listener)) {
            versionListeners.add(listener);
        }
    }

    public void removeVersionListener(DownloadListener listener) {
        versionListeners.remove(listener);
    }

    @Override
    public void networkStatusChanged(NetworkUtil.NetworkType newNetworkType) {
        Log.d(TAG, "FindTheChangesApplication networkStatusChanged " + newNetworkType + " " + serverVersion);
        // Only retries while no server version has arrived yet. It allows at most one request
        // every 5000 ms after a network becomes available, unlike the 30-minute gap in
        // checkForUpdates.
        if (serverVersion == null && NetworkUtil.isNetworkOn(newNetworkType) && System.currentTimeMillis() - lastCheckTime > 5000) {
            sendVersionRequest();
        }
    }

    private void initGameVersions() {
        // Built only from subclass constants, so it always describes what was shipped.
        bundledVersion = new GameVersion<>();
        bundledVersion.setServerVersion(getServerVersionCode());
        bundledVersion.setGameVersion(getGameVersionCode());
        bundledVersion.setLevelPacksVersion(getLevelPacksVersionCode());
        bundledVersion.setDi(getDefaultDi());
        bundledVersion.setGameData(getDefaultGameData());

        // Server and game versions always come from the build, because an app update replaces
        // them. Pack version, di and game data come from preferences and fall back to the build
        // defaults.
        GameVersion<TGD> cv = new GameVersion<>();
        cv.setServerVersion(getServerVersionCode());
        cv.setGameVersion(getGameVersionCode());
        cv.setLevelPacksVersion(readLevelPacksVersion());
        cv.setDi(readDi());
        cv.setGameData(readGameData());
        setCurrentVersion(cv);

    }

    private void loadLevelPacks() {
        // A missing asset yields an empty catalogue rather than null, so later lookups on
        // bundledLevelPacks stay valid.
        String initialLevelPacksData = AppUtils.readAssetText(this, "level_packs.json");
        if (initialLevelPacksData == null) {
            Log.e(TAG, "while loadMyLevelPacks cannot load initialLevelPacksData");
            bundledLevelPacks = new LevelPacks();
        } else {
            bundledLevelPacks = gson.fromJson(initialLevelPacksData, LevelPacks.class);
        }
        // A catalogue saved by applyLevelPacksUpdate takes precedence over the asset. The asset is
        // parsed a second time so that the bundled and active catalogues are separate objects.
        String prefsLevelPacks = prefs.getString("lvl_packs", null);
        LevelPacks lps = null;
        if (prefsLevelPacks == null) {
            if (initialLevelPacksData == null) {
                Log.e(TAG, "while loadMyLevelPacks 2 cannot load initialLevelPacksData");
                lps = new LevelPacks();
            } else {
                lps = gson.fromJson(initialLevelPacksData, LevelPacks.class);
            }
        } else {
            lps = gson.fromJson(prefsLevelPacks, LevelPacks.class);
        }
        setLevelPacks(lps);
    }

    public LevelPacks getBundledLevelPacks() {
        return bundledLevelPacks;
    }

    public GameVersion<TGD> getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(GameVersion<TGD> currentVersion) {
        this.currentVersion = currentVersion;
    }

    public GameVersion<TGD> getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(GameVersion<TGD> serverVersion) {
        this.serverVersion = serverVersion;
    }

    private int readLevelPacksVersion() {
        // Written by applyLevelPacksUpdate. Until then the build's pack version is used.
        return prefs.getInt("lvl_packs_ver", getLevelPacksVersionCode());
    }

    private boolean readDi() {
        return prefs.getBoolean("di", getDefaultDi());
    }

    private TGD readGameData() {
        // applyGameVersionUpdate removes "gd" when the data is null or initial, and that absence
        // yields the default data here.
        String gameDataJson = prefs.getString("gd", null);
        if (gameDataJson == null) {
            return getDefaultGameData();
        } else {
            return gson.fromJson(gameDataJson, getGameDataType());
        }
    }

    public boolean isPurchased(String lpId) {
        return prefs.getBoolean(purchaseKey(lpId), false);
    }

    public LevelPacks getVisiblePacks(boolean onlyVisible, boolean filter) {
        // With both flags false this returns the stored catalogue object itself, not a copy, so
        // changes made by callers change the active catalogue.
        LevelPacks result = levelPacks;
        if (onlyVisible) {
            List<LevelPack> visiblePacks = new ArrayList<>();
            // Terminated packs are dropped, and deprecated packs stay only if purchased. Example:
            // A normal, B deprecated and unbought, C terminated gives [A].
            for (LevelPack pack : levelPacks.getLevelPacks()) {
                if (pack.isTerminate()) continue;
                if (pack.isDeprecate()) {
                    if (isPurchased(pack.getId())) visiblePacks.add(pack);
                } else {
                    visiblePacks.add(pack);
                }
            }
            List<PFDLevelPack> pfdPacks = new ArrayList<>();
            List<PFDLevelPack> pfdList = levelPacks.getPfdPacks();
            if (pfdList != null) {
                for (PFDLevelPack pack : pfdList) {
                    if (pack.isTerminate()) continue;
                    if (pack.isDeprecate()) {
                        if (isPurchased(pack.getId())) pfdPacks.add(pack);
                    } else {
                        pfdPacks.add(pack);
                    }
                }
            }
            result = new LevelPacks(visiblePacks, pfdPacks);
        }
        // The filter applies only to the regular pack list. PFD packs pass through unchanged.
        if (filter) {
            LevelPackFilter filterCategory = getLevelPackFilter();
            if (filterCategory != null) {
                // copy before filtering so the stored level packs stay untouched
                if (result == levelPacks) {
                    List<PFDLevelPack> pfdPacks = levelPacks.getPfdPacks();
                    result = new LevelPacks(new ArrayList<LevelPack>(levelPacks.getLevelPacks()), pfdPacks != null ? new ArrayList<PFDLevelPack>(pfdPacks) : new ArrayList<PFDLevelPack>());
                }
                // The filter gets the category from getFilterCategory and replaces the list on the
                // copy.
                result.setLevelPacks(filterCategory.filter(getFilterCategory(), result.getLevelPacks()));
            }
        }
        return result;
    }

    private String purchaseKey(String lpId) {
        // Example: pack "abc" is stored under "abc_purchase".
        return lpId + "_purchase";
    }

    public void markPurchased(String lpId) {
        prefs.edit().putBoolean(purchaseKey(lpId), true).commit();
    }

    public void setLevelPacks(LevelPacks levelPacks) {
        this.levelPacks = levelPacks;
    }

    public LevelPacks getDownloadedLevelPacks() {
        return downloadedLevelPacks;
    }

    public void setDownloadedLevelPacks(LevelPacks downloadedLevelPacks) {
        this.downloadedLevelPacks = downloadedLevelPacks;
    }

    public int getFinishedCount(String lpId) {
        LevelPackSD<LSD> levelPackSD = loadLevelPackSD(lpId);
        // A null progress object, meaning the saved JSON could not be parsed, counts as 0
        // finished.
        return levelPackSD == null ? 0 : levelPackSD.getFinnishedCount();
    }

    public int getLevelCount(String lpId) {
        LevelsContainer<L> lc = loadLevelPack(lpId);
        // A missing pack, an unreadable info.json or a null level list all count as 0 levels.
        return lc == null || lc.levels == null || lc.levels.getLevels() == null ? 0 : lc.levels.getLevels().size();
    }

    private String savedDataKey(String lpId) {
        // Same scheme as currentRoundKey: null gives "lp_saved_data", "abc" gives
        // "lp_saved_data_abc".
        return lpId == null ? "lp_saved_data" : "lp_saved_data_" + lpId;
    }

    public String getSavedLevelPackData(String lpId) {
        return prefs.getString(savedDataKey(lpId), null);
    }

    public boolean hasSavedLevelPackData(String lpId) {
        return getSavedLevelPackData(lpId) != null;
    }

    public LevelPackSD<LSD> loadLevelPackSD(String lpId) {
        // No saved data yields a new empty object. Saved data that fails to parse yields null
        // after logging, so callers must handle both.
        String lpSDr = getSavedLevelPackData(lpId);
        LevelPackSD<LSD> result = null;
        if (lpSDr == null) {
            result = new LevelPackSD<>();
        } else {
            try {
                result = gson.fromJson(lpSDr, getLevelPackSDType());
            } catch (Exception e) {
                Log.e(TAG, "cannot parse lpSD in loadLevelPackSD for packId:" + lpId + " lpSD:" + lpSDr + " e:" + e, e);
            }
        }
        return result;
    }

    public void saveLevelPackSD(LevelPackSD<LSD> levelPackSD) {
        String lpSDr = gson.toJson(levelPackSD, getLevelPackSDType());
        // Stored under the current pack id, not an id taken from the object, so setCurrentPackId
        // must name the pack this progress belongs to.
        prefs.edit().putString(savedDataKey(getAppTag()), lpSDr).commit();

    }

    public LevelsContainer<L> loadLevelPack(String levelPackId) {
        LevelsContainer<L> levels = null;
        // Embedded packs come from assets: "info.json" for the null id, "<id>/info.json"
        // otherwise. Their container dir is null.
        if (isEmbedded(levelPackId)) {
            try {
                String infoData = AppUtils.readAssetText(this, levelPackId == null ? "info.json" : levelPackId + "/info.json");
                Levels<L> levelsData = null;
                try {
                    levelsData = gson.fromJson(infoData, getLevelsType());
                } catch (Exception e) {
                    Log.e(TAG, "cannot fromJson infoData: " + infoData + " levelPackId: " + levelPackId, e);
                }
                // A JSON parse failure still returns a container, with null levels, so callers
                // check both the container and its levels.
                levels = new LevelsContainer<>(levelsData, null);
            } catch (Exception e) {
                Log.e(TAG, "while loadLevelPack e:" + e, e);
            }
        } else {
            // Downloaded packs come from <filesDir>/<id>/info.json. A missing directory or file,
            // or a read error, returns null.
            File filesDir = AppUtils.getFilesDir(getInstance());

            if (filesDir == null) {
                Log.e(TAG, "cannot getFilesDir in loadLevelPack");
            } else {
                File levelPackDir = new File(filesDir, levelPackId);
                if (levelPackDir.isDirectory()) {
                    File infoFile = new File(levelPackDir, "info.json");
                    if (infoFile.isFile()) {
                        try {
                            String infoData = FileUtils.readFileToString(infoFile);

                            Levels<L> levelsData = null;
                            try {
                                levelsData = gson.fromJson(infoData, getLevelsType());
                            } catch (Exception e) {
                                Log.e(TAG, "cannot fromJson infoData: " + infoData, e);
                            }
                            levels = new LevelsContainer<>(levelsData, levelPackDir);
                        } catch (IOException e) {
                            Log.e(TAG, "cannot load infoData in loadLevelPack from file: " + infoFile.getPath(), e);
                        }
                    } else {
                        Log.e(TAG, "infoFile !isFile in loadLevelPack");
                    }
                } else {
                    Log.e(TAG, "levelPackDir !isDirectory in loadLevelPack");
                }
            }
        }
        return levels;
    }

    public List<Round<L, LSD>> loadLevelPackRounds(String lp) {
        List<Round<L, LSD>> rounds = null;
        LevelsContainer<L> levelsContainer = loadLevelPack(lp);
        if (levelsContainer == null) {
            Log.e(TAG, "levelsContainer == null in loadLevelPackRounds for levelPackId:" + lp);
        } else if (levelsContainer.levels == null) {
            Log.e(TAG, "levelsContainer.levels == null in loadLevelPackRounds for levelPackId:" + lp);
        } else {
            // Progress is read by the same pack id, not the current pack.
            LevelPackSD<LSD> levelPackSD = loadLevelPackSD(lp);
            // Saved data that cannot be parsed counts as none.
            if (levelPackSD == null) levelPackSD = new LevelPackSD<>();
            rounds = new ArrayList<>();
            // Round ids are zero-based positions in the level list. Each round gets the saved
            // state at that index, with a fresh state from createLevelPackSD(level) passed
            // alongside.
            int roundId = 0;
            for (L level : levelsContainer.levels.getLevels()) {
                rounds.add(new Round<>(roundId, level, levelsContainer.dir, levelPackSD.getLevelSD(roundId, createLevelPackSD(level))));
                roundId++;
            }
        }
        return rounds;
    }

    // 1: the pack needs a download or update, -1: not known yet and offline, 0: otherwise
    public int getLevelPackUpdateState(String levelPackId) {
        int result = 0;
        // Embedded packs ship with the app and never need a download.
        if (isEmbedded(levelPackId)) return result; // embedded
        LevelPack downloaded = getDownloadedPack(levelPackId);
        if (downloaded == null) {
            // With no downloaded catalogue entry, the state is 0 when online and -1 when offline.
            return NetworkUtil.isNetworkOn(this) ? 0 : -1;
        }
        LevelsContainer<L> levelsContainer = loadLevelPack(levelPackId);
        // Example: the catalogue lists version 4 and the local info.json says 3, so the result is
        // 1. A missing or unparseable local pack also gives 1.
        if (levelsContainer == null || levelsContainer.levels == null || downloaded.getVersion() != levelsContainer.levels.getVersion()) {
            result = 1;
        }
        return result;
    }

    public boolean hasStorageDirs() {
        File a = AppUtils.getStorageDir(this);
        File b = AppUtils.getFilesDir(this);
        // True only when both the storage directory and the files directory are available.
        return a != null && b != null;
    }

    public int getWonStars(String levelPackId) {
        int result = 0;
        // Looks only in visible packs, so a terminated pack or an unbought deprecated pack logs an
        // error and gives 0.
        LevelPack levelPack = getVisiblePacks(true, false).getPack(levelPackId);
        if (levelPack == null) {
            Log.e(TAG, "cannot find levelPack in getWonStars levelPackId:" + levelPackId + " in " + getVisiblePacks(true, false));
        } else {
            result = getWonStars(levelPack);
        }
        return result;
    }

    public int getWonStars(LevelPack levelPack) {
        int result = 0;
        if (levelPack == null) {
            Log.e(TAG, "cannot find levelPack in getWonStars levelPack==null in " + getVisiblePacks(true, false));
        } else {
            LevelPackSD<LSD> pack = loadLevelPackSD(levelPack.getId());
            // Stars are given only once the pack is complete for the catalogue's level count. The
            // subclass ProgressRule turns progress into a value, and AppUtils.progressToStars
            // turns that into stars.
            if (pack != null && pack.isCompleted(levelPack.getLevelCount())) {
                result = AppUtils.progressToStars(pack.getProgress(getProgressRule()));
            }
        }
        return result;
    }

    public int getTotalWonStars() {
        int result = 0;
        // Sums regular visible packs only. PFD packs are not counted.
        for (LevelPack levelPack : getVisiblePacks(true, false).getLevelPacks()) {
            result += getWonStars(levelPack);
        }
        return result;
    }

    @Override
    public String getPreferencesName() {
        return "brirelin";
    }

    public int countPacks(boolean shouldBeVisible, boolean filter) {
        return getVisiblePacks(shouldBeVisible, filter).size();
    }

    public int countPfdPacks(boolean shouldBeVisible, boolean filter) {
        return getVisiblePacks(shouldBeVisible, filter).pfdSize();
    }

    public LevelPack getPack(String lpId, boolean shouldBeVisible, boolean filter) {
        return getVisiblePacks(shouldBeVisible, filter).getPack(lpId);
    }

    public PFDLevelPack getPFDPack(String lpId, boolean shouldBeVisible, boolean filter) {
        return getVisiblePacks(shouldBeVisible, filter).getPFDPack(lpId);
    }

    public LevelPack getDownloadedPack(String levelPackId) {
        // Null until setDownloadedLevelPacks is called, and then every pack id is reported as
        // missing.
        if (downloadedLevelPacks == null) {
            return null;
        }
        return downloadedLevelPacks.getAnyPack(levelPackId);
    }

    private GameVersion<TGD> parseGameVersion(String response) {
        return gson.fromJson(response, getGameVersionType());
    }

    private void sendVersionRequest() {
        // The time is stamped before the async call, so both throttles apply even while the
        // request is in flight or fails.
        lastCheckTime = System.currentTimeMillis();
        RestProvider.getInstance().callRestRequest(RestUtils.getRestCmd("hello", serverChooser, getTrackingParams(requestCounter++)), createVersionCallback());
    }

    public RestCallback createVersionCallback() {
        return new RestCallback() {
            @Override
            public void preExecute() {

            }

            @Override
            public void postExecute(String data) {
                // A null reply counts as server failure: the next server is tried. Once none are
                // left, the marks are cleared so a later check starts over. Listeners are not
                // notified on this path.
                if (data == null) {
                    Log.e(TAG, "checkVersion postExecute response==null!!");
                    serverChooser.markCurrentServerAsUnavailable();
                    if (serverChooser.choseNextServer()) {
                        sendVersionRequest();
                    } else {
                        serverChooser.clearUnavailableServers();
                    }
                } else {
                    try {
                        GameVersion<TGD> gameVersion = parseGameVersion(data);
                        // An unparseable or identical reply returns early, so listeners hear only
                        // about a changed server version.
                        if (gameVersion == null) {
                            Log.e(TAG, "checkVersion gameVersion == null response:" + data);
                            return;
                        }
                        if (serverVersion == null ||  !serverVersion.isSame(gameVersion)) {
                            setServerVersion(gameVersion);
                            // Applies only the di flag and game data. Pack catalogue changes wait
                            // for applyLevelPacksUpdate.
                            applyGameVersionUpdate();
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "checkVersion postExecute e:" + e + " response:" + data);
                        return;
                    }
                    if (needsAppUpdate()) {
                        if (needsLevelPacksUpdate()) {
                        } else {
                        }
                    } else {
                        if (needsLevelPacksUpdate()) {
                        }
                    }
                    // Each listener gets its own try block, so one that throws does not stop the
                    // others from being notified.
                    for (DownloadListener listener : versionListeners) {
                        try {
                            listener.onVersionChecked();
                        } catch (Exception e) {
                            Log.e(TAG, "while notify versionListener e:" + e, e);
                        }
                    }
                }
            }

            @Override
            public String inExecute() {
                return null;
            }

            @Override
            public void cancelExecute() {

            }
        };
    }

    public String getStoredUrl(String levelPack) {
        // Example: pack "abc" keeps its URL under "abc_url".
        return prefs.getString(levelPack + "_url", null);
    }

    public void setStoredUrl(String lp, String url) {
        prefs.edit().putString(lp + "_url", url).commit();
    }

    public boolean needsAppUpdate() {
        // False until a server reply arrives. Otherwise true if either the server or the game code
        // is lower than the server's. Example: game 12 against server 13 gives true.
        return serverVersion != null && (currentVersion.getServerVersion() < serverVersion.getServerVersion() || currentVersion.getGameVersion() < serverVersion.getGameVersion());
    }

    public boolean needsLevelPacksUpdate() {
        return serverVersion != null && currentVersion.getLevelPacksVersion() < serverVersion.getLevelPacksVersion();
    }

    public void applyLevelPacksUpdate() {
        // Requires downloadedLevelPacks and serverVersion to be set. The new catalogue and its
        // version are saved under "lvl_packs" and "lvl_packs_ver", where loadLevelPacks and
        // readLevelPacksVersion find them on the next start.
        setLevelPacks(downloadedLevelPacks);
        currentVersion.setLevelPacksVersion(serverVersion.getLevelPacksVersion());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lvl_packs", gson.toJson(getVisiblePacks(false, false)));
        edit.putInt("lvl_packs_ver", currentVersion.getLevelPacksVersion());
        edit.commit();
    }

    public void applyGameVersionUpdate() {
        // Copies the server's flags into currentVersion and persists them in one commit. Null or
        // initial game data removes "gd", so readGameData falls back to the default.
        currentVersion.setDi(serverVersion.isDi());
        currentVersion.setGameData(serverVersion.getGameData());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("di", currentVersion.isDi());
        if (currentVersion.getGameData() == null || currentVersion.getGameData().isInitial()) {
            edit.remove("gd");
        } else {
            edit.putString("gd", gson.toJson(currentVersion.getGameData(), getGameDataType()));
        }
        edit.commit();
    }
}
