/*
 * Drives FTDActivity under Robolectric the way a player would. Taps become touch events on the
 * images, later advances the main looper for delayed UI such as the round-end panel and hint
 * blinking, and TestServer.idle waits for background answers. Each test opens the screen with
 * open, which records the controller, so a test can leave and reopen the activity while the
 * application keeps coins, rounds and saved progress. The checks read the status text, the mark
 * views, the shadowed sound pool, the latest alert dialog and the application's state. Coin values
 * follow from a start of 100: 110 after a won round and 80 after one 20-coin hint.
 */
package com.braronix.finddiffsexg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravaren.template.getcoins.SelfPromoLoader;
import com.brirelin.template.AppUtils;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * What the play screen does, run through the manifest's application: play, round end, hint, skip,
 * zoom, progress, the dialogs on Continue and the sound setting. Taps go through the image's
 * touch listener; positions are given in the 720x480 reference space of info.json.
 */
@RunWith(RobolectricTestRunner.class)
public class FTDActivityTest {

    /**
     * One TestServer serves the whole class. open waits until the ad config version reaches 2, and
     * installOwnLevel4 waits until the level count reaches 5.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();
    /**
     * The three difference centres of level 1 in reference coordinates; the other level 1 tests
     * tap the same points one by one.
     */
    private static final int[][] LEVEL1 = {{150, 150}, {480, 120}, {600, 400}};
    /**
     * The latest opened activity's controller, replaced by each open. pause().stop().destroy()
     * leaves the screen, and restart().start().resume() comes back to it.
     */
    private ActivityController<FTDActivity> controller;

    /**
     * Runs on level 1, whose three differences are the LEVEL1 points.
     */
    @Test
    public void play_tapMarksDifferenceOnBothImagesMissPlaysWrongTwoQuickMissesAskForHint() throws Exception {
        FTDActivity a = open(null);
        assertTrue(a.findViewById(R.id.bttn_help).isEnabled() && a.findViewById(R.id.bttn_zoom).isEnabled() && a.findViewById(R.id.bttn_next).isEnabled());
        assertNotNull(a.bgImage.getDrawable());
        assertNotNull(a.bgImage2.getDrawable());
        assertNotNull(a.itemsImage.getDrawable());
        assertEquals("Found 0 of 3", status(a));

        // A tap on the right image finds the difference at 150,150. It adds one mark on each
        // image, plays the bonus sound and saves level 0's found list as [0].
        tap(a.bgImage2, 150, 150);
        assertEquals("Found 1 of 3", status(a));
        assertEquals(1, marks(a)[0]);
        assertEquals(1, marks(a)[1]);
        assertTrue(sounds(a).wasResourcePlayed(R.raw.bonus));
        // The check is made on the saved JSON text, so "found" must be written first inside level
        // 0's object.
        assertTrue(app().getSavedLevelPackData(null).contains("\"0\":{\"found\":[0]"));

        // 10,10 lies outside all three differences, so it plays the wrong sound; one miss alone
        // opens no dialog.
        tap(a.bgImage, 10, 10);
        assertTrue(sounds(a).wasResourcePlayed(R.raw.wrong));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // a miss more than 3 s after the last one starts counting again (the rule reads the wall clock)
        Thread.sleep(3100);
        tap(a.bgImage, 10, 10);
        // After the wait this miss counts as the first one again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A second miss within 3 s brings up the hint suggestion.
        tap(a.bgImage, 10, 400);
        assertDialog("Wrong", "Stuck? Use a hint!");
        // Misses never change the found count.
        assertEquals("Found 1 of 3", status(a));
    }

    /**
     * A downloaded level of the test's own data, its images read from the level's folder: the
     * nearest zone wins where zones overlap, an item found already is passed over, any of an
     * item's zones hits it, and a tap outside every zone misses.
     */
    @Test
    public void play_downloadedLevelHitTestingByZones() throws Exception {
        installOwnLevel4();
        // Round index 3 is the fourth level, the one installOwnLevel4 wrote to ftd_4.
        app().setCurrentRound(3);
        FTDActivity a = open(null);
        assertTrue(a.getCurrentRound().isExternal());
        assertNotNull(a.bgImage.getDrawable());
        assertEquals("Found 0 of 3", status(a));

        // 236,200 is 36 from item 0's zone centre and 24 from item 1's, both inside radius 50, so
        // the nearer item 1 is found.
        tap(a.bgImage, 236, 200);
        assertTrue(a.getCurrentRound().getLevel().getItems().get(1).isFound());
        // The same point again passes over the found item 1 and takes item 0, 36 away.
        tap(a.bgImage, 236, 200);
        assertTrue(a.getCurrentRound().getLevel().getItems().get(0).isFound());
        // 640,134 is 34 from the centre of item 2's second zone, outside its radius 30, and far
        // from the other zones, so it misses.
        tap(a.bgImage, 640, 134);
        assertEquals("Found 2 of 3", status(a));
        assertTrue(sounds(a).wasResourcePlayed(R.raw.wrong));
        // 640,120 is 20 from that zone centre, so item 2 is found through its second zone,
        // although its first zone is at 560,100.
        tap(a.bgImage, 640, 120);
        assertEquals("Found 3 of 3", status(a));
    }

    @Test
    public void roundEnd_winScreenPaysCoinsLastLevelContinuesToSoonShareSendsChooser() throws Exception {
        // Index 2 is level 3, the last of the three bundled levels, with five differences.
        app().setCurrentRound(2);
        FTDActivity a = open(null);
        assertEquals("Level 3", ((TextView) a.findViewById(R.id.level)).getText().toString());
        int[][] items = {{80, 300}, {250, 200}, {420, 300}, {600, 160}, {680, 440}};
        for (int[] item : items) {
            tap(a.bgImage, item[0], item[1]);
        }
        assertTrue(a.getCurrentRound().isFinishedOrSkipped());
        // The round-end panel shows after a delay, so the looper is advanced 1 s.
        later(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_round_end).getVisibility());
        assertEquals("10", ((TextView) a.findViewById(R.id.dialog_coins)).getText().toString());
        // 100 coins at start plus 10 for the round gives 110, shown on the panel and on the
        // counter.
        assertEquals(110, app().getCoins());
        assertEquals("110", ((TextView) a.findViewById(R.id.coins)).getText().toString());
        // The round end adds one view to adview_root.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adview_root)).getChildCount());
        // Reloading the rounds from the application shows that the finish was saved.
        assertTrue(app().loadLevelPackRounds(null).get(2).isFinished());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog_continue).getVisibility());

        // The share text names level 4, one past the finished level 3.
        a.findViewById(R.id.dialog_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("I have reached level 4 in " + app().getString(R.string.app_name) + "! https://play.google.com/store/apps/details?id=com.braronix.finddiffsexg2",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Continue is hidden right after the panel shows, so it is pressed only after another 3 s.
        later(3000);
        a.findViewById(R.id.dialog_continue).performClick();
        // With no level after level 3, Continue shows the soon view instead of loading a round.
        assertEquals(View.VISIBLE, a.findViewById(R.id.soon).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.game_root).getVisibility());
    }

    @Test
    public void hint_costsCoinsBlinksUntilFoundLowersPayNotEnoughCoinsOffersCoinsScreen() throws Exception {
        FTDActivity a = open(null);
        a.findViewById(R.id.bttn_help).performClick();
        // The first request is declined. The hint view stays hidden, and the 80 below shows that
        // no coins were taken.
        assertDialog("Show area", null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later(200);
        assertEquals(View.INVISIBLE, a.getHintView().getVisibility());
        a.findViewById(R.id.bttn_help).performClick();
        AlertDialog dialog = assertDialog("Show area", "Show where one difference is for 20 coins?");
        yes(dialog);
        // 100 less the 20-coin price.
        assertEquals(80, app().getCoins());
        // The hint view blinks: visible now, hidden 500 ms later, visible again after another 500
        // ms.
        assertEquals(View.VISIBLE, a.getHintView().getVisibility());
        later(500);
        assertEquals(View.INVISIBLE, a.getHintView().getVisibility());
        later(500);
        assertEquals(View.VISIBLE, a.getHintView().getVisibility());

        // Finding the difference at 150,150 stops the blinking; the view is still hidden a second
        // later.
        tap(a.bgImage, 150, 150);
        later(1000);
        assertEquals(View.INVISIBLE, a.getHintView().getVisibility());

        // 19 coins is one short of the price, so the request offers the coins screen. Yes starts
        // another activity and takes no coins.
        app().setCoins(19);
        a.findViewById(R.id.bttn_help).performClick();
        dialog = assertDialog("Not enough coins", null);
        yes(dialog);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertEquals(19, app().getCoins());

        // The last two differences finish the round.
        tap(a.bgImage, 480, 120);
        tap(a.bgImage, 600, 400);
        // with all found the help button shows nothing
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.bttn_help).performClick();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        later(1000);
        // the round pays 10 less 2 for the hint
        assertEquals("8", ((TextView) a.findViewById(R.id.dialog_coins)).getText().toString());
        // 19 plus the 8 paid gives 27.
        assertEquals(27, app().getCoins());
        // The newest mark sits on the last difference found.
        assertLastMarkOn(a, 600, 400);
    }

    @Test
    public void skip_needsHalfFoundCostsCoinsEndsRoundUnfinishedAndContinueLoadsNextLevel() throws Exception {
        FTDActivity a = open(null);
        // One of three found is below the two that the skip needs.
        tap(a.bgImage, 150, 150);
        a.findViewById(R.id.bttn_next).performClick();
        assertDialog("Not available", "Find at least 2 differences before you skip this level.").dismiss();

        // Two are found now, so the skip is offered.
        tap(a.bgImage, 480, 120);
        a.findViewById(R.id.bttn_next).performClick();
        yes(assertDialog("Skip level", "Skip this level for coins?"));
        // 100 less 50 for the skip.
        assertEquals(50, app().getCoins());
        later(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_round_end).getVisibility());
        // A skipped round pays 0 coins. The current round already points to index 1, while level 0
        // stays unfinished.
        assertEquals("0", ((TextView) a.findViewById(R.id.dialog_coins)).getText().toString());
        assertEquals(1, app().getCurrentRound());
        assertFalse(app().loadLevelPackRounds(null).get(0).isFinished());

        later(3000);
        a.findViewById(R.id.dialog_continue).performClick();
        // The next level's images load after the click, so the test waits before reading its
        // texts.
        waitForImages(a);
        assertEquals("Level 2", ((TextView) a.findViewById(R.id.level)).getText().toString());
        // Level 2 has four differences.
        assertEquals("Found 0 of 4", status(a));
    }

    @Test
    public void zoom_buttonGoesTo18Then26DragAndDoubleTapMoveBothImagesAndMarksFollow() throws Exception {
        FTDActivity a = open(null);
        // A found mark is needed so assertZoom can check that it follows the zoom.
        tap(a.bgImage, 480, 120);
        // Each press steps the zoom: 1.8 first, then 2.6.
        a.findViewById(R.id.bttn_zoom).performClick();
        assertZoom(a, 1.8f);
        a.findViewById(R.id.bttn_zoom).performClick();
        assertZoom(a, 2.6f);

        // a drag on the right image moves both; the image's top edge stops at the view's top
        float left = a.bgAttacher.b().left;
        // The finger moves 30 px left and 400 px down over 60 ms. The check below expects left to
        // drop by exactly 30 while top stays at 0.
        touch(a.bgImage2, 100, 60, MotionEvent.ACTION_DOWN, 0);
        touch(a.bgImage2, 85, 260, MotionEvent.ACTION_MOVE, 20);
        touch(a.bgImage2, 70, 460, MotionEvent.ACTION_MOVE, 40);
        touch(a.bgImage2, 70, 460, MotionEvent.ACTION_UP, 60);
        assertEquals(left - 30, a.bgAttacher.b().left, 0.5f);
        assertEquals(0, a.bgAttacher.b().top, 0.01f);
        assertZoom(a, 2.6f);

        // a double tap steps from the maximum back to the minimum, then to the middle, and is no miss
        doubleTap(a.bgImage, 100, 60);
        assertZoom(a, 1f);
        assertEquals(0, a.bgAttacher.b().left, 0.01f);
        // On the right image the next double tap goes to 1.8, so both images take the gesture.
        doubleTap(a.bgImage2, 100, 60);
        assertZoom(a, 1.8f);
        // Double taps neither find a difference nor count as misses.
        assertEquals("Found 1 of 3", status(a));
        assertFalse(sounds(a).wasResourcePlayed(R.raw.wrong));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void progress_leavingAndReopeningRestoresMarksFinishedRoundsStayFinished() throws Exception {
        FTDActivity a = open(null);
        tap(a.bgImage, 150, 150);
        tap(a.bgImage, 600, 400);
        // Destroying the activity leaves the screen, so on reopening the progress must come from
        // saved data.
        controller.pause().stop().destroy();

        a = open(null);
        assertEquals("Found 2 of 3", status(a));
        // Both marks come back on each image.
        assertEquals(2, marks(a)[0]);
        assertEquals(2, marks(a)[1]);
        // Tapping a found difference again changes nothing.
        tap(a.bgImage, 150, 150);
        assertEquals("Found 2 of 3", status(a));
        // The third find ends level 1; pressing Continue after 4 s moves on to level 2.
        tap(a.bgImage, 480, 120);
        later(4000);
        a.findViewById(R.id.dialog_continue).performClick();
        controller.pause().stop().destroy();

        // the finished first level is passed over on reopening
        a = open(null);
        assertEquals("Level 2", ((TextView) a.findViewById(R.id.level)).getText().toString());
        assertTrue(app().loadLevelPackRounds(null).get(0).isFinished());
    }

    /**
     * A finished round opened from the levels list plays again from no differences found, cannot
     * be skipped, and stays finished.
     */
    @Test
    public void progress_finishedRoundOpenedFromLevelsListPlaysInReplayMode() throws Exception {
        FTDActivity a = open(null);
        tap(a.bgImage, 150, 150);
        tap(a.bgImage, 480, 120);
        tap(a.bgImage, 600, 400);
        controller.pause().stop().destroy();

        // The template's levels list opens the finished level 1 when its first row is clicked.
        FTD3LikeLevelsActivity levels = Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup().get();
        ListView list = levels.findViewById(com.brirelin.template.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(FTDActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the screen with the list's intent puts the application in replay mode.
        a = open(intent);
        assertTrue(app().isReplayMode());
        assertEquals("Level 1", ((TextView) a.findViewById(R.id.level)).getText().toString());
        // Replay starts from no differences found and shows no marks.
        assertEquals("Found 0 of 3", status(a));
        assertEquals(0, marks(a)[0]);
        tap(a.bgImage, 150, 150);
        assertEquals("Found 1 of 3", status(a));
        a.findViewById(R.id.bttn_next).performClick();
        assertDialog("Not available", "Levels cannot be skipped in replay mode.");
        // The skip attempt left level 1 finished.
        assertTrue(app().loadLevelPackRounds(null).get(0).isFinished());
        tap(a.bgImage, 480, 120);
        tap(a.bgImage, 600, 400);
        // Finding all three differences shows the round-end panel again.
        later(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.dialog_round_end).getVisibility());
    }

    @Test
    public void dialogsOnContinue_rateAtIntervalOpensStoreAndPaysOnce() throws Exception {
        // The count is one game short of the rate interval, so finishing level 1 reaches it and
        // Continue shows the rate dialog.
        app().setGameplaysCount(app().getRateDialogInterval() - 1);
        FTDActivity a = finishAndContinue(LEVEL1);
        yes(assertDialog("Rate this game", null));
        // Yes opens the store page of this app.
        assertEquals("market://details?id=com.braronix.finddiffsexg2", shadowOf(a).getNextStartedActivity().getDataString());

        int coins = app().getCoins();
        // Coming back from the store pays 50 coins.
        controller.pause().stop().restart().start().resume();
        assertEquals(coins + 50, app().getCoins());
        // A second return pays nothing more.
        controller.pause().stop().restart().start().resume();
        assertEquals(coins + 50, app().getCoins());
    }

    @Test
    public void dialogsOnContinue_promoAtItsIntervalOffersPendingApp() throws Exception {
        // Feeds a parsed promo answer with one app to the application, as if its loader task had
        // finished.
        SelfPromoLoader loader = new SelfPromoLoader();
        loader.parseResponse(new JSONObject("{\"apps\":[{\"name\":\"Other game\",\"id\":\"com.example.other\",\"description\":\"Fun\"}]}"));
        app().onTaskFinished(loader);
        // Idles 300 ms so handling of the answer can complete before play.
        TestServer.idle(300);
        installOwnLevel4();
        app().setCurrentRound(3);
        // One point per item: the centres of items 0 and 1, and of item 2's first zone.
        FTDActivity a = finishAndContinue(new int[][]{{200, 200}, {260, 200}, {560, 100}});
        // Continue moved the current round on to index 4.
        assertEquals(4, app().getCurrentRound());
        yes(assertDialog("Other game", null));
        assertEquals("market://details?id=com.example.other", shadowOf(a).getNextStartedActivity().getDataString());
        // Accepting gives the promoted app status 1.
        assertEquals(1, app().getPromoStatus("com.example.other"));
    }

    @Test
    public void sound_buttonSwitchesSoundOffAndOnStoredAndSoundsFollow() throws Exception {
        FTDActivity a = open(null);
        a.findViewById(R.id.bttn_sound).performClick();
        // The setting is read back with loadSoundSetting before it is checked.
        app().loadSoundSetting();
        assertFalse(app().isSoundEnabled());
        // With sound off, a miss plays nothing.
        tap(a.bgImage, 10, 10);
        assertFalse(sounds(a).wasResourcePlayed(R.raw.wrong));

        a.findViewById(R.id.bttn_sound).performClick();
        app().loadSoundSetting();
        assertTrue(app().isSoundEnabled());
        tap(a.bgImage, 10, 10);
        assertTrue(sounds(a).wasResourcePlayed(R.raw.wrong));
    }

    /**
     * Level 4 as if downloaded and unzipped into the levels folder: the test's own data, with the
     * images of a bundled level. The game server's answer (5 levels) makes room for it.
     */
    private static void installOwnLevel4() throws Exception {
        // Polls up to 60 times at 50 ms, about 3 s, until the level count is 5, so a fourth round
        // exists for ftd_4.
        for (int i = 0; i < 60 && app().getLevelsCount() != 5; i++) {
            TestServer.idle(50);
        }
        // The folder ftd_4 under the app's levels directory holds the fourth level.
        File dir = new File(AppUtils.getLevelsDir(app()), "ftd_4");
        dir.mkdirs();
        // The bundled level 2 images are copied under the names that info.json gives as bg and
        // diff.
        Files.copy(Paths.get("src/main/assets/level2.png"), new File(dir, "l.png").toPath());
        Files.copy(Paths.get("src/main/assets/level2_diff.png"), new File(dir, "d.png").toPath());
        // Three items: items 0 and 1 have overlapping radius-50 zones 60 apart, and item 2 has two
        // radius-30 zones 80 apart around its centre 600,100.
        Files.write(new File(dir, "info.json").toPath(), ("{\"version\":1,\"levels\":[{\"bg\":\"l.png\",\"diff\":\"d.png\",\"items\":["
                + "{\"x\":200,\"y\":200,\"markType\":0,\"zones\":[{\"x\":200,\"y\":200,\"r\":50}]},"
                + "{\"x\":260,\"y\":200,\"markType\":1,\"zones\":[{\"x\":260,\"y\":200,\"r\":50}]},"
                + "{\"x\":600,\"y\":100,\"markType\":3,\"zones\":[{\"x\":560,\"y\":100,\"r\":30},{\"x\":640,\"y\":100,\"r\":30}]}]}]}").getBytes("UTF-8"));
    }

    /**
     * Opens the screen, taps every point, waits 4 s for the round-end panel and its Continue
     * button, then presses Continue.
     */
    private FTDActivity finishAndContinue(int[][] items) throws Exception {
        FTDActivity a = open(null);
        for (int[] item : items) {
            tap(a.bgImage, item[0], item[1]);
        }
        later(4000);
        a.findViewById(R.id.dialog_continue).performClick();
        return a;
    }

    /**
     * The rectangles of the right image and the items layer must match bgAttacher's in left,
     * bottom and width within 0.01, and the expected scale is compared with bgAttacher's g().
     */
    private void assertZoom(FTDActivity a, float scale) {
        RectF rect = a.bgAttacher.b();
        assertEquals(scale, a.bgAttacher.g(), 0.01f);
        for (RectF other : new RectF[]{a.bgAttacher2.b(), a.itemsAttacher.b()}) {
            assertEquals(rect.left, other.left, 0.01f);
            assertEquals(rect.bottom, other.bottom, 0.01f);
            assertEquals(rect.width(), other.width(), 0.01f);
        }
        assertLastMarkOn(a, 480, 120);
    }

    /** The last mark found stays centred on its difference on both images. */
    private static void assertLastMarkOn(FTDActivity a, int refX, int refY) {
        RectF rect = a.bgAttacher.b();
        for (ViewGroup parent : new ViewGroup[]{(ViewGroup) a.bgImage.getParent(), (ViewGroup) a.bgImage2.getParent()}) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parent.getChildAt(parent.getChildCount() - 1).getLayoutParams();
            assertEquals(rect.left + refX / 720f * rect.width(), lp.leftMargin + lp.width / 2f, 2f);
            assertEquals(rect.top + refY / 480f * rect.height(), lp.topMargin + lp.height / 2f, 2f);
        }
    }

    /**
     * The manifest's application that Robolectric created for the test.
     */
    private static FTDApplication app() {
        return (FTDApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the play screen and waits until both images are shown and the saved marks are back. */
    private FTDActivity open(Intent intent) throws Exception {
        // the ad server's config is in force first, so the round end's interstitial does not race it
        for (int i = 0; i < 60 && app().getAdManager().getAdVarData().getVersion() != 2; i++) {
            TestServer.idle(50);
        }
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(FTDActivity.class, intent).setup();
        FTDActivity a = controller.get();
        waitForImages(a);
        SoundPool soundPool = ReflectionHelpers.getField(a, "soundPool");
        // The pool's shadow is told that both sounds loaded, before any tap tries to play them.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.bonus, true);
        shadowOf(soundPool).notifyResourceLoaded(R.raw.wrong, true);
        return a;
    }

    public static void waitForImages(FTDActivity a) throws Exception {
        // Up to 60 polls of 50 ms until an attacher exists and the left image is visible, then 200
        // ms more of main-looper time.
        for (int i = 0; i < 60 && (a.getBgAttacher() == null || a.bgImage.getVisibility() != View.VISIBLE); i++) {
            TestServer.idle(50);
        }
        later(200);
    }

    public static void later(long millis) {
        // Runs the main looper's tasks that fall due within the given time and moves its clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static org.robolectric.shadows.ShadowSoundPool sounds(FTDActivity a) {
        // soundPool is private, so it is read by reflection.
        return shadowOf((SoundPool) ReflectionHelpers.getField(a, "soundPool"));
    }

    private static String status(FTDActivity a) {
        return ((TextView) a.findViewById(R.id.change_status_txt)).getText().toString();
    }

    /** The marks on the left image (after the image and the items view) and on the right one. */
    private static int[] marks(FTDActivity a) {
        // E.g. after one find the left parent has 3 children and the right one 2, giving 1 and 1.
        return new int[]{((ViewGroup) a.bgImage.getParent()).getChildCount() - 2, ((ViewGroup) a.bgImage2.getParent()).getChildCount() - 1};
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog assertDialog(String title, String message) {
        // Only the latest dialog is read, so a check made when no new dialog opened sees an older
        // one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        if (message != null) {
            assertEquals(message, shadowOf(dialog).getMessage().toString());
        }
        return dialog;
    }

    private static void touch(View image, float x, float y, int action, long after) {
        long time = SystemClock.uptimeMillis();
        // after shifts only the event time, not the clock, so a move 20 ms after a down looks 20
        // ms later to the gesture handling.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + after, action, x, y, 0));
    }

    /** Two taps 100 ms apart at one point of the view, in pixels. */
    private static void doubleTap(View image, float x, float y) {
        touch(image, x, y, MotionEvent.ACTION_DOWN, 0);
        touch(image, x, y, MotionEvent.ACTION_UP, 50);
        touch(image, x, y, MotionEvent.ACTION_DOWN, 150);
        touch(image, x, y, MotionEvent.ACTION_UP, 200);
        // The timeout wait lets the next gesture start fresh.
        later(ViewConfiguration.getDoubleTapTimeout());
    }

    /**
     * A tap at a point of the 720x480 reference space, through the image's touch listener, then
     * the wait after which no second tap can make it a double tap.
     */
    public static void tap(View image, float refX, float refY) {
        // E.g. refX 150 on a view 360 px wide gives x 75.
        float x = refX / 720f * image.getWidth();
        float y = refY / 480f * image.getHeight();
        touch(image, x, y, MotionEvent.ACTION_DOWN, 0);
        touch(image, x, y, MotionEvent.ACTION_UP, 50);
        later(ViewConfiguration.getDoubleTapTimeout());
    }
}
