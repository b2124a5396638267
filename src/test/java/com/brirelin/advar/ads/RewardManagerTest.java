/*
 * Follows a self-promo install reward from click to payment. Clicking the levels screen's promo
 * banner stores a pending reward. Each build of the main menu runs a resume, which checks pending
 * rewards against the installed packages. It pays the coins once the app is installed, shows a
 * toast and logs the install, and a later resume pays nothing more.
 */
package com.brirelin.advar.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.TestServer;
import com.brirelin.template.ftclike.ftd3like.FTD3LikeLevelsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Install rewards: a clicked self-promo waits as a pending reward until its app is installed;
 * the next resume then pays its coins once, with a toast, and logs the install.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void clickedSelfPromo_isPaidOnceOnTheResumeAfterItsAppIsInstalled() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        TestServer.idle(1000);
        // The "pl_b" block holds only a self-promo banner for promoapp1 with a reward of 50.
        AdTestData.use(app.getAdManager(), AdTestData.configWithBlocks("{\"pl_b\": {\"probability\": 100, \"parts\": [{\"adType\": \"sg\", \"kind\": \"banner\", \"id\": \"b\", \"weight\": 1, "
                + "\"packageId\": \"com.example.promoapp1\", \"reward\": 50, \"defaultLoc\": \"en\", \"port\": {\"en\": \"promo_banner_en.png\"}}]}}"));
        ActivityController<FTD3LikeLevelsActivity> levels = Robolectric.buildActivity(FTD3LikeLevelsActivity.class).setup();
        ((ViewGroup) levels.get().findViewById(R.id.admob_ll)).getChildAt(0).performClick();
        // Moves the levels screen out of the foreground before the menu is resumed.
        levels.pause().stop();

        // not installed yet: the menu's resume pays nothing
        assertEquals("100", coinsOnMenu());

        PackageInfo promo = new PackageInfo();
        promo.packageName = "com.example.promoapp1";
        shadowOf(app.getPackageManager()).installPackage(promo);
        // 100 plus the reward of 50 gives 150.
        assertEquals("150", coinsOnMenu());
        assertEquals("You received 50 coins\n\nfor installing: \ncom.example.promoapp1", ShadowToast.getTextOfLatestToast());
        // The install is logged under the "FlurryAgent" tag, naming the placement and the package.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.equals("Promo Installed AdVar W {pl_b=com.example.promoapp1}")));

        // paid once
        assertEquals("150", coinsOnMenu());
        assertEquals(150, app.getCoins());
    }

    /** Resumes the main menu and returns the coins it shows. */
    private static String coinsOnMenu() {
        // setup runs create, start and resume, so each call is one resume of the menu.
        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        return ((TextView) menu.findViewById(R.id.ftd3like_menu_coins)).getText().toString();
    }
}
