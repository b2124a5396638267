/*
 * Checks the AdManager that the application builds. This covers the start-up hello and config
 * fetch against the stub server, server failover, and how a placement's part is picked. Each test
 * first idles so the start-up fetch is done. It then inspects the fetched data, or puts a changed
 * config in force through AdTestData. Building new AdManager(app, app, app) acts as a restart: the
 * new manager reads the config stored in the "advar_prefs" preferences and sends its own hello.
 */
package com.brirelin.advar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.TestServer;
import com.brirelin.common.Constants.AD_TYPE;
import com.brirelin.common.Constants.AD_WHERE;
import com.brirelin.common.Constants.NOT_REWARDABLE_PROCESS;
import com.brirelin.common.storage.ServerInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Ad configuration through the app's own application as AdHost: the hello and config from the ad
 * server stand-in, failover between ad servers, and the rules by which a placement's part is
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void adConfig_newerVersionIsFetchedStoredUsedAfterRestartAndListenersAreTold() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // Cast to the concrete class, since getAdVarData and getServerChooser are used here and
        // the application hands out an AdController.
        AdManager ads = (AdManager) app.getAdManager();
        // until the ad server answers, the app's default ad data (assets) is in force
        assertEquals(1, ads.getAdVarData().getVersion());
        assertEquals("varrav", ads.getBlankBannerType());
        // Built but not set up. It only gives the listener a context.
        Activity screen = Robolectric.buildActivity(FTDMainActivity.class).get();
        // Registered before the config arrives. The later isInitialized check then shows the
        // manager told its listeners once the fetch completed.
        InterstitialManager listener = new InterstitialManager(AD_WHERE.GAME_WIN_SCREEN_INTERSTITIAL, screen, ads, null);
        ads.addListener(listener);
        assertFalse(listener.isInitialized(AD_TYPE.CHARTBOOST));

        // Long enough for the hello and the config request to the stub server to complete and be
        // posted back.
        TestServer.idle(1500);

        // hello answered 2, newer than nothing stored: the config was fetched
        assertEquals(2, ads.getAdVarData().getVersion());
        assertEquals("thank", ads.getBlankBannerType());
        // the listener was told and set up the SDK whose key came with the config
        assertTrue(listener.isInitialized(AD_TYPE.CHARTBOOST));
        // stored: a restarted ad manager uses it at once
        assertEquals(2, new AdManager(app, app, app).getAdVarData().getVersion());
    }

    @Test
    public void adConfig_serverThatDoesNotAnswerIsMarkedAndTheNextOneIsTried() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // Lets the start-up fetch finish first, so it cannot overwrite the preferences written
        // below.
        TestServer.idle(1000);
        // the config stored by an earlier run names two ad servers; on the second one the stand-in
        // has no ad data, so it answers no hello
        JsonObject stored = AdTestData.config();
        stored.addProperty("version", 1);
        JsonArray servers = stored.getAsJsonArray("adVarServers");
        // deepCopy keeps the first entry unchanged. Both entries keep the same weight, so a
        // chooser picks either one.
        JsonObject gone = servers.get(0).getAsJsonObject().deepCopy();
        gone.addProperty("name", "/gone/");
        servers.add(gone);
        // commit writes at once, so the AdManagers built next find this config in "k_s_av_d".
        app.getSharedPreferences("advar_prefs", Context.MODE_PRIVATE).edit().putString("k_s_av_d", stored.toString()).commit();

        // a restart sends its hello to the chosen server; take one that chose the silent server
        AdManager ads;
        // The chooser picks a server by chance, so managers are built until one picks "/gone/".
        // With equal weights, each try does so about half the time.
        do {
            ads = new AdManager(app, app, app);
        } while (!"/gone/".equals(ads.getServerChooser().getServerName()));
        // Kept so that its weight can be looked up after the hello has failed.
        ServerInfo silent = (ServerInfo) ads.getServerChooser().getServer();

        TestServer.idle(1500);

        // The server that gave no answer drops to weight 0. The chooser moves on to "/ads/", whose
        // hello leads to the version 2 config.
        assertEquals(0, ads.getServerChooser().getServerWeight(silent));
        assertEquals("/ads/", ads.getServerChooser().getServerName());
        assertEquals(2, ads.getAdVarData().getVersion());
    }

    @Test
    public void adPart_fallsBackWhenNotPickedAdFreeAvoidedInstalledOrOutOfLocale() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        AdController ads = app.getAdManager();
        TestServer.idle(1000);
        // The closing brace of this part is left off and is added where the string is used below.
        String promo = "{\"adType\": \"sg\", \"kind\": \"banner\", \"id\": \"b\", \"weight\": 1, \"packageId\": \"com.example.promoapp1\", \"reward\": 50, \"defaultLoc\": \"en\", \"port\": {\"en\": \"promo_banner_en.png\"}";

        AdTestData.use(ads, AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [" + promo + "}]}}"));
        // A null avoid set lets the block's only part be picked. Its "sg" type gives SELF_GAME.
        assertEquals(AD_TYPE.SELF_GAME, part(ads, null));
        // With SELF_GAME avoided, no part is left and the pick falls back to SITE.
        assertEquals(AD_TYPE.SITE, part(ads, Collections.singleton(AD_TYPE.SELF_GAME)));

        // the placement's tier bought: ad free
        app.setAdsFreeStatus(300);
        assertEquals(AD_TYPE.SITE, part(ads, null));
        app.setAdsFreeStatus(200);
        assertEquals(AD_TYPE.SELF_GAME, part(ads, null));

        // a promoted app already installed is not promoted
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.promoapp1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // A promo whose packageId is installed is dropped, so the fallback is picked again.
        assertEquals(AD_TYPE.SITE, part(ads, null));

        // probability 0, and a part kept only for other locales
        AdTestData.use(ads, AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 0, \"parts\": [{\"adType\": \"am\", \"id\": \"x\", \"weight\": 1}]}}"));
        // With probability 0 the block never yields its part.
        assertEquals(AD_TYPE.SITE, part(ads, null));
        // locType "in" keeps the part only for the listed locales. The test's locale is not "ru",
        // so the part is dropped.
        AdTestData.use(ads, AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [{\"adType\": \"am\", \"id\": \"x\", \"weight\": 1, \"loc\": {\"locType\": \"in\", \"locs\": [\"ru\"]}}]}}"));
        assertEquals(AD_TYPE.SITE, part(ads, null));
        // locType "out" drops the part only in "ru", so elsewhere the "am" part is picked as
        // ADMOB.
        AdTestData.use(ads, AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [{\"adType\": \"am\", \"id\": \"x\", \"weight\": 1, \"loc\": {\"locType\": \"out\", \"locs\": [\"ru\"]}}]}}"));
        assertEquals(AD_TYPE.ADMOB, part(ads, null));
    }

    private static AD_TYPE part(AdController ads, java.util.Set<AD_TYPE> avoid) {
        // Asks for the placement that the "pl_b" blocks above feed. SKIP is passed for the
        // non-rewardable case.
        return ads.getAdPart(AD_WHERE.LEVEL_PACKS_LIST_BANNER, avoid, NOT_REWARDABLE_PROCESS.SKIP).getAdType();
    }
}
