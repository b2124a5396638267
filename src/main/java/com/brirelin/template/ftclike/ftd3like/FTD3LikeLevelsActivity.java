/*
 * Shows the level list for a level pack and drives the downloading of levels that come after the
 * embedded ones. Each downloadable level number follows the embedded count and is keyed by the
 * version id from sendVersionRequest. The application object keeps each level's purchased,
 * installed, known and corrupted state, and this activity reads that state to decide what a click
 * or a download button does. startDownload marks levels purchased as it enqueues them,
 * onDownloadFailed retries on the next server, and onDownloadReady and onVersionChecked reload the
 * rounds and redraw the list. onCreate registers the activity with the application and the ad
 * manager, and onDestroy removes each of those registrations.
 */
package com.brirelin.template.ftclike.ftd3like;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravaren.template.Analytics;
import com.bravaren.template.TemplateApplication;
import com.brirelin.advar.ads.BannerManager;
import com.brirelin.common.Constants;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.RestUtils;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.AppUtils;
import com.brirelin.template.DownloadListener;
import com.brirelin.template.R;
import com.brirelin.template.levelpack.ALevelsActivity;
import com.brirelin.template.levelpack.DownloadInfo;
import com.brirelin.template.levelpack.KeyedCategory;
import com.brirelin.template.levelpack.LevelPackFilter;
import com.brirelin.template.levelpack.storage.Round;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FTD3LikeLevelsActivity extends ALevelsActivity implements DownloadListener {
    /**
     * Filter categories for the level list. Each has a numeric code, a string key and a title
     * string resource, and can be looked up by either code or key.
     */
    public static enum LevelFilter implements KeyedCategory {
        ALL(0, "all", R.string.category_all),
        UNFINISHED(1, "unfinished", R.string.unfinished_levels),
        FINISHED(2, "finished", R.string.finished_levels)
        ;

        /**
         * Codes are 0, 1 and 2 in declaration order, so each fromCode lookup matches at most one
         * constant.
         */
        int code;
        String key;
        int titleRes;

        LevelFilter(int code, String key, int titleRes) {
            this.code = code;
            this.key = key;
            this.titleRes = titleRes;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            // Resolves the title through the application instance. If that lookup throws, "???" is
            // returned instead of propagating the exception.
            final String s;
            try {
                s = TemplateApplication.getInstance().getResources().getString(titleRes);
            } catch (Exception e) {
                return "???";
            }
            return s;
        }

        /**
         * Linear scan over the three values. A key with no match returns null, and so does a null
         * key, because equals(null) is false. Callers must handle a null result.
         */
        public static LevelFilter fromKey(String key) {
            for (LevelFilter l : values()) {
                if (l.getKey().equals(key)) {
                    return l;
                }
            }
            return null;
        }

        /**
         * Same scan as fromKey but by code, so any code other than 0, 1 or 2 returns null.
         */
        public static LevelFilter fromCode(int code) {
            for (LevelFilter l : values()) {
                if (l.getCode() == code) {
                    return l;
                }
            }
            return null;
        }
    }

    /**
     * Static, so request numbering carries on across activity instances. Every URL built with
     * getTrackingParams consumes one value through the post-increment.
     */
    private static long requestCounter = 0, spareCounter = 0;

    /**
     * Unfiltered rounds from the last loadRounds. openLevel indexes this list by Round.getIdx, so
     * list position and idx must agree.
     */
    protected List<Round> rounds;
    /**
     * Created lazily by createAdapter and then reused. onDestroy stops its loading if it exists.
     */
    protected LevelListAdapter adapter;

    private BannerManager adBanner;

    @Override
    protected ASimpleApplication getGameApplication() {
        return getFtd3App();
    }

    protected FTD3LikeApplication getFtd3App() {
        return (FTD3LikeApplication) getApplication();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ac_levels_ftd3like_w_all_dwn);
    }

    @Override
    public DownloadManager getDownloadManager() {
        return getFtd3App().getDownloadManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy: the levels activity is set back to null and
        // the version listener is removed.
        getFtd3App().setLevelsActivity(this);
        getFtd3App().addVersionListener(this);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.admob_ll);
        // The banner also becomes an ad manager listener. onStart resumes and loads it, and onStop
        // hides it.
        adBanner = new BannerManager(this, adLayout, Constants.AD_WHERE.LEVEL_PACKS_LIST_BANNER, getFtd3App().getAdManager());
        getFtd3App().getAdManager().addListener(adBanner);

        setupDownloadButton(findViewById(R.id.download_5_bttn), 5);
        setupDownloadButton(findViewById(R.id.download_10_bttn), 10);
        // Integer.MAX_VALUE acts as no limit, so this button takes every candidate that
        // getDownloadableLevels finds.
        setupDownloadButton(findViewById(R.id.download_all_bttn), Integer.MAX_VALUE);
    }

    /**
     * Asks for candidates with no limit only to learn whether any exist. All three buttons and the
     * caption use the same test, so they appear together when at least one level can be downloaded
     * and hide together otherwise.
     */
    private void updateDownloadButtons() {
        List<Integer> downloadableLevels = getDownloadableLevels(Integer.MAX_VALUE);
        findViewById(R.id.download_5_bttn).setVisibility(downloadableLevels.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.download_10_bttn).setVisibility(downloadableLevels.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.download_all_bttn).setVisibility(downloadableLevels.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.download_text).setVisibility(downloadableLevels.size() < 1 ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Collects up to numberOfLevels candidate level numbers following the embedded levels.
     * Levels reported by isLevelKnown are skipped. The result may be empty but is never null.
     */
    private List<Integer> getDownloadableLevels(int numberOfLevels) {
        // One version id keys every state lookup in the loop.
        String versionId = getFtd3App().sendVersionRequest();
        List<Integer> downloadableLevels = new ArrayList<Integer>();
        for (int i = 0; i < getFtd3App().getDownloadableLevelCount(); i++) {
            // With getEmbeddedLevelCount 20 and getDownloadableLevelCount 5, the candidates are 21
            // to 25.
            int levelNumber = getFtd3App().getEmbeddedLevelCount() + (i + 1);

            // Known levels are left out here. For a known level that is purchased but not
            // installed, onLevelClick offers to stop its download instead.
            if (getFtd3App().isLevelKnown(versionId, levelNumber)) {
                continue;
            }
            // levels not purchased yet, or installed ones flagged by isLevelCorrupted, can be (re)downloaded
            if (getFtd3App().isLevelPurchased(versionId, levelNumber) && (!getFtd3App().isLevelPurchased(versionId, levelNumber) || getFtd3App().isLevelInstalled(versionId, levelNumber))) {
                // The outer test holds only when the level is both purchased and installed, so
                // such a level is offered again only when it is corrupted. Any other level,
                // including one purchased but not installed, reaches the else branch and is added.
                if (getFtd3App().isLevelInstalled(versionId, levelNumber) && getFtd3App().isLevelCorrupted(versionId, levelNumber)) {
                    downloadableLevels.add(levelNumber);
                }
            } else {
                downloadableLevels.add(levelNumber);
            }
            // Returns as soon as the limit is met. With candidates 21 to 30 all eligible, the 5
            // button gets 21 to 25.
            if (downloadableLevels.size() >= numberOfLevels) {
                return downloadableLevels;
            }
        }
        return downloadableLevels;
    }

    private void setupDownloadButton(View bttnDownload, final int numberOfLevels) {
        bttnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is built at click time rather than in onCreate, so it reflects any
                // state changes since then. An empty list shows no dialog.
                final List<Integer> downloadableLevels = getDownloadableLevels(numberOfLevels);
                if (downloadableLevels.size() > 0) {
                    confirmBatchDownload(downloadableLevels, getString(R.string.batch_download),
                            String.format(getString(R.string.download_n_levels), downloadableLevels.size()));
                }
            }
        });
    }

    /**
     * Runs when the batch dialog is confirmed. The level list was fixed when the dialog opened.
     * The buttons are refreshed afterwards because startDownload has just changed the stored state
     * of these levels.
     */
    public void startBatchDownload(List<Integer> downloadableLevels) {
        try {
            String versionId = getFtd3App().sendVersionRequest();

            if (downloadableLevels.size() > 0) {
                startDownload(versionId, downloadableLevels);
            }
            updateDownloadButtons();
        } catch (Exception e) {
            Log.e("app_tmplt", "checkForDownloadedAndNotUnzipped e:" + e, e);
        }
    }

    private void loadRounds() {
        // Replaces the field's list reference, so a list returned earlier by getRounds(false)
        // still refers to the old data.
        rounds = getFtd3App().loadLevelPackRounds(null);
    }

    /**
     * With filtered false the field itself is returned, not a copy. With true, the application's
     * LevelPackFilter applies the current filter category, and the full list is returned when no
     * filter is set.
     */
    public List<Round> getRounds(boolean filtered) {
        if (!filtered) {
            return rounds;
        }
        LevelPackFilter currentCategory = getFtd3App().getLevelPackFilter();
        return currentCategory != null ? currentCategory.filter(getFtd3App().getFilterCategory(), rounds) : rounds;
    }

    @Override
    public void onStart() {
        super.onStart();
        adBanner.onResume();
        adBanner.loadBanner(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen: reload the rounds, pass completed downloads to
        // processDownload, refresh the download buttons, then redraw through the lazily created
        // adapter.
        loadRounds();
        activateDownloadedLevels();
        updateDownloadButtons();
        createAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The banner is hidden before super.onStop. onStart resumes and reloads it.
        adBanner.hideBanner();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Clearing the application's levels activity and removing both listeners stops callbacks
        // into this instance once it is destroyed.
        getFtd3App().setLevelsActivity(null);

        // adapter stays null if createAdapter never ran.
        if (adapter != null) {
            adapter.stopLoading();
        }

        adBanner.onDestroy();
        // Pairs with addListener in onCreate.
        getFtd3App().getAdManager().removeListener(adBanner);
        getFtd3App().removeVersionListener(this);
        super.onDestroy();
    }

    @Override
    public BaseAdapter createAdapter() {
        if (adapter == null) {
            adapter = new LevelListAdapter(getFtd3App(), this, getLayoutInflater());
        }
        return adapter;
    }


    /**
     * Walks the same candidate numbers as getDownloadableLevels. Because && binds tighter than ||,
     * a level qualifies when it is known, or when it is purchased but not installed. If a
     * DownloadInfo exists, an existing file goes to processDownload and a missing one has its
     * record saved again. Exceptions are only logged, so onResume carries on.
     */
    public void activateDownloadedLevels() {
        try {
            for (int i = 0; i < getFtd3App().getDownloadableLevelCount(); i++) {
                int levelNumber = getFtd3App().getEmbeddedLevelCount() + (i + 1);

                String id = getFtd3App().getLevelId(getFtd3App().sendVersionRequest(), levelNumber);
                if (getFtd3App().isLevelKnown(getFtd3App().sendVersionRequest(), levelNumber) ||
                        getFtd3App().isLevelPurchased(getFtd3App().sendVersionRequest(), levelNumber) &&
                                !getFtd3App().isLevelInstalled(getFtd3App().sendVersionRequest(), levelNumber)) {

                    final DownloadInfo downloadedFile = getFtd3App().getDownloadInfo(id);
                    if (downloadedFile != null) {
                        File f = new File(downloadedFile.fileUri.getPath());
                        if (f.isFile()) {
                            getFtd3App().processDownload(downloadedFile);
                        } else {
                            // still downloading: the record is kept for the completion broadcast
                            getFtd3App().saveDownloadInfo(id, downloadedFile.downloadId, downloadedFile.fileUri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("app_tmplt", "checkForDownloadedAndNotUnzipped e:" + e, e);
        }
    }

    @Override
    public void onLevelClick(View view, final int filteredPosition) {
        try {
            // The current index is reset before any branch runs, including the out-of-range case.
            getFtd3App().resetCurrentIndex();
            List<Round> rounds = getRounds(true);

            // filteredPosition indexes the filtered list. A position past its end shows the
            // coming-soon dialog instead of throwing.
            if (filteredPosition >= 0 && filteredPosition <= rounds.size() - 1) {
                Round r = rounds.get(filteredPosition);
                // The level number comes from the round's own idx, not from the position. With an
                // embedded count of 20, idx 19 opens directly, while idx 20 is level 21 and goes
                // through the download checks.
                final int levelNumber = r.getIdx() + 1;

                if (r.getIdx() < getFtd3App().getEmbeddedLevelCount()) {
                    openLevel(rounds.get(filteredPosition));
                } else {
                    final String levelPackId = getFtd3App().sendVersionRequest();
                    // Branches are checked in this order: not purchased offers a download.
                    // Purchased and installed opens the level unless it is corrupted. Purchased,
                    // not installed and known offers to stop the running download. Anything else
                    // offers to download again.
                    if (!getFtd3App().isLevelPurchased(levelPackId, levelNumber)) {
                        confirmDownload(levelPackId, levelNumber, getString(R.string.download_level),
                                String.format(getString(R.string.do_you_want_to_download_level_stars), ("#" + levelNumber)));
                    } else if (getFtd3App().isLevelInstalled(levelPackId, levelNumber)) {
                        if (getFtd3App().isLevelCorrupted(levelPackId, levelNumber)) {
                            confirmDownload(levelPackId, levelNumber,
                                    getString(R.string.corrupted_level),
                                    getString(R.string.unable_to_load_level));
                        } else {
                            openLevel(rounds.get(filteredPosition));
                        }
                    } else if (getFtd3App().isLevelKnown(levelPackId, levelNumber)) {
                        Runnable onYes = new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the callback because the level's state can
                                // change while the dialog is open.
                                if (getFtd3App().isLevelKnown(levelPackId, levelNumber)) {
                                    stopDownload(getFtd3App().getLevelId(levelPackId, levelNumber));
                                }
                            }
                        };

                        AppUtils.showConfirmDialog(getActivity(),
                                getString(R.string.break_download), getString(R.string.level_still_not_downloaded),
                                onYes, null, getString(R.string.yes), getString(R.string.no));
                    } else {
                        confirmDownload(levelPackId, levelNumber,
                                getString(R.string.repeat_download),
                                getString(R.string.level_not_downloaded_possible_problems));
                    }
                }

            } else {
                AppUtils.showInfoDialog(getActivity(), getString(R.string.under_construction_dialog_title),
                        getString(R.string.this_level_will_come_soon), null, getString(R.string.ok));
            }
        } catch (Exception e) {
            Log.e("app_tmplt", "onClick position:" + filteredPosition + " e:" + e, e);
        }
    }

    /**
     * isRoundLocked is given the previous round, or null for the first. A true result blocks
     * opening unless checks are skipped. Finished rounds open in replay mode, and others become
     * the current round.
     */
    private void openLevel(Round r) {
        // The previous round is read from the unfiltered rounds field at idx - 1, which relies on
        // list position matching idx. The locked dialog shows the previous round's name as its
        // message.
        if (getFtd3App().isRoundLocked(r, r.getIdx() > 0 ? rounds.get(r.getIdx() - 1) : null) && !getFtd3App().shouldSkipCheck()) {
            Round previous = rounds.get(r.getIdx() - 1);
            AppUtils.showInfoDialog(getActivity(), getString(R.string.level_locked),
                    getFtd3App().getRoundName(previous), null, getString(R.string.yes));
        } else if (r.getLevelSD().isFinnished()) {
            getFtd3App().setCurrentIndex(r.getIdx());

            final Intent intent = new Intent(getActivity(), TemplateApplication.getInstance().getGameActivityClass());
            // CLEAR_TOP reuses an existing game activity and closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            getFtd3App().setCurrentRound(r.getIdx());
            final Intent intent = new Intent(getActivity(), TemplateApplication.getInstance().getGameActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Wraps the single level in a list so it goes through the same startDownload path as batches.
     * Answering no does nothing.
     */
    protected void confirmDownload(final String levelPackId, final int levelNumber, String title, String question) {
        Runnable onYes = new Runnable() {
            @Override
            public void run() {
                final List<Integer> levelNumbers = new ArrayList<Integer>();
                levelNumbers.add(levelNumber);
                startDownload(levelPackId, levelNumbers);
            }
        };
        AppUtils.showConfirmDialog(getActivity(), title, question, onYes, null,
                getString(R.string.yes), getString(R.string.no));
    }

    /**
     * The captured list is what the dialog text counted. Level state is not checked again before
     * startBatchDownload runs.
     */
    protected void confirmBatchDownload(final List<Integer> downloadableLevels, String title, String question) {
        Runnable onYes = new Runnable() {
            @Override
            public void run() {
                startBatchDownload(downloadableLevels);
            }
        };
        AppUtils.showConfirmDialog(getActivity(), title, question, onYes, null,
                getString(R.string.yes), getString(R.string.no));
    }

    /**
     * Checks the network first and then the storage directories, showing a toast for each failure.
     * For each level it builds the REST URL from the server level id, the chosen server and
     * tracking params, and starts the download.
     */
    public void startDownload(String levelPackId, List<Integer> levelNumbers) {
        if (NetworkUtil.isNetworkOn(getFtd3App())) {
            try {
                if (getFtd3App().hasStorageDirs()) {
                    for (Integer levelNumber : levelNumbers) {
                        String serverLevelId = getFtd3App().getLevelId(levelPackId, levelNumber);

                        String url = RestUtils.getRestCmd(serverLevelId, getFtd3App().getLevelServerChooser(), getFtd3App().getTrackingParams(requestCounter++));
                        Uri serverUri = Uri.parse(url);
                        startDownload(serverUri, serverLevelId, "#" + levelNumber);
                        // The level is marked purchased as soon as its download is started, not
                        // when it finishes. A click in the meantime therefore reaches the
                        // installed, known or repeat-download branches of onLevelClick.
                        getFtd3App().markLevelPurchased(levelPackId, levelNumber);
                        Analytics.logEvent("PurchaseLevelPack", "levelPackId", serverLevelId);
                    }

                    // The list is redrawn once after the loop. The count toast is shown only for
                    // batches: 5 levels show it, 1 level does not.
                    createAdapter().notifyDataSetChanged();
                    if (levelNumbers.size() > 1) {
                        Toast.makeText(getActivity(),
                                String.format(getString(R.string.downloading_n_levels), levelNumbers.size()),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.problems_with_file_storage), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // An exception part way through leaves the levels before it already started and
                // marked purchased. Only the toast reports the failure.
                Log.e("app_tmplt", "cannot startDownload levelPackId " + levelNumbers + "! e: " + e, e);
                Toast.makeText(getActivity(), getString(R.string.problems_with_downloading), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDownloadReady(DownloadInfo info) {
        // A completed download changes the round data, so the rounds are reloaded before the list
        // is redrawn.
        loadRounds();
        createAdapter().notifyDataSetChanged();
    }

    public boolean isNotFinished() {
        // An enum constant is a single instance, so reference comparison is enough. Any category
        // other than FINISHED, null included, gives true.
        return getFtd3App().getFilterCategory() != LevelFilter.FINISHED;
    }

    @Override
    public void onDownloadFailed(DownloadInfo info, int reason) {
        Log.d("app_tmplt", "processErrorHttpDataError failedDownloadInfo:" + info + " reason:" + reason);

        // Each failure marks the current server unavailable and retries the same level id on the
        // next server. When no server is left, a toast with the reason is shown and the
        // unavailable marks are cleared, so a later attempt can choose from all servers again.
        getFtd3App().getLevelServerChooser().markCurrentServerAsUnavailable();
        if (getFtd3App().getLevelServerChooser().choseNextServer()) {
            String levelId = info.levelPackId;
            // The level number is used only for the download title.
            int levelNumber = getFtd3App().getLevelNumber(levelId);
            Log.d("app_tmplt", "processErrorHttpDataError choseNextServer:" + getFtd3App().getLevelServerChooser().getServer());
            // The retry also uses up one requestCounter value.
            String url = RestUtils.getRestCmd(levelId, getFtd3App().getLevelServerChooser(), getFtd3App().getTrackingParams(requestCounter++));
            Uri serverUri = Uri.parse(url);

            try {
                startDownload(serverUri, levelId, "#" + levelNumber);
            } catch (Exception e) {
                Log.e("app_tmplt", "cannot restartDownload levelPackId " + levelId + "! e: " + e, e);
                Toast.makeText(getActivity(), getString(R.string.problems_with_downloading), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("app_tmplt", "processErrorHttpDataError !choseNextServer");
            Toast.makeText(getActivity(), getString(R.string.server_not_responds_try_later) + "\n" + "code:" + reason, Toast.LENGTH_LONG).show();
            getFtd3App().getLevelServerChooser().clearUnavailableServers();
        }
    }

    @Override
    public void onVersionChecked() {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the rounds and the adapter are always updated on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRounds();
                createAdapter().notifyDataSetChanged();
            }
        });
    }


}
