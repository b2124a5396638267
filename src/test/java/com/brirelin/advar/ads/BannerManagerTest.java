/*
 * Checks the levels screen's banner for each kind of part. Each step puts in force a config whose
 * "pl_b" block holds a single part, then opens the screen anew through banner(). The banner
 * therefore reflects the config in force when that screen was built. Bundled images are identified
 * by the resource id the shadow drawable was created from. Clicks are checked through the intent
 * recorded on the application.
 */
package com.brirelin.advar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.TestServer;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The banner of the levels screen, for each kind of part its placement can hold. (The win
 * screen's banner is shown in InterstitialManagerTest, at the round end.)
 */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    /**
     * %s is filled with the image file name. The rest is the same self-promo banner part used in
     * the other tests.
     */
    private static final String PROMO = "{\"adType\": \"sg\", \"kind\": \"banner\", \"id\": \"b\", \"weight\": 1, \"packageId\": \"com.example.promoapp1\", \"reward\": 50, \"defaultLoc\": \"en\", \"port\": {\"en\": \"%s\"}}";
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void levelsScreenBanner_showsBlankSelfPromoOrNetworkBannerAndTheFallbackWhenAdFree() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // the default ad data: the blank "varrav" banner without a URL, not clickable
        View banner = banner();
        assertEquals(R.drawable.baner_varrav_640_100, shadowOf(((ImageView) banner).getDrawable()).getCreatedFromResId());
        assertFalse(banner.hasOnClickListeners());

        // Waits for the start-up fetch so it cannot overwrite the configs put in force below.
        TestServer.idle(1000);
        // self-promo whose image ships with the app: the bundled drawable, whatever the name's
        // case; a click opens the store
        AdTestData.use(app.getAdManager(), AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [" + String.format(PROMO, "Promo_Banner_EN.png") + "]}}"));
        banner = banner();
        assertEquals(R.drawable.promo_banner_en, shadowOf(((ImageView) banner).getDrawable()).getCreatedFromResId());
        banner.performClick();
        assertEquals("market://details?id=com.example.promoapp1", shadowOf(app).getNextStartedActivity().getDataString());

        // self-promo whose image does not ship: fetched from the ad server's resource URL
        AdTestData.use(app.getAdManager(), AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [" + String.format(PROMO, "promo_banner_2_en.png") + "]}}"));
        banner = banner();
        assertNotNull(((ImageView) banner).getDrawable());
        // With no bundled drawable, the manager stores a URL for the image under its name, on the
        // server's resource path for this app.
        assertTrue(app.getAdManager().getServerValue("promo_banner_2_en.png").contains("/ads/resource/com.braronix.finddiffsexg2?resId=promo_banner_2_en.png"));

        // a network banner through its SDK's stand-in
        JsonObject admob = AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [{\"adType\": \"am\", \"id\": \"ca-app-pub-0000000000000000/1111111111\", \"weight\": 1}]}}");
        AdTestData.use(app.getAdManager(), admob);
        // A network part yields the Google Mobile Ads AdView in the container instead of an
        // ImageView.
        assertTrue(banner() instanceof com.google.android.gms.ads.AdView);

        // all ads bought off: the fallback, the config's blank "thank" banner, clickable to its URL
        app.setAdsFreeStatus(300);
        banner = banner();
        assertEquals(R.drawable.baner_thank_640_100_en, shadowOf(((ImageView) banner).getDrawable()).getCreatedFromResId());
        banner.performClick();
        assertEquals("market://details?id=com.example.promoapp1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void blankThankBanner_isRussianInTheRussianLocale() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        TestServer.idle(1000);
        // An "si" part leads to the blank "thank" banner.
        AdTestData.use(app.getAdManager(), AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [{\"adType\": \"si\", \"id\": \"ad_si\", \"weight\": 1}]}}"));
        assertEquals(R.drawable.baner_thank_640_100_ru, shadowOf(((ImageView) banner()).getDrawable()).getCreatedFromResId());
    }

    /** Opens the levels screen, waits for its banner and returns the banner's view. */
    private static View banner() throws Exception {
        ActivityController<FTD3LikeLevelsActivity> levels = Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup();
        // Gives the banner time to be created and added, including any image loaded from the
        // server.
        TestServer.idle(500);
        ViewGroup container = levels.get().findViewById(R.id.admob_ll);
        // Exactly one child is expected. Anything else means the banner was not added, or was
        // added twice.
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        // Pausing and stopping moves the screen out of the foreground before the next one is
        // built.
        levels.pause().stop();
        return banner;
    }
}
