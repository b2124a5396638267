/*
 * Drives the level pack list screen against the pack list from TestServer, borrowing the play and
 * download helpers from the two other activity tests. open builds the activity and then waits, so
 * the list reflects the server's answer. row reduces a list row to one string, so a whole row is
 * checked in a single assert. The first test covers stars, the filter spinner and what each pack's
 * click does before and after Classic is won. The second follows a pack download from the confirm
 * dialog through a pause and resume to the unzipped pack.
 */
package com.brirelin.template.ftclike;

import static com.braronix.finddiffsexg2.FTDActivityTest.tap;
import static com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivityTest.answer;
import static com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivityTest.dialogTitle;
import static com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivityTest.finishDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDActivity;
import com.braronix.finddiffsexg2.FTDActivityTest;
import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.TestServer;
import com.braronix.finddiffsexg2.levelpack.storage.LevelItem;
import com.brirelin.template.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The level packs screen with the game server's pack list: the bundled Classic pack (the default
 * pack, no id), "pack2" to download once 3 stars are won, and "soon" under construction.
 */
@RunWith(RobolectricTestRunner.class)
public class FTCGameLikeLevelPackActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private static FTDApplication app() {
        return (FTDApplication) RuntimeEnvironment.getApplication();
    }

    private static ActivityController<FTCGameLikeLevelPackActivity> open() throws Exception {
        ActivityController<FTCGameLikeLevelPackActivity> controller = Robolectric.buildActivity(FTCGameLikeLevelPackActivity.class).setup();
        TestServer.idle(1000);
        return controller;
    }

    /** Title, levels finished/count, state and won stars, e.g. "Classic 0/3 Play 0". */
    private static String row(ListView list, int position) {
        // Asking the adapter for a view with no recycled view builds a fresh row, independent of
        // what the ListView has laid out.
        View v = list.getAdapter().getView(position, null, list);
        int stars = 0;
        for (int id : new int[]{R.id.star_1_y, R.id.star_2_y, R.id.star_3_y}) {
            // Each of the three star views that is visible adds one, so the count runs from 0 to
            // 3.
            stars += v.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + ((TextView) v.findViewById(R.id.levels)).getText()
                + " " + ((TextView) v.findViewById(R.id.updates)).getText() + " " + stars;
    }

    /** Plays the three bundled levels to the end in the play screen, each opening the next. */
    private static void winClassic() throws Exception {
        for (int level = 0; level < 3; level++) {
            // Builds the play screen once for each of the three bundled levels and waits for its
            // images before tapping.
            FTDActivity a = Robolectric.buildActivity(FTDActivity.class).setup().get();
            FTDActivityTest.waitForImages(a);
            for (LevelItem item : a.getCurrentRound().getLevel().getItems()) {
                // Tapping at each item's position finds every difference in the level, which ends
                // that level.
                tap(a.findViewById(R.id.image_bg), item.getX(), item.getY());
            }
        }
    }

    @Test
    public void packs_starsFilterAndClickRules() throws Exception {
        FTCGameLikeLevelPackActivity a = open().get();
        ListView list = a.findViewById(R.id.levelpack_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Classic 0/3 Play 0", row(list, 0));
        assertEquals("Second pack 0/0 Needs 3 stars 0", row(list, 1));
        assertEquals("Coming soon 0/0 Coming soon 0", row(list, 2));
        assertEquals("0", ((TextView) a.findViewById(R.id.stars)).getText().toString());
        // Positions 2, 1 and 0 are clicked in that order, so each title is read from the latest
        // dialog before the next click. The Classic click comes last because it starts an
        // activity.
        list.performItemClick(null, 2, 2);
        assertEquals("Coming soon", dialogTitle());
        list.performItemClick(null, 1, 1);
        assertEquals("Not enough stars", dialogTitle());
        list.performItemClick(null, 0, 0);
        assertEquals(FTDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The default pack has no id, and starting it leaves the app tag null.
        assertNull(app().getAppTag());

        winClassic();
        // The screen is opened again so the rows and the star total are read after the wins were
        // stored.
        a = open().get();
        list = a.findViewById(R.id.levelpack_list);
        assertEquals("3", ((TextView) a.findViewById(R.id.stars)).getText().toString());
        assertEquals("Classic 3/3 Play 3", row(list, 0));
        assertEquals("Second pack 0/0 Not downloaded 0", row(list, 1));
        Spinner filter = a.findViewById(R.id.lpl_filter);
        // Selection 2 keeps only the finished Classic pack, and selection 1 keeps the two
        // unfinished packs. The short idle lets the spinner's selection callback run.
        filter.setSelection(2);
        TestServer.idle(50);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Classic 3/3 Play 3", row(list, 0));
        filter.setSelection(1);
        TestServer.idle(50);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Second pack 0/0 Not downloaded 0", row(list, 0));
    }

    @Test
    public void packDownload_asksDownloadsSurvivesAResumeUnzipsAndReportsReady() throws Exception {
        winClassic();
        ActivityController<FTCGameLikeLevelPackActivity> controller = open();
        ListView list = controller.get().findViewById(R.id.levelpack_list);
        list.performItemClick(null, 1, 1);
        assertEquals("Download level pack", dialogTitle());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Request 0 is the first one recorded by the shadow DownloadManager. The pattern accepts
        // the URL with or without the mirror path, so either game server may serve it.
        DownloadManager.Request request = shadowOf(app().getDownloadManager()).getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().matches("http://127\\.0\\.0\\.1:8765/(mirror/)?game/levelpack/pack2\\?p0=.*"));
        // Confirming the dialog marks the pack as purchased before any file arrives.
        assertTrue(app().isPurchased("pack2"));
        assertEquals("Second pack 0/0 Downloading… 0", row(list, 1));

        // The pause and resume happen while the download is pending, so the completion must still
        // be handled after the activity returns.
        controller.pause().resume();
        finishDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("The level pack Second pack was downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(app().isLevelPackDownloaded("pack2"));
        // The zip is deleted once it is unzipped, and the row now counts the pack's one level.
        assertFalse(new File(shadowOf(request).getDestination().getPath()).exists());
        assertEquals("Second pack 0/1 Play 0", row(list, 1));
    }
}
