/*
 * Runs the settings screen against the application's stored state: progress is seeded first, then
 * the sound switch, the progress reset and the three ad-free tiers are checked by reading values
 * back from the application. Each confirmation goes through yes, which checks the latest dialog's
 * title before pressing its positive button, so the expected titles also fix the order in which
 * the dialogs must appear.
 */
package com.brirelin.template.ftclike.ftd3like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.levelpack.storage.LevelSD;
import com.brirelin.template.AppsForCoinsActivity;
import com.brirelin.template.levelpack.storage.LevelPackSD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen: sound, the progress reset and the three ad-free tiers bought with coins.
 */
@RunWith(RobolectricTestRunner.class)
public class FTD3LikeSettingsActivityTest {

    @Test
    public void settings_soundResetAndAdFreeTiersWithTheirPricesAndTheCoinsScreenWhenShort() {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // Progress is seeded before the screen starts so that the reset has something to clear:
        // round 2, and one difference found in level 0.
        app.setCurrentRound(2);
        LevelPackSD<LevelSD> progress = app.loadLevelPackSD(null);
        LevelSD found = new LevelSD(3, false);
        found.setDifferenceFound(0);
        progress.setLevelSD(0, found);
        app.saveLevelPackSD(progress);
        // Checking that the seeded progress is above zero makes the zero after the reset a real
        // change.
        assertTrue(app.loadLevelPackRounds(null).get(0).getLevelSD().getProgress() > 0f);
        FTD3LikeSettingsActivity settings = Robolectric.buildActivity(FTD3LikeSettingsActivity.class).setup().get();

        TextView sound = settings.findViewById(R.id.sound_state);
        assertEquals("On", sound.getText().toString());
        sound.performClick();
        assertEquals("Off", sound.getText().toString());
        // Reloading from storage shows that the click saved the setting rather than only
        // relabelling the view.
        app.loadSoundSetting();
        assertFalse(app.isSoundEnabled());

        settings.findViewById(R.id.reset).performClick();
        yes("Reset all the progress of the game");
        assertEquals(0, app.getCurrentRound());
        assertNull(app.getSavedLevelPackData(null));
        assertEquals(0f, app.loadLevelPackRounds(null).get(0).getLevelSD().getProgress(), 0f);

        // 100 coins are not enough for the first tier: the dialog leads to the coins screen
        settings.findViewById(R.id.ad_free_bttn).performClick();
        // With 100 coins against a price of 300, the purchase dialog is followed by a second one,
        // and confirming that second dialog opens the coins screen.
        yes("Remove ads for 300 coins");
        yes("Not enough coins");
        assertEquals(AppsForCoinsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, app.getAdsFreeStatus());
        assertEquals(100, app.getCoins());

        // each tier bought lowers the price of the next one
        app.setCoins(1000);
        settings.findViewById(R.id.ad_free_bttn).performClick();
        yes("Remove ads for 300 coins");
        // Each tier raises the ad-free status by 100, from 0 to 100, 200 and 300.
        assertTier(app, settings, R.id.ad_free_bttn, 100, 700);
        settings.findViewById(R.id.add_free_plus_icon).performClick();
        yes("Remove more ads for 300 coins");
        assertTier(app, settings, R.id.add_free_plus_icon, 200, 400);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_free_txt).getVisibility());
        settings.findViewById(R.id.add_free_plus_plus_icon).performClick();
        yes("Remove all ads for 400 coins");
        assertTier(app, settings, R.id.add_free_plus_plus_icon, 300, 0);
        // The ad-free label stays visible through the second tier and is hidden only after the
        // third.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.ad_free_txt).getVisibility());
    }

    private static void assertTier(FTDApplication app, FTD3LikeSettingsActivity settings, int button, int status, int coins) {
        assertEquals(status, app.getAdsFreeStatus());
        assertEquals(coins, app.getCoins());
        assertEquals(View.INVISIBLE, settings.findViewById(button).getVisibility());
    }

    private static void yes(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
