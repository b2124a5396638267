/*
 * Tests ServerChooser and RestUtils.getRestCmd against server lists parsed from JSON with Gson.
 * The chooser helper wraps the parsed list in an IServerListProvider that always returns that same
 * list, so each test works on a fixed set of servers. The tests cover URL building, weighted
 * choice, skipping servers marked unavailable, and the case where every weight is zero.
 */
package com.brirelin.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirelin.common.storage.ServerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;

public class ServerChooserTest {

    private static ServerChooser<ServerInfo> chooser(String json) {
        final List<ServerInfo> servers = new Gson().fromJson(json, new TypeToken<List<ServerInfo>>() {}.getType());
        return new ServerChooser<ServerInfo>(new IServerListProvider<ServerInfo>() {
            @Override
            public List<ServerInfo> getServers() {
                return servers;
            }
        });
    }

    @Test
    public void restCmdJoinsParamsWithQuestionMarkOrAmpersand() {
        ServerChooser<ServerInfo> chooser = chooser("[{ip:'127.0.0.1',port:'8765',name:'/game/',weight:1}]");
        // The URL is built from ip, port and name followed by the command. Extra params go after
        // "?", or after "&" when the command already has a query. A null params adds nothing.
        assertEquals("http://127.0.0.1:8765/game/hello?t=1", RestUtils.getRestCmd("hello", chooser, "t=1"));
        assertEquals("http://127.0.0.1:8765/game/hello?a=2&t=1", RestUtils.getRestCmd("hello?a=2", chooser, "t=1"));
        assertEquals("http://127.0.0.1:8765/game/hello", RestUtils.getRestCmd("hello", chooser, null));
    }

    @Test
    public void choosesInProportionToTheWeights() {
        ServerChooser<ServerInfo> chooser = chooser("[{ip:'a',port:'1',name:'/',weight:1},{ip:'b',port:'1',name:'/',weight:3}]");
        int b = 0;
        for (int i = 0; i < 4000; i++) {
            chooser.choseNextServer();
            if ("b".equals(chooser.getServerIp())) {
                b++;
            }
        }
        // With weights 1 and 3, b should come up about three times in four, so about 3000 of 4000.
        // The window from 2800 to 3200 leaves room for random spread.
        assertTrue("b chosen " + b + " of 4000", b > 2800 && b < 3200);
    }

    @Test
    public void unavailableServerIsSkippedUntilCleared() {
        ServerChooser<ServerInfo> chooser = chooser("[{ip:'a',port:'1',name:'/',weight:1},{ip:'b',port:'1',name:'/',weight:1}]");
        String first = chooser.getServerIp();
        chooser.markCurrentServerAsUnavailable();
        for (int i = 0; i < 50; i++) {
            // Once the first server is marked unavailable, every later choice must land on the
            // other one.
            assertTrue(chooser.choseNextServer());
            assertFalse(first.equals(chooser.getServerIp()));
        }
        chooser.markCurrentServerAsUnavailable();
        // With both servers marked, no choice is left, so choseNextServer returns false and the ip
        // is null until clearUnavailableServers is called.
        assertFalse(chooser.choseNextServer());
        assertNull(chooser.getServerIp());
        chooser.clearUnavailableServers();
        assertTrue(chooser.choseNextServer());
    }

    @Test
    public void noServerWhenEveryWeightIsZero() {
        ServerChooser<ServerInfo> chooser = chooser("[{ip:'a',port:'1',name:'/',weight:0}]");
        assertFalse(chooser.isServerChosed());
        assertNull(chooser.getServer());
    }
}
