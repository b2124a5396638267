/*
 * Checks what the start-time version check leaves in FTDApplication and how the play screen shows
 * it once every level is finished. After waiting for the start's requests, the application reports
 * 5 installed and 8 expected levels and asks for a pack update. It also keeps the game data in
 * shared preferences under "gd". Storing the three bundled levels as finished with saveLevelPackSD
 * makes the play screen show its "soon" panel with these counts and the update text. That panel's
 * new-version button starts a store intent.
 */
package com.brirelin.template.ftclike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDActivity;
import com.braronix.finddiffsexg2.FTDApplication;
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

/**
 * The version check at start against the game server stand-in. Its failure and the listeners are
 * in NetworkChangeReceiverTest, where the stand-in is down at start.
 */
@RunWith(RobolectricTestRunner.class)
public class FTCGameLikeApplicationTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void versionCheck_appliesAndStoresTheGameDataThePlayScreenShowsWhenNoLevelIsLeft() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        TestServer.idle(1000);
        assertEquals(5, app.getLevelsCount());
        assertEquals(8, app.getExpectedLevelsCount());
        assertTrue(app.needsLevelPacksUpdate());
        assertTrue(app.getSharedPreferences("brirelin", Context.MODE_PRIVATE).getString("gd", "").contains("March 2026"));

        LevelPackSD<LevelSD> sd = new LevelPackSD<>();
        // Each LevelSD gets difference 0 marked as found. With all three bundled levels stored
        // this way, the play screen has no level left to open.
        for (int idx = 0; idx < 3; idx++) {
            LevelSD levelSD = new LevelSD(1, false);
            levelSD.setDifferenceFound(0);
            sd.setLevelSD(idx, levelSD);
        }
        app.saveLevelPackSD(sd);
        FTDActivity game = Robolectric.buildActivity(FTDActivity.class).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(R.id.soon).getVisibility());
        assertEquals("5", ((TextView) game.findViewById(R.id.levels_has)).getText().toString());
        assertEquals("8", ((TextView) game.findViewById(R.id.levels_expected)).getText().toString());
        assertEquals("March 2026", ((TextView) game.findViewById(R.id.update_date)).getText().toString());
        game.findViewById(R.id.bttn_new_version).performClick();
        // The click does not open a screen inside the app; it starts an external intent, whose
        // data string is checked through the shadow activity.
        assertEquals("market://details?id=com.braronix.finddiffsexg3", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
