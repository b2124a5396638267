/*
 * Drives the levels list screen and its single and batch level downloads against TestServer. The
 * public helpers finishDownload, answer and dialogTitle play DownloadManager's role and the user's
 * taps on the latest AlertDialog; the level pack test reuses them. open waits first, so the
 * version check has set the level counts before the list is filled. finishRound writes a finished
 * level straight into the stored progress. The tests cover row states, the filter, click rules,
 * the unlock from the menu, failover of one download, and the cancel, no-server and no-network
 * cases of a batch.
 */
package com.brirelin.template.ftclike.ftd3like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDActivity;
import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.TestServer;
import com.braronix.finddiffsexg2.levelpack.storage.LevelSD;
import com.brirelin.template.R;
import com.brirelin.template.levelpack.storage.LevelPackSD;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The levels list and level downloads, with the server stand-in's game data: 3 bundled levels,
 * levels 4 and 5 on the level servers, 8 expected.
 */
@RunWith(RobolectricTestRunner.class)
public class FTD3LikeLevelsActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    /**
     * The host's part of a download: DownloadManager fetches the request's URL into its
     * destination (on success), sets its status and broadcasts the completion.
     */
    public static void finishDownload(long id, int status) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Requests are looked up by id in the order they were enqueued, starting at 0, so each
        // test has to know how many requests came before.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Only a successful download writes a file; on failure just the status and the
            // broadcast are sent. Files.copy throws if the destination already exists, so each
            // request can be finished only once.
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(in, Paths.get(shadowOf(request).getDestination().getPath()));
            }
        }
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The wait lets the completion receiver, and any unzip or retry it starts, run before the
        // caller asserts.
        TestServer.idle(200);
    }

    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the button posted, such as enqueuing a download,
        // before the caller checks its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static FTDApplication app() {
        return (FTDApplication) RuntimeEnvironment.getApplication();
    }

    private static ActivityController<FTD3LikeLevelsActivity> open() throws Exception {
        // Waiting before the build lets the start's version check set the 8 expected levels before
        // the list is first filled.
        TestServer.idle(1000);
        return Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup();
    }

    /** "#n", the group text and which of lock/play/replay shows, e.g. "#2 0% lock". */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        String icons = "";
        for (int id : new int[]{R.id.lock, R.id.play, R.id.replay}) {
            if (v.findViewById(id).getVisibility() == View.VISIBLE) {
                icons += " " + v.getResources().getResourceEntryName(id);
            }
        }
        return ((TextView) v.findViewById(R.id.header)).getText() + " " + ((TextView) v.findViewById(R.id.result)).getText() + icons;
    }

    private static void finishRound(int idx) {
        // Loads the stored progress with a null argument, replaces one level's entry and saves the
        // whole pack back, so the earlier entries are kept.
        LevelPackSD<LevelSD> sd = app().loadLevelPackSD(null);
        LevelSD levelSD = new LevelSD(1, false);
        levelSD.setDifferenceFound(0);
        sd.setLevelSD(idx, levelSD);
        app().saveLevelPackSD(sd);
    }

    @Test
    public void levelsList_rowsPlaceholdersStoredFilterAndClickRules() throws Exception {
        finishRound(0);
        FTD3LikeLevelsActivity a = open().get();
        ListView list = a.findViewById(R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        // Level 1 is finished and shows replay, level 2 shows play and level 3 shows lock. Levels
        // 4 to 8 are not installed and show dashes with no icon.
        assertEquals("#1 100% replay", row(list, 0));
        assertEquals("#2 0% play", row(list, 1));
        assertEquals("#3 0% lock", row(list, 2));
        assertEquals("#4 ---", row(list, 3));
        assertEquals("#8 ---", row(list, 7));

        Spinner filter = a.findViewById(R.id.spinner);
        filter.setSelection(2);
        TestServer.idle(50);
        // The filter choice is kept in the application, which is why a newly built activity opens
        // at the same spinner position below.
        assertEquals("finished", app().getFilterCategory().getKey());
        assertEquals(1, list.getAdapter().getCount());
        filter.setSelection(1);
        TestServer.idle(50);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("#2 0% play", row(list, 0));
        assertEquals(1, Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup().get().<Spinner>findViewById(R.id.spinner).getSelectedItemPosition());
        // The filter is reset to all because the click positions below assume the full list.
        filter.setSelection(0);
        TestServer.idle(50);

        list.performItemClick(null, 0, 0);
        assertEquals(FTDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, app().getCurrentIndex());
        list.performItemClick(null, 2, 2);
        assertEquals("Level locked", dialogTitle());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Level 4 is on the level servers but not installed, so it offers a download. Level 8 is
        // only expected, so it is coming soon.
        list.performItemClick(null, 3, 3);
        assertEquals("Download level", dialogTitle());
        list.performItemClick(null, 7, 7);
        assertEquals("Coming soon", dialogTitle());

        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        // Seventeen clicks on the game name in the menu unlock levels. Afterwards the locked level
        // 3 opens directly, with the current index at -1 and the current round at 2.
        for (int i = 0; i < 17; i++) {
            menu.findViewById(R.id.ftd3like_menu_game_name).performClick();
        }
        list.performItemClick(null, 2, 2);
        assertEquals(FTDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, app().getCurrentIndex());
        assertEquals(2, app().getCurrentRound());

        // saved progress that cannot be read: the levels show as not yet played
        app().getSharedPreferences("brirelin", Context.MODE_PRIVATE).edit().putString("lp_saved_data", "{").commit();
        list = open().get().findViewById(R.id.list);
        assertEquals("#1 0% play", row(list, 0));
    }

    @Test
    public void levelDownload_failsOverToTheOtherServerSurvivesAResumeUnzipsAndPlays() throws Exception {
        ActivityController<FTD3LikeLevelsActivity> controller = open();
        ListView list = controller.get().findViewById(R.id.list);
        list.performItemClick(null, 3, 3);
        answer(AlertDialog.BUTTON_POSITIVE);
        DownloadManager dm = app().getDownloadManager();
        String first = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        // Either server may be chosen, with or without the mirror path. The URL carries the p0, p3
        // and p4 parameters.
        assertTrue(first, first.matches("http://127\\.0\\.0\\.1:8765/(mirror/)?levels/ftd_4\\?p0=.*&p3=\\d+&p4=.*"));
        assertTrue(app().isLevelPurchased("ftd", 4));

        // The failure makes the screen enqueue a retry as request 1. Comparing the mirror paths
        // shows that the retry went to the other server.
        finishDownload(0, DownloadManager.STATUS_FAILED);
        String retry = shadowOf(shadowOf(dm).getRequest(1)).getUri().toString();
        assertNotEquals(first.contains("/mirror/"), retry.contains("/mirror/"));
        // a resume while the file is still on its way keeps the download's record
        controller.pause().resume();
        finishDownload(1, DownloadManager.STATUS_SUCCESSFUL);
        // After success the zip is unzipped and deleted, the level counts as installed and its
        // record is consumed. The row still shows lock.
        assertFalse(new File(shadowOf(shadowOf(dm).getRequest(1)).getDestination().getPath()).exists());
        assertTrue(app().isLevelInstalled("ftd", 4));
        assertFalse(app().hasDownload("ftd_4"));
        assertEquals("#4 0% lock", row(list, 3));

        // setSkipChecks lets the locked level 4 be opened, so the play screen loads the downloaded
        // files.
        app().setSkipChecks(true);
        list.performItemClick(null, 3, 3);
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        // The intent started by the row click is fed into a real play activity. Its short wait
        // lets the level load before the title is read.
        FTDActivity game = Robolectric.buildActivity(FTDActivity.class, play).setup().get();
        TestServer.idle(200);
        assertEquals("Level 4", ((TextView) game.findViewById(R.id.level)).getText().toString());
    }

    @Test
    public void batchDownload_cancelNoServerLeftAndNoNetwork() throws Exception {
        FTD3LikeLevelsActivity a = open().get();
        ListView list = a.findViewById(R.id.list);
        a.findViewById(R.id.download_all_bttn).performClick();
        // The batch counts the two levels that are on the servers but not installed. Confirming
        // enqueues them as requests 0 and 1 and hides the single-download button.
        assertEquals("Download 2 levels?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        DownloadManager dm = app().getDownloadManager();
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("Downloading 2 levels", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.download_5_bttn).getVisibility());

        list.performItemClick(null, 3, 3);
        assertEquals("Stop the download", dialogTitle());
        // Stopping removes request 0 from DownloadManager and drops the ftd_4 record.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, dm.query(new DownloadManager.Query().setFilterById(0)).getCount());
        assertFalse(app().hasDownload("ftd_4"));

        // Request 1 is level 5. Its failure retries on the other server as request 2. When that
        // fails too, no server is left, so no request 3 is made and a toast reports it.
        finishDownload(1, DownloadManager.STATUS_FAILED);
        finishDownload(2, DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(dm).getRequest(3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The server does not respond."));

        // With no active network, confirming a new download only shows a toast and enqueues
        // nothing.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.performItemClick(null, 3, 3);
        assertEquals("Download again", dialogTitle());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dm).getRequest(3));
    }
}
