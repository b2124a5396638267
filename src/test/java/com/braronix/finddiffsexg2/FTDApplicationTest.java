/*
 * Checks the manifest's application right after start-up: its bundled rounds, server addresses, ad
 * config and uuid. It then checks that the launcher activity opens the main menu showing the game
 * name.
 */
package com.braronix.finddiffsexg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brirelin.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FTDApplicationTest {

    @Test
    public void applicationStartsAndTheLauncherOpensTheMainMenu() {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();

        // Three bundled rounds in the default pack.
        assertEquals(3, app.loadLevelPackRounds(null).size());
        // Both server choosers point at the local address.
        assertEquals("127.0.0.1", app.getServerChooser().getServerIp());
        assertEquals("127.0.0.1", app.getLevelServerChooser().getServerIp());
        // Ad config version 1, with a block for the game-win-screen interstitial.
        assertEquals(1, app.getAdManager().getAdVarData().getVersion());
        assertNotNull(app.getAdManager().getAdVarData().getAdBlock(Constants.AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL));
        // A uuid exists right after start-up.
        assertNotNull(app.getUuid());

        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        TextView name = menu.findViewById(R.id.ftd3like_menu_game_name);
        assertEquals(app.getString(R.string.menu_game_name), name.getText().toString());
    }
}
