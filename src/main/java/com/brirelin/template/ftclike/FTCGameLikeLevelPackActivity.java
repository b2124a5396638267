/*
 * Shows the list of level packs with the player's star total and an ad banner, fetches the pack
 * catalogue from a REST server when needed, and turns a tap on a pack into play, download, update
 * or info dialogs. onCreate registers this activity with the application for network-status and
 * version callbacks, and onDestroy removes those registrations and the banner listener. Both
 * networkStatusChanged and onVersionChecked go back through loadLevelPacks, which decides whether
 * requestLevelPacks runs. The parsed catalogue is stored on the application, and
 * lastLevelPacksFetchTime keeps a second response from replacing a catalogue parsed less than two
 * minutes earlier. onResume refreshes the stars and the list, then looks for finished download
 * files.
 */
package com.brirelin.template.ftclike;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.brirelin.common.network.INetworkStatusObserver;
import com.brirelin.common.network.NetworkUtil;
import com.brirelin.common.rest.RestCallback;
import com.brirelin.common.rest.RestProvider;
import com.brirelin.common.rest.RestUtils;
import com.brirelin.template.ASimpleApplication;
import com.brirelin.template.DownloadListener;
import com.brirelin.template.R;
import com.brirelin.template.levelpack.ALevelPackActivity;
import com.brirelin.template.levelpack.DownloadInfo;
import com.brirelin.template.levelpack.storage.LevelPack;
import com.brirelin.template.levelpack.storage.LevelPacks;
import com.brirelin.template.levelpack.storage.PFDLevelPack;

import java.io.File;
import java.util.List;

public class FTCGameLikeLevelPackActivity extends ALevelPackActivity implements INetworkStatusObserver, DownloadListener {

    /**
     * Created in onCreate; onStart, onStop and onDestroy use it without a null check, so they rely
     * on onCreate having run first.
     */
    private BannerManager adBanner;
    /**
     * Static, so values passed to getTrackingParams keep increasing across instances within one
     * process.
     */
    private static long downloadRequestCounter = 0;
    /**
     * Separate counter for catalogue requests; it is post-incremented, so the first request in a
     * process sends 0, the next 1.
     */
    private static long levelPacksRequestCounter = 0;
    /**
     * Milliseconds of the last successful catalogue parse in this instance; 0 means none yet, so
     * isLevelPacksStale is true for a new activity.
     */
    private long lastLevelPacksFetchTime = 0;

    /**
     * Built lazily by createAdapter; other code goes through createAdapter so every caller shares
     * one instance.
     */
    protected LevelPackListAdapter adapter;


    @Override
    protected ASimpleApplication getGameApplication() {
        return getGameApplication2();
    }

    protected FTCGameLikeApplication getGameApplication2() {
        // The cast throws ClassCastException unless the running Application is an
        // FTCGameLikeApplication.
        return (FTCGameLikeApplication) getApplication();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ac_levelpacks_w_stars);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGameApplication2().addNetworkStatusObserver(this);
        getGameApplication2().addVersionListener(this);
        // The dialog appears only when offline and the two level-pack version numbers match; in
        // every other case loadLevelPacks runs, and it does nothing while offline.
        if (!NetworkUtil.isNetworkOn(getGameApplication2()) && getGameApplication2().getCurrentVersion().getLevelPacksVersion() == getGameApplication2().getLevelPacksVersionCode()) {
            showNoInternetDialog();
        } else {
            loadLevelPacks();
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.admob_ll);
        // The banner is registered as an ad manager listener and removed again in onDestroy.
        adBanner = new BannerManager(this, ll, Constants.AD_WHERE.LEVEL_PACKS_LIST_BANNER, getGameApplication2().getAdManager());
        getGameApplication2().getAdManager().addListener(adBanner);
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
        // Runs on every return to the foreground, so the star total, list rows and finished
        // downloads are picked up after leaving the game screen.
        initStars();
        createAdapter().notifyDataSetChanged();
        checkDownloadedPacks();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The banner is hidden before the superclass stops, mirroring the onResume and loadBanner
        // calls in onStart.
        adBanner.hideBanner();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The adapter is released only if createAdapter ever built it.
        if (adapter != null) {
            adapter.release();
        }
        // Every registration made in onCreate is undone here, so the application stops holding
        // callbacks to this destroyed activity.
        adBanner.onDestroy();
        getGameApplication2().getAdManager().removeListener(adBanner);
        getGameApplication2().removeNetworkStatusObserver(this);
        getGameApplication2().removeVersionListener(this);
        super.onDestroy();
    }

    @Override
    public void initStars() {
        // starsView comes from the superclass and is skipped when null.
        if (starsView != null) {
            starsView.setText(String.valueOf(getGameApplication2().getTotalWonStars()));
        }
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.no_internet_connection));
        builder.setMessage(getString(R.string.connection_to_server_is_required));
        // The OK listener is empty, so the button only closes the dialog.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void loadLevelPacks(){
        // Offline calls do nothing; networkStatusChanged calls this again once a connection comes
        // up.
        if (NetworkUtil.isNetworkOn(getGameApplication2())) {
            // A request is made when the application reports an update is needed and either no
            // catalogue is stored or it is stale; otherwise one is still made if visible packs
            // exist but carry no PFD list. A null result from getVisiblePacks makes no request.
            if (getGameApplication2().needsLevelPacksUpdate() && (getGameApplication2().getDownloadedLevelPacks() == null || isLevelPacksStale())) {
                requestLevelPacks();
            } else {
                final LevelPacks levelPacks = getGameApplication2().getVisiblePacks(false, false);
                if (levelPacks != null && levelPacks.getPfdPacks() == null) {
                    requestLevelPacks();
                }
            }
        }
    }

    // the fetched level packs are considered outdated after two minutes
    private boolean isLevelPacksStale() {
        // Strictly greater than: a fetch at time T is still fresh at T+120000 and stale from
        // T+120001.
        long now = System.currentTimeMillis();
        return now - lastLevelPacksFetchTime > 120000L;
    }

    @Override
    public BaseAdapter createAdapter() {
        if (adapter == null) {
            adapter = new LevelPackListAdapter(getGameApplication2(), this, getLayoutInflater());
        }
        return adapter;
    }

    /**
     * Scans regular packs, then PFD packs, for those with a download record or that are purchased,
     * not embedded and not yet downloaded; when the recorded file exists on disk it is handed to
     * handleDownloadedFile. Any exception stops the rest of the scan and is only logged.
     */
    public void checkDownloadedPacks() {
        try {
            for (LevelPack levelPack : getGameApplication2().getVisiblePacks(false, false).getLevelPacks()) {
                final String levelPackId = levelPack.getId();
                if (getGameApplication2().hasDownload(levelPackId) || (!getGameApplication2().isEmbedded(levelPackId) && getGameApplication2().isPurchased(levelPackId) && !getGameApplication2().isLevelPackDownloaded(levelPackId))) {
                    DownloadInfo di = getGameApplication2().getDownloadInfo(levelPackId);
                    // Whether the file at the recorded path exists is what separates a finished
                    // download from one still running.
                    if (di != null && new File(di.fileUri.getPath()).isFile()) {
                        handleDownloadedFile(di);
                    } else if (di != null) {
                        // still downloading: the record is kept for the completion broadcast
                        getGameApplication2().saveDownloadInfo(levelPackId, di.downloadId, di.fileUri);
                    }
                }
            }

            // Read again rather than reused, so a catalogue stored by handleDownloadedFile above
            // is seen here.
            final List<PFDLevelPack> visiblePfd = getGameApplication2().getVisiblePacks(false, false).getPfdPacks();

            if (visiblePfd != null) {
                for (PFDLevelPack levelPack : visiblePfd) {
                    final String levelPackId = levelPack.getId();
                    if (getGameApplication2().hasDownload(levelPackId) || (!getGameApplication2().isEmbedded(levelPackId) && getGameApplication2().isPurchased(levelPackId) && !getGameApplication2().isLevelPackDownloaded(levelPackId))) {
                        DownloadInfo di = getGameApplication2().getDownloadInfo(levelPackId);
                        // Unlike the regular-pack loop, a PFD pack whose file is absent has its
                        // record left as it is.
                        if (di != null && new File(di.fileUri.getPath()).isFile()) {
                            handleDownloadedFile(di);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("app_tmplt", "checkForDownloadedAndNotUnzipped e:" + e, e);
        }
    }

    @Override
    public void onLevelClick(final View view, int position) {
        try {
            // position is used as an index into getVisiblePacks(true, true), not the (false,
            // false) list used elsewhere; an out-of-range index throws and the catch below only
            // logs it.
            final LevelPack levelPack = getGameApplication2().getVisiblePacks(true, true).getLevelPacks().get(position);
            final String levelPackId = levelPack.getId();
            final boolean isEmbedded = getGameApplication2().isEmbedded(levelPackId);
            final boolean needsGameUpdate = getGameApplication2().isEmbeddedInLevelPacks(levelPackId);
            Analytics.logEvent("ClickLevelPack", "levelPackId", levelPackId);
            final int totalWonStars = getGameApplication2().getTotalWonStars();
            final int starThreshold = levelPack.getStarThreshold();
            // Checks run in this order: under construction, star threshold, embedded, no game
            // update needed, and otherwise a game update prompt. For example, threshold 30 with 25
            // stars won shows the not-enough-stars dialog formatted with 30 and 25, unless
            // shouldSkipCheck is true.
            if (levelPack.isUnderConstruction()) {
                showInfoDialog(getString(R.string.under_construction_dialog_title), getString(R.string.this_level_pack_will_come_soon), null);
            } else if (totalWonStars < starThreshold && !getGameApplication2().shouldSkipCheck()) {
                showInfoDialog(getString(R.string.not_enough_stars), String.format(getString(R.string.not_enough_stars_desc), starThreshold, totalWonStars), null);
            } else if (isEmbedded) {
                // An embedded pack that the application marks as under construction sends the
                // player to the store page for this package instead of the game.
                if (getGameApplication2().isUnderConstruction(levelPackId)) {
                    Runnable yesAction = new Runnable() {
                        @Override
                        public void run() {
                            // The market scheme opens the store listing for this application's
                            // package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getGameApplication2().getPackageName())));
                        }
                    };
                    showConfirmDialog(getString(R.string.update_the_game), getString(R.string.level_pack_will_appear_after_update), yesAction, null);
                } else {
                    // The current pack id is set before the game activity starts, so that activity
                    // reads the chosen pack.
                    getGameApplication2().setCurrentPackId(levelPackId);
                    final Intent intent = new Intent(getActivity(), TemplateApplication.getInstance().getGameActivityClass());
                    // With CLEAR_TOP, an instance of the game activity already in the task comes
                    // to the front with the activities above it closed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else if (!needsGameUpdate) {
                // An unpurchased pack goes to the download confirmation, which marks it purchased
                // once a download starts.
                if (!getGameApplication2().isPurchased(levelPackId)) {
                    showDownloadConfirmation(levelPack, getString(R.string.download_level_pack), String.format(getString(R.string.do_you_want_to_download_level_pack_stars), getGameApplication2().localizeTitle(levelPack, levelPack.getDesc())));
                } else if (getGameApplication2().isLevelPackDownloaded(levelPackId)) {
                    // may be updating needed or corrupted levels
                    if (getGameApplication2().hasNoLevels(levelPackId)) {
                        showDownloadConfirmation(levelPack, getString(R.string.corrupted_level_pack), getString(R.string.unable_to_load_level_pack));
                    } else if (getGameApplication2().needsLevelPackUpdate(levelPackId)) {
                        showDownloadConfirmation(levelPack, getString(R.string.download_updates), getString(R.string.there_are_updates_for_this_level_pack));
                    } else {
                        getGameApplication2().setCurrentPackId(levelPackId);
                        final Intent intent = new Intent(getActivity(), TemplateApplication.getInstance().getGameActivityClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    // A purchased pack that is not downloaded either has a download running, which
                    // the player may cancel, or is offered a repeated download.
                    if (getGameApplication2().hasDownload(levelPackId)) {
                        Runnable yesAction = new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when Yes is tapped, because the download may have
                                // finished while the dialog was open.
                                if (getGameApplication2().hasDownload(levelPackId)) {
                                    stopDownload(levelPackId);
                                }
                            }
                        };
                        showConfirmDialog(getString(R.string.break_download), getString(R.string.levels_still_not_downloaded), yesAction, null);
                    } else {
                        showDownloadConfirmation(levelPack, getString(R.string.repeat_download), getString(R.string.levels_not_downloaded_possible_problems));
                    }
                }
            } else {
                // Reached only when the pack is neither embedded nor playable without a newer game
                // build.
                Runnable yesAction = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getGameApplication2().getPackageName())));
                    }
                };
                showConfirmDialog(getString(R.string.update_the_game), getString(R.string.level_pack_will_appear_after_update), yesAction, null);
            }
        } catch (Exception e) {
            Log.e("app_tmplt", "onClick position:" + position + " e:" + e, e);
        }
    }

    /**
     * A null runnable leaves that button doing nothing but closing the dialog.
     */
    protected void showConfirmDialog(final String title, String desc, final Runnable actionYes, final Runnable actionNo) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(desc);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionNo != null) {
                    actionNo.run();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionYes != null) {
                    actionYes.run();
                }
            }
        });
        builder.show();
    }

    protected void showInfoDialog(final String title, String desc, final Runnable actionYes) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(desc);
        // The single button uses the "yes" label and runs actionYes when it is not null.
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionYes != null) {
                    actionYes.run();
                }
            }
        });
        builder.show();
    }

    protected void showDownloadConfirmation(final LevelPack levelPack, final String title, String desc) {
        final String levelPackId = levelPack.getId();
        // The runnable runs only when Yes is tapped, so network and storage are checked at tap
        // time, not when the dialog opens.
        showConfirmDialog(title, desc, new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkOn(getGameApplication2())) {
                    try {
                        // Without storage directories nothing is started and only a toast is
                        // shown.
                        if (getGameApplication2().hasStorageDirs()) {
                            // The URL is built from "levelpack/" plus the id, the chosen server
                            // and tracking params; downloadRequestCounter is post-incremented, so
                            // the first download in a process sends 0.
                            final String url = RestUtils.getRestCmd("levelpack/" + levelPackId, getGameApplication2().getServerChooser(), getGameApplication2().getTrackingParams(downloadRequestCounter++));
                            final Uri uri = Uri.parse(url);
                            // startDownload comes first, so if it throws the pack is not marked
                            // purchased, no analytics event is sent and the catch shows a toast.
                            startDownload(uri, levelPackId, getGameApplication2().localizeTitle(levelPack, levelPack.getDesc()));
                            getGameApplication2().markPurchased(levelPackId);
                            Analytics.logEvent("PurchaseLevelPack", "levelPackId", levelPackId);
                            createAdapter().notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.problems_with_file_storage), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("app_tmplt", "cannot startDownload '" + title + "' levelPackId " + levelPackId + "! e: " + e, e);
                        Toast.makeText(getActivity(), getString(R.string.problems_with_downloading), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }

    @Override
    public void onDownloadReady(DownloadInfo downloadInfo) {
        // The list is refreshed even when the pack is not found; the toast is shown only when
        // getPack returns it.
        createAdapter().notifyDataSetChanged();
        final LevelPack levelPack = getGameApplication2().getPack(downloadInfo.levelPackId, true, false);
        if (levelPack != null) {
            String text = getString(R.string.level_pack_was_downloaded);
            final String packName = getGameApplication2().localizeTitle(levelPack, levelPack.getDesc());
            text = String.format(text, packName);
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void networkStatusChanged(final NetworkUtil.NetworkType type) {
        // Only a connection coming up triggers a reload; losing the network does nothing here.
        if (NetworkUtil.isNetworkOn(type)) {
            loadLevelPacks();
        }
    }

    private void requestLevelPacks() {
        final String url = RestUtils.getRestCmd("levelpacks", getGameApplication2().getServerChooser(), getGameApplication2().getTrackingParams(levelPacksRequestCounter++));
        // Only postExecute acts; the other callback hooks are empty and inExecute returns null.
        RestProvider.getInstance().callRestRequest(url, new RestCallback() {
                    @Override
                    public void preExecute() {
                    }

                    @Override
                    public String inExecute() {
                        return null;
                    }

                    @Override
                    public void cancelExecute() {
                    }

                    @Override
                    public void postExecute(String response) {
                        // A null response is dropped; another request happens only when
                        // loadLevelPacks runs again.
                        if (response != null) {
                            // The freshness test is repeated because several requests can be in
                            // flight, for example from onCreate and a network change; the first to
                            // finish stores its catalogue and sets the timestamp, and a later one
                            // within two minutes is only logged.
                            if (getGameApplication2().getDownloadedLevelPacks() == null || isLevelPacksStale()) {
                                try {
                                    // If parsing throws, nothing is stored, the timestamp stays,
                                    // and the return skips the update and the list refresh.
                                    getGameApplication2().setDownloadedLevelPacks(getGameApplication2().getGson().fromJson(response, LevelPacks.class));
                                    lastLevelPacksFetchTime = System.currentTimeMillis();
                                } catch (Exception e) {
                                    Log.e("app_tmplt", "getLevelPacks postExecute e:" + e + " response:" + response);
                                    return;
                                }
                                Log.d("app_tmplt", "getLevelPacks postExecute serverVersion:" + getGameApplication2().getDownloadedLevelPacks());
                                // The update is applied only after the new catalogue is stored,
                                // and the list is refreshed last so it shows the result.
                                getGameApplication2().applyLevelPacksUpdate();
                                createAdapter().notifyDataSetChanged();

                            } else {
                                Log.w("app_tmplt", "getLevelPacks already got:" + response + " vs " + getGameApplication2().getDownloadedLevelPacks());
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onVersionChecked() {
        // The application calls this once its version check is done, and loadLevelPacks decides
        // again whether a catalogue request is needed.
        loadLevelPacks();
    }
}
