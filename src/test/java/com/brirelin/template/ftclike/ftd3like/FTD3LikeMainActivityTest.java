/*
 * Runs the main menu activity under Robolectric and checks its labels, what each button starts or
 * opens, the notices shown once the test server has been idled, and the privacy dialog. The
 * shadow's next started activity is removed from its queue when it is read, so each check sees
 * only what the latest click started. Dialogs are the latest ones Robolectric recorded and are
 * answered through yes, which idles the main looper so the work a click posted has run before the
 * next assertion.
 */
package com.brirelin.template.ftclike.ftd3like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.TestServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The main menu, opened through the launcher: what it shows, where its buttons lead, its notices
 * and the privacy dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FTD3LikeMainActivityTest {

    /**
     * A class rule starts the server once before the first test and stops it after the last, so
     * both tests share it.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void mainMenu_showsNameProgressCoinsAndOpensLevelsShareLicenceSettingsAndTheDownloadNotice() throws Exception {
        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        assertEquals("Find the Differences", text(menu, R.id.ftd3like_menu_game_name));
        assertEquals("Find all the differences!", text(menu, R.id.ftd3like_menu_progress_title));
        assertEquals("100", text(menu, R.id.ftd3like_menu_coins));

        menu.findViewById(R.id.bttn_levels).performClick();
        assertEquals(FTD3LikeLevelsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.bttn_share).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent it offers under EXTRA_INTENT, so the share text is read
        // from that inner intent.
        assertEquals("I have reached level 1 in Find the Differences! https://play.google.com/store/apps/details?id=com.braronix.finddiffsexg2",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        menu.findViewById(R.id.bttn_cc).performClick();
        // The licence button starts no activity by itself; it opens a dialog, and only confirming
        // that dialog starts the view intent checked below.
        assertNull(shadowOf(menu).getNextStartedActivity());
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Licence", shadowOf(licence).getTitle().toString());
        yes(licence);
        assertEquals("http://creativecommons.org/licenses/by-sa/4.0/", shadowOf(menu).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.bttn_settings).performClick();
        assertEquals(FTD3LikeSettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // the game server tells of levels beyond the bundled ones; the "more levels" notice comes
        // first, and once it was read the download notice takes its place
        TestServer.idle(1500);
        assertEquals("More levels", text(menu, R.id.notice_txt));
        // Clicking the notice's own button marks it read, which switches the same text view and
        // buttons over to the download notice.
        menu.findViewById(R.id.notice_bttn).performClick();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.notice_bttn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.notice_download_bttn).getVisibility());
        assertEquals("New levels are available for download", text(menu, R.id.notice_txt));
        menu.findViewById(R.id.notice_download_bttn).performClick();
        assertEquals(FTD3LikeLevelsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialog_isShownUntilAcceptedAndARefusalIsLogged() {
        // Robolectric builds a fresh application and clears saved preferences for each test, so no
        // privacy answer from another test carries over.
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isPrivacyDialogNeeded());
        Robolectric.buildActivity(FTDMainActivity.class).setup();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy", shadowOf(privacy).getTitle().toString());
        privacy.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted, so the refusal log entry exists before it is searched
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the start and end of the message are matched, which leaves the content inside the
        // braces open.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.startsWith("Privacy {") && l.msg.endsWith("=refuse}")));

        // A refusal is not kept as an answer: a new menu shows the dialog again.
        Robolectric.buildActivity(FTDMainActivity.class).setup();
        privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        yes(privacy);

        Robolectric.buildActivity(FTDMainActivity.class).setup();
        // After acceptance a new menu builds no dialog, so the latest one recorded is still the
        // accepted instance.
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static String text(FTDMainActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
