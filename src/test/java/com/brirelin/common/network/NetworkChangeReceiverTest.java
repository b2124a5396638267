/*
 * Exercises recovery after the game servers fail to answer at application start. The test first
 * confirms the start-time state with no server: two unanswered version checks are logged, there is
 * no server version, the ad data is at version 1, and the lists show their bundled pack and level
 * counts. It then starts the server, drops the network and restores it through connectivity
 * broadcasts. The version check that follows must refresh the application, the ad manager and both
 * lists already built. The server is created inside the test, so stopServer depends on that test
 * having run first.
 */
package com.brirelin.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.TestServer;
import com.brirelin.template.R;
import com.brirelin.template.ftclike.FTCGameLikeLevelPackActivity;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The server stand-in is down while the application starts, so no server answers the start's
 * requests; it comes up while the network is away.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private static HttpServer server;

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Changes the active network in the shadow ConnectivityManager and then broadcasts the
     * connectivity action, because receivers react only to the broadcast. A null info means no
     * network.
     */
    private static void setNetwork(FTDApplication app, NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void serverNotAnsweringThenNetworkBack_reachesApplicationAdManagerAndScreens() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        TestServer.idle(1000);
        int unanswered = 0;
        // Counts the log lines under the app's tag that start with the null-response message, one
        // for each version check that got no answer.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("varrav_tmplt")) {
            unanswered += item.msg.startsWith("checkVersion postExecute response==null") ? 1 : 0;
        }
        // each of the two game servers was marked in turn
        assertEquals(2, unanswered);
        assertNull(app.getServerVersion());
        assertEquals(1, app.getAdManager().getAdVarData().getVersion());
        // Both activities are built while no server answers, and the asserts further down read the
        // same adapters, so the lists must update without being rebuilt.
        ListView packs = Robolectric.buildActivity(FTCGameLikeLevelPackActivity.class).setup().get().findViewById(R.id.levelpack_list);
        ListView levels = Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup().get().findViewById(R.id.list);
        assertEquals(1, packs.getAdapter().getCount());
        assertEquals(3, levels.getAdapter().getCount());

        server = TestServer.start();
        setNetwork(app, null);
        // past the 5 s in which a network change sends no second version check
        TestServer.idle(5000);
        // Losing the network must not by itself produce a server version.
        assertNull(app.getServerVersion());
        setNetwork(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestServer.idle(1500);
        assertNotNull(app.getServerVersion());
        assertEquals(2, app.getAdManager().getAdVarData().getVersion());
        assertEquals(3, packs.getAdapter().getCount());
        assertEquals(8, levels.getAdapter().getCount());
    }
}
