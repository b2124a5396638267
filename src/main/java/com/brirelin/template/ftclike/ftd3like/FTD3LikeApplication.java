/*
 * Manages level downloads and builds the round list for a level pack. onCreate registers
 * DownloadManager broadcast receivers. On a completed download, the complete receiver checks its
 * status, and processDownload unzips the archive into the levels directory and tells the open
 * levels activity on its UI thread. loadLevelPackRounds lists the embedded levels, then adds one
 * or more rounds per downloadable level number, taken from an installed directory or from a
 * placeholder. Subclasses supply the counts, names and server list; replay state lives in
 * currentIndex and purchase flags live in prefs.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brirelin.common.rest.IServerListProvider;
import com.brirelin.common.rest.ServerChooser;
import com.brirelin.common.storage.IGameData;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.template.AppUtils;
import com.brirelin.template.R;
import com.brirelin.template.ftclike.FTCGameLikeApplication;
import com.brirelin.template.levelpack.ALevelsActivity;
import com.brirelin.template.levelpack.DownloadInfo;
import com.brirelin.template.levelpack.storage.ILevel;
import com.brirelin.template.levelpack.storage.ILevelSD;
import com.brirelin.template.levelpack.storage.LevelPackSD;
import com.brirelin.template.levelpack.storage.Levels;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.io.FileUtils;

public abstract class FTD3LikeApplication <L extends ILevel,LSD extends ILevelSD, GD extends IGameData> extends FTCGameLikeApplication<L,LSD, GD> {

    /**
     * Null until onCreate runs. downloadCompleteReceiver queries it, and that receiver is
     * registered only after this field is set.
     */
    protected DownloadManager downloadManager = null;
    /**
     * Built lazily by getLevelServerChooser.
     */
    protected ServerChooser<ServerInfo> levelServerChooser;
    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // Registered after downloadManager is assigned, because the complete receiver needs it as
        // soon as a broadcast arrives.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(notificationClickReceiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
    }

    public DownloadManager getDownloadManager() { return downloadManager; }

    /**
     * May be null or finishing, so every callback into it checks both first.
     */
    ALevelsActivity levelsActivity;
    public void setLevelsActivity(ALevelsActivity levelsActivity) { this.levelsActivity = levelsActivity; }

    /**
     * Checks the URI, then the levels directory, then that the path names a real file, and then
     * unzips. Each early failure logs and shows a toast. An IOException from unzipping is only
     * logged, and the outer catch logs anything else.
     */
    protected void processDownload(final DownloadInfo downloadInfo){
        try {
            Uri uriDownloadedFile = downloadInfo.fileUri;
            if (uriDownloadedFile==null) {
                Log.e("varrav_tmplt", "cannot find URI for received file:" + downloadInfo);
                Toast.makeText(getApplicationContext(), getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                return;
            }

            Log.i("varrav_tmplt", "File Downloaded: " + uriDownloadedFile.getPath());

            final File dir = AppUtils.getLevelsDir(this);
            if(dir == null){
                Log.e("varrav_tmplt", "cannot getFilesDir to unzip there recived file:" + uriDownloadedFile.getPath());
                Toast.makeText(getApplicationContext(), getString(R.string.no_ability_to_save_downloaded_levels), Toast.LENGTH_LONG).show();
                return;
            }

            // The file is taken from the URI's path, so only a URI whose path names an existing
            // file passes isFile; otherwise the else branch reports a save error.
            final File zippedFile = new File(uriDownloadedFile.getPath());
            if (zippedFile.isFile()) {
                try {
                    // The observer deletes the archive and then posts onDownloadReady with
                    // runOnUiThread, so the activity callback runs on the UI thread whichever
                    // thread calls update.
                    AppUtils.unzipFile(zippedFile.getPath(), dir.getPath(), new Observer() {
                        @Override
                        public void update(Observable observable, Object data) {
                            Log.i("varrav_tmplt", "recived file unzipped -> delete it: " + zippedFile.getPath());
                            if(!AppUtils.deleteFile(zippedFile)){
                                Log.e("varrav_tmplt", "cannot delete recived file:" + zippedFile.getPath());
                            }

                            if (levelsActivity!=null && !levelsActivity.isFinishing())
                                levelsActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Checked again because the activity may start finishing
                                        // between posting the Runnable and running it.
                                        if (levelsActivity!=null && !levelsActivity.isFinishing())
                                            levelsActivity.onDownloadReady(downloadInfo);
                                    }
                            });
                        }
                    });
                } catch (IOException e) {
                    Log.e("varrav_tmplt", "cannot unzip recived file:" + zippedFile.getPath() + " into " + dir.getPath(), e);
                }
            }
            else {
                Log.e("varrav_tmplt", "!zippedFile.isFile() downloadInfo:" + downloadInfo);
                Toast.makeText(getApplicationContext(), getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            Log.e("varrav_tmplt", "file downloaded but exception:" + e, e);
        }
    }

    public int getRemainingLevelCount() {
        // Clamped at zero. For example, getExpectedLevelsCount 10 and getLevelsCount 12 gives 0,
        // not -2.
        return Math.max(0, getExpectedLevelsCount()-getLevelsCount());
    }

    public abstract int getExpectedLevelsCount();

    public abstract int getEmbeddedLevelCount();

    public abstract int getLevelsCount();

    /**
     * Subclasses give the display name for a round.
     */
    public abstract String getRoundName(Round<L, LSD> round);

    public abstract boolean isRoundLocked(Round<L,LSD> round, Round<L,LSD> previousRound);

    /**
     * Its result is used as the packId of every downloadable level in this class, for install
     * checks, loading and purchase flags.
     */
    public abstract String sendVersionRequest();

    @Override
    public int getCurrentIndex() {
        // -1 means no current index. isReplayMode depends on this value being set.
        return currentIndex;
    }

    /**
     * Setting the index to -1 turns replay mode off.
     */
    public void resetCurrentIndex() {
        setCurrentIndex(-1);
    }

    @Override
    public boolean isReplayMode() {
        // For example, after setCurrentIndex(4) this gives true, and after resetCurrentIndex it
        // gives false.
        return getCurrentIndex()!=-1;
    }

    public abstract Class getLevelsActivityClass();

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Starts at -1, so the app starts outside replay mode.
     */
    protected int currentIndex = -1;

    public boolean isLevelKnown(String packId, int levelIdx) {
        // A level is known when getDownloadId gives anything but -1 for its level id.
        return getDownloadId(getLevelId(packId, levelIdx)) != -1;
    }

    /**
     * A level counts as installed when the levels directory holds a folder named by its level id
     * that contains an info.json file, the same file loadLevelContainer reads. For example, packId
     * "p" and level 4 need p_4/info.json.
     */
    public boolean isLevelInstalled(String packId, int levelIdx) {
        final File dir = AppUtils.getLevelsDir(getApplicationContext());
        if(dir == null) {
            Log.e("varrav_tmplt", "cannot getFilesDir to check isLevelExists");
            return false;
        }
        else {
            File file = new File(dir, getLevelId(packId, levelIdx));
            if (file.isDirectory()) {
                File infoFile = new File(file, "info.json");
                if (infoFile.isFile())
                    return true;
            }
        }

        return false;
    }

    public boolean isLevelCorrupted(String packId, int levelIdx) {
        return hasNoLevels(getLevelId(packId, levelIdx));
    }

    public void markLevelPurchased(String packId, int levelIdx) {
        // commit writes the flag synchronously before returning.
        prefs.edit().putBoolean(getPurchaseKey(packId, levelIdx), true).commit();
    }

    public boolean isLevelPurchased(String packId, int levelIdx) {
        return prefs.getBoolean(getPurchaseKey(packId, levelIdx), false);
    }

    private String getPurchaseKey(String packId, int levelIdx) {
        // For example, packId "p" and level 4 give the key "p_4_purchase_level".
        return getLevelId(packId, levelIdx)+"_purchase_level";
    }

    // uniquely integrate server name and level idx
    public String getLevelId(String packId, int levelIdx) {
        // For example, "p" and 4 give "p_4".
        return packId + "_" + levelIdx;
    }

    public int getLevelNumber(String levelId) {
        // Only the part after the last underscore is parsed, so "a_b_7" gives 7. An id with no
        // underscore gives 0, and so does "p_", because split drops trailing empty parts. A
        // non-numeric last part is logged and also gives 0.
        String[] split = levelId.split("_");
        if (split.length > 1) {
            try{
                return Integer.parseInt(split[split.length-1]);
            }
            catch (Exception e) {
                Log.e("varrav_tmplt", "getLevelNumber levelId:" + levelId + " e:" + e, e);
            }
        }
        return 0;
    }

    public abstract String getRoundProgressText(Round<L,LSD> round);

    public abstract int getRoundIndex(Round<L,LSD> round);

    @Override
    public List<Round<L,LSD>> loadLevelPackRounds(String packId) {
        // Any non-null pack id throws, so only the single default pack is supported.
        if (packId!=null)
            throw new IllegalArgumentException("FTD3LikeApplication currently supports only null levelPackId");

        LevelsContainer<L> levelsContainer = loadLevelPack(packId);
        if (levelsContainer ==null) {
            Log.e("varrav_tmplt", "levelsContainer == null in loadLevelPackRounds for levelPackId:" + packId);
            return null;
        }

        LevelPackSD levelPackSD;

        if (levelsContainer.levels!=null) {

            levelPackSD = loadLevelPackSD(packId);
            // Saved data that cannot be parsed counts as none.
            if (levelPackSD == null) levelPackSD = new LevelPackSD();
            int levelIdx = 0;
            List<Round<L,LSD>> result = new ArrayList<>();
            for(L level : levelsContainer.levels.getLevels()) {
                // Saved data is read by round index. When it is missing or marked not downloaded,
                // it is replaced by new data built from the level.
                LSD levelSD = (LSD) levelPackSD.getLevelSD(levelIdx, null);
                if (levelSD==null|| levelSD.isNotDownloaded())
                    levelSD = createLevelPackSD(level);
                result.add(new Round<>(levelIdx, level, levelsContainer.dir, levelSD));
                levelIdx++;

                // Embedded rounds are capped at getEmbeddedLevelCount(). For example, a count of 3
                // keeps indices 0 to 2.
                if (levelIdx >= getEmbeddedLevelCount()) {
                    // The check runs after a round is added, so a count of 0 or less still keeps
                    // the first embedded level.
                    break;
                }
            }

            int downloadableLevelCount = getDownloadableLevelCount();
            for (int i=0;i<downloadableLevelCount;i++) {
                // Downloadable level numbers start after the embedded count. For example, 3
                // embedded levels and getLevelsCount 5 give numbers 4 and 5. Round indices keep
                // counting from levelIdx, so level 4 becomes round 3.
                int levelNumber = getEmbeddedLevelCount() + 1 + i;
                // One installed level folder may hold several levels, and each becomes its own
                // round. For example, if level 4 holds two levels, they take rounds 3 and 4, and
                // level 5 starts at round 5.
                if (isLevelInstalled(sendVersionRequest(), levelNumber)) {
                    // we've downloaded some level -> we need to add Round object for him
                    String levelId = getLevelId(sendVersionRequest(), levelNumber);
                    LevelsContainer<L> levelsContainerAv = loadLevelContainer(sendVersionRequest(), levelNumber);
                    if (levelsContainerAv == null) {
                        Log.e("varrav_tmplt", "levelsContainerAv == null in loadLevelPackRounds for levelPackId:" + packId + " levelId:" + levelId);
                        // Returns the rounds built so far, so later downloadable level numbers get
                        // no round.
                        return result;
                    }
                    if (levelsContainerAv.levels==null) {
                        Log.e("varrav_tmplt", "levelsContainerAv.levels == null in loadLevelPackRounds for levelPackId:" + packId + " levelId:" + levelId);
                        return result;
                    }

                    for(L level : levelsContainerAv.levels.getLevels()) {
                        LSD levelSD = (LSD) levelPackSD.getLevelSD(levelIdx, null);
                        if (levelSD==null|| levelSD.isNotDownloaded())
                            levelSD = createLevelPackSD(level);
                        result.add(new Round<>(levelIdx, level, levelsContainerAv.dir, levelSD));
                        levelIdx++;
                    }
                }
                else {
                    // placeholder round for a level that is not downloaded yet
                    L level = createDefaultLevel();
                    // The placeholder has no directory. Saved data for this index is kept as it
                    // is, even when marked not downloaded, and createLevelPackSD's result is used
                    // only when nothing is saved.
                    result.add(new Round<>(levelIdx, level, null, (LSD) levelPackSD.getLevelSD(levelIdx, createLevelPackSD(level))));
                    levelIdx++;
                }

            }

            return result;
        }
        else {
            Log.e("varrav_tmplt", "levelsContainer.levels == null in loadLevelPackRounds for levelPackId:" + packId);
            return null;
        }
    }

    public abstract L createDefaultLevel();

    /**
     * Levels that are not embedded are read from <levelsDir>/<levelId>/info.json, and embedded
     * ones from the assets at <levelId>/info.json. A JSON parse failure still returns a container,
     * but with null levels, which loadLevelPackRounds checks.
     */
    public LevelsContainer<L> loadLevelContainer(String packId, int levelNumber) {
        String levelId = getLevelId(packId, levelNumber);

        Log.e("varrav_tmplt", "loadLevelPack levelId:" + levelId);

        if (!isEmbedded(levelId)) {
            File dir = AppUtils.getLevelsDir(getApplicationContext());
            if(dir == null) {
                Log.e("varrav_tmplt", "cannot getFilesDir in loadLevelPack");
                return null;
            }
            else {
                File levelPackDir = new File(dir, levelId);
                if (levelPackDir.isDirectory()) {
                    File infoFile = new File(levelPackDir, "info.json");
                    if (infoFile.isFile()) {

                        String infoLevelJson = null;
                        try {
                            infoLevelJson = FileUtils.readFileToString(infoFile);
                            Log.d("varrav_tmplt", "read info for levelId:" + levelId + " infoData:" + infoLevelJson);
                            Levels<L> levels = null;
                            try {
                                levels = gson.fromJson(infoLevelJson, getLevelsType());
                            } catch (Exception e) {
                                Log.e("varrav_tmplt", "cannot fromJson infoData: " + infoLevelJson, e);
                            }
                            // The container records the level folder so rounds can find the
                            // level's files.
                            return new LevelsContainer<>(levels,
                                    levelPackDir);
                        } catch (IOException e) {
                            Log.e("varrav_tmplt", "cannot load infoData in loadLevelPack from file: " + infoFile.getPath(), e);
                            return null;
                        }

                    } else {
                        Log.e("varrav_tmplt", "infoFile !isFile in loadLevelPack");
                        return null;
                    }
                } else {
                    Log.e("varrav_tmplt", "levelPackDir !isDirectory in loadLevelPack");
                    return null;
                }
            }
        }
        else {
            try {
                String infoLevelJson = AppUtils.readAssetText(this, levelId==null?"info.json":levelId + "/info.json");
                Levels<L> levels = null;
                try {
                    levels = gson.fromJson(infoLevelJson, getLevelsType());
                } catch (Exception e) {
                    Log.e("varrav_tmplt", "cannot fromJson infoData: " + infoLevelJson + " levelId: " + levelId, e);
                }
                // Embedded containers have a null directory, so their rounds get a null dir, like
                // placeholders.
                return new LevelsContainer<>(levels, null);
            }
            catch (Exception e) {
                    Log.e("varrav_tmplt", "while loadLevelPack e:" + e, e);
                    return null;
            }
        }
    }

    public int getDownloadableLevelCount() {
        // For example, getLevelsCount 5 and 3 embedded levels give 2. A lower getLevelsCount gives 0.
        return Math.max(0, getLevelsCount()-getEmbeddedLevelCount());
    }

    public ServerChooser getLevelServerChooser() {
        // The provider is asked once. Later calls reuse the same chooser.
        if (levelServerChooser==null) {
            levelServerChooser = new ServerChooser<>(getLevelServerListProvider());
        }
        return levelServerChooser;
    }

    public abstract IServerListProvider<ServerInfo> getLevelServerListProvider();

    /**
     * True when any downloadable level number is not yet purchased. For example, with 3 embedded
     * levels and getLevelsCount 5, levels 4 and 5 are checked. Any exception is logged and gives
     * false.
     */
    public boolean hasLevelsForDownload() {
        try {
            int downloadableLevelCount = getDownloadableLevelCount();
            for (int i=0;i<downloadableLevelCount;i++) {
                int levelNumber = getEmbeddedLevelCount() + 1 + i;
                if (!isLevelPurchased(sendVersionRequest(), levelNumber)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            Log.e("varrav_tmplt", "hasLevelsForDownload e:" + e, e);
        }

        return false;
    }

    /**
     * Matches a finished download with its DownloadInfo, reads its status from DownloadManager,
     * and passes successes to processDownload and failures to the levels activity.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is missing. Ids not tracked by clearDownloadInfo are only logged.
            long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.i("varrav_tmplt", "BroadcastReceiver onComplete.onReceive receivedID:" + receivedID);
            // A level pack's download is left to the level pack screen, which unzips it and reports
            // it ready.
            String downloadedId = getDownloadedLevelPackId(receivedID);
            // Returns before clearDownloadInfo is called for that id.
            if (downloadedId != null && getVisiblePacks(false, false).getAnyPack(downloadedId) != null) return;
            final DownloadInfo downloadInfo = clearDownloadInfo(receivedID);
            Log.d("varrav_tmplt", "downloadInfo:" + downloadInfo);
            if (downloadInfo==null){
                Log.e("varrav_tmplt", " downloadInfo == null receivedID:" + receivedID + " not my download?");
            }
            else {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(receivedID);
                // The cursor is filtered to this one id and is closed after every status branch.
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);

                    int status = c.getInt(columnIndex);
                    int reason = c.getInt(columnReason);

                    Log.d("varrav_tmplt", "onReceive cursor.moveToFirst() status:"+status + " reason:" + reason);
                    if (status == DownloadManager.STATUS_SUCCESSFUL){
                        processDownload(downloadInfo);
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        // A download that failed because its file already exists is still
                        // unzipped, like a successful one.
                        if (reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS)
                            processDownload(downloadInfo);
                        else {
                            // Other failures pass DownloadManager's reason code on, but only while
                            // a levels activity is open.
                            if (levelsActivity!=null && !levelsActivity.isFinishing())
                                levelsActivity.onDownloadFailed(downloadInfo, reason);
                        }
                    }
                    else if (status == DownloadManager.STATUS_PAUSED) {
                        // Paused, pending and running states are only logged. No retry or callback
                        // follows.
                        Log.e("varrav_tmplt", "PAUSED!\nreason of " + reason + " receivedID: " + receivedID + " downloadInfo:" + downloadInfo);
                    } else if (status == DownloadManager.STATUS_PENDING) {
                        Log.e("varrav_tmplt", "PENDING! receivedID: " + receivedID + " downloadInfo:" + downloadInfo);
                    } else if (status == DownloadManager.STATUS_RUNNING) {
                        Log.e("varrav_tmplt", "RUNNING! receivedID: " + receivedID + " downloadInfo:" + downloadInfo);
                    }
                } else {
                    Log.d("varrav_tmplt", "!cursor.moveToFirst()");
                }
                c.close();
            }
        }
    };

    /**
     * Receives a broadcast when the user clicks the download notification.
     */
    BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("varrav_tmplt", "BroadcastReceiver onNotificationClick.onReceive");
        }
    };
}
