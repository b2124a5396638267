/*
 * Plays a round of level 1 to its end with a config where the win screen's interstitial is a
 * self-promo that leads to the "ep_td" dialog, and where the win banner is a blank "si" banner. It
 * then checks the dialog's texts and buttons, the stored pending reward, and the opened store
 * page. A second test puts two network interstitial parts in force. It checks which type is last
 * tried, with preloadIntst on and off. The game helpers tap, later and waitForImages come from
 * FTDActivityTest.
 */
package com.brirelin.advar.ads;

import static com.braronix.finddiffsexg2.FTDActivityTest.later;
import static com.braronix.finddiffsexg2.FTDActivityTest.tap;
import static com.braronix.finddiffsexg2.FTDActivityTest.waitForImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braronix.finddiffsexg2.FTDActivity;
import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.TestServer;
import com.brirelin.common.Constants.AD_TYPE;
import com.brirelin.common.Constants.AD_WHERE;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The round end's ads: the win screen's banner and the interstitial, whose self-promo part shows
 * the end-of-pack promo dialog; a network interstitial that fails falls back and is retried.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void roundEnd_winBannerAndPromoDialogWhoseYesRecordsTheRewardAndOpensTheStore() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // Waits for the start-up fetch so it cannot replace the config put in force below.
        TestServer.idle(1000);
        // the stand-in's config (preloading, 1-3 s pause) with one part per placement
        JsonObject config = AdTestData.config();
        JsonObject blocks = config.getAsJsonObject("blocks");
        config.addProperty("version", 100);
        // This part's "where" points to the "ep_td" dialog block that the config file already
        // holds, so showing the interstitial opens that dialog.
        blocks.add("ws_i", JsonParser.parseString("{\"probability\": 100, \"parts\": [{\"adType\": \"sg\", \"kind\": \"interstitial\", \"id\": \"i\", \"weight\": 1, \"where\": \"ep_td\"}]}"));
        blocks.add("ws_b", JsonParser.parseString("{\"probability\": 100, \"parts\": [{\"adType\": \"si\", \"id\": \"ad_si\", \"weight\": 1}]}"));
        AdTestData.use(app.getAdManager(), config);

        FTDActivity play = Robolectric.buildActivity(FTDActivity.class).setup().get();
        ImageView image = play.findViewById(R.id.image_bg);
        waitForImages(play);
        // Image coordinates of the three differences in level 1. Tapping all of them ends the
        // round.
        int[][] level1 = {{150, 150}, {480, 120}, {600, 400}};
        for (int[] item : level1) {
            tap(image, item[0], item[1]);
        }
        // Time for the round-end dialog and its banner to appear.
        later(1000);
        assertEquals(View.VISIBLE, play.findViewById(R.id.dialog_round_end).getVisibility());
        ViewGroup winBanner = play.findViewById(R.id.admob_win_ll);
        assertEquals(R.drawable.baner_thank_640_100_en, shadowOf(((ImageView) winBanner.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // the preloaded promo shows after the configured pause
        later(3000);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promo.isShowing());
        // The title carries the part's reward of 50.
        assertEquals("Get 50 coins", shadowOf(promo).getTitle().toString());
        assertEquals("Install Promo App One and get 50 coins.", shadowOf(promo).getMessage().toString());
        promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's work is posted to the main thread, so the looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.promoapp1", shadowOf(play).getNextStartedActivity().getDataString());
        String rewards = app.getSharedPreferences("advar_reward_prefs", Context.MODE_PRIVATE).getString("reward_data_key", "");
        // The pending entry holds the reward of 50, the app's name and the "ep_td" placement. The
        // whole entry is matched as one substring, so a change to its field order breaks the
        // check.
        assertTrue(rewards, rewards.contains("\"pending\":{\"com.example.promoapp1\":{\"priority\":50,\"url\":\"Promo App One\",\"token\":\"ep_td\"}}"));

        // a promo without a reward shows its other texts; answered before its icon has come, it
        // is not shown again with the icon (an icon of its own, so none is in memory yet)
        JsonObject noReward = blocks.getAsJsonObject("ep_td").getAsJsonArray("parts").get(0).getAsJsonObject();
        noReward.addProperty("reward", 0);
        noReward.add("icon", JsonParser.parseString("{\"en\": \"promo_icon_no_reward.png\"}"));
        AdTestData.use(app.getAdManager(), config);
        // Shows the dialog directly, without playing another round.
        new EndPackPromo(AD_WHERE.END_PACK_TEXT_DIALOG, play, app.getAdManager(), null, null).showEndPackPromo(false);
        promo = ShadowAlertDialog.getLatestAlertDialog();
        // The button is pressed at once, before the icon can have been fetched from the server.
        promo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Try Promo App One", shadowOf(promo).getTitle().toString());
        assertEquals("Another puzzle game from us.", shadowOf(promo).getMessage().toString());
        // Gives the icon fetch time to finish. The dialog that was already answered must not come
        // back with it.
        TestServer.idle(1000);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void failedNetworkInterstitial_isRetriedWithoutTheFailedTypesThenFallsBack() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        TestServer.idle(1000);
        JsonObject config = AdTestData.configWithBlocks("{\"ws_i\": {\"probability\": 100, \"parts\": ["
                + "{\"adType\": \"am\", \"id\": \"ca-app-pub-0000000000000000/3333333333\", \"weight\": 1},"
                + "{\"adType\": \"cb\", \"subTypeId\": \"interstitial\", \"weight\": 1}]}}");
        // Set to false here, with the same value kept for both halves of this test.
        config.addProperty("prvtIntstInGp", false);
        Activity screen = Robolectric.buildActivity(FTDMainActivity.class).setup().get();

        // retry on: each failed type is left out of the next pick until only the fallback is left
        AdTestData.use(app.getAdManager(), config);
        // Built after use, so it reads the config now in force.
        InterstitialManager interstitial = new InterstitialManager(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, screen, app.getAdManager(), null);
        interstitial.callInterstitial();
        TestServer.idle(300);
        // Both network types failed and were left out of later picks, so the last type tried is
        // the fallback SITE.
        assertEquals(AD_TYPE.SITE, interstitial.getLastAdType());

        // retry off: the failed part stays the last one
        config.addProperty("preloadIntst", false);
        AdTestData.use(app.getAdManager(), config);
        interstitial = new InterstitialManager(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, screen, app.getAdManager(), null);
        interstitial.callInterstitial();
        TestServer.idle(300);
        // Only shows the last type is not the fallback. Either network type may have been picked.
        assertNotEquals(AD_TYPE.SITE, interstitial.getLastAdType());
    }
}
