/*
 * Drives the coins screens through the real application object. A package is first marked
 * installed in the shadow package manager, then the main menu is built and given time to load from
 * the stub server. Robolectric records started activities instead of launching them, so each
 * screen checks the intent the previous one sent and then builds the next screen by hand. Outcomes
 * are checked in list rows, in the stored reward preferences, in toasts and in the coin count.
 */
package com.bravaren.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braronix.finddiffsexg2.FTDApplication;
import com.braronix.finddiffsexg2.FTDMainActivity;
import com.braronix.finddiffsexg2.R;
import com.braronix.finddiffsexg2.TestServer;
import com.bravaren.template.buycoins.BuyCoinsActivity;
import com.bravaren.template.getcoins.GetCoinsActivity;
import com.bravaren.template.getcoins.SelfPromoLoader;
import com.brirelin.template.AppsForCoinsActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The coins screens: the app's coins screen (apps for coins, from the ad server's config), the
 * buy-coins offers with the billing stand-in answering unpaid, and the promo list.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsScreensTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void coinsScreen_listsAppsForCoinsNotInstalledAndBuyCoinsEndsUnpaid() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        // promoapp2 counts as installed, so it is left out of the list and only promoapp1 remains.
        // That is why one row is expected.
        install(app, "com.example.promoapp2");
        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        // Gives the menu's start-up requests to the server 1.5 s to finish, so that the coins
        // config is in place before the coins screen reads it.
        TestServer.idle(1500);
        app.openCoinsScreen(menu);
        // openCoinsScreen only sends an intent. The screen itself is built on the next lines.
        assertEquals(AppsForCoinsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Activity apps = Robolectric.buildActivity(AppsForCoinsActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.listview);
        // Without layout the ListView has no child rows. populateItems makes it create them, so
        // getChildCount and getChildAt work.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("Promo App One", text(list.getChildAt(0), R.id.name));
        assertEquals("Install it and get 50 coins.", text(list.getChildAt(0), R.id.description));
        assertEquals("50", text(list.getChildAt(0), R.id.coins));
        shadowOf(list).performItemClick(0);
        assertEquals("market://details?id=com.example.promoapp1", shadowOf(apps).getNextStartedActivity().getDataString());
        // The click stores a pending reward keyed by promoapp1. The stored JSON is only checked by
        // substring, so its other fields may change freely.
        assertTrue(app.getSharedPreferences("advar_reward_prefs", Context.MODE_PRIVATE).getString("reward_data_key", "").contains("\"pending\":{\"com.example.promoapp1\""));

        apps.findViewById(R.id.get_coins).performClick();
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
        Activity buy = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        // Each of the five offer buttons carries its coin amount and price. If the offer texts
        // change, these lines must change with them.
        assertEquals("400 coins for 0.99$", text(buy, R.id.buy400));
        assertEquals("900 coins for 1.99$", text(buy, R.id.buy900));
        assertEquals("2500 coins for 3.99$", text(buy, R.id.buy2500));
        assertEquals("7000 coins for 7.99$", text(buy, R.id.buy7000));
        assertEquals("25000 coins for 17.99$", text(buy, R.id.buy25000));
        buy.findViewById(R.id.buy2500).performClick();
        // The billing result is handled on the main thread. Idling runs it, so that its toast
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coins not purchased", ShadowToast.getTextOfLatestToast());
        // 100 is the starting balance. A purchase that ends unpaid leaves it unchanged.
        assertEquals(100, app.getCoins());
    }

    @Test
    public void promoList_showsThePendingPromosOfTheLoadedList() throws Exception {
        FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
        install(app, "com.example.promoapp2");
        // the promo server's list, as the loader hands it on
        SelfPromoLoader loader = new SelfPromoLoader();
        loader.parseResponse(new JSONObject("{\"apps\": [{\"name\": \"Promo App One\", \"id\": \"com.example.promoapp1\", \"description\": \"A puzzle game\"},"
                + " {\"name\": \"Promo App Two\", \"id\": \"com.example.promoapp2\", \"description\": \"Installed already\"}]}"));
        app.onTaskFinished(loader);
        // Lets any work that onTaskFinished posted run before the screen is built.
        TestServer.idle(300);

        Activity promos = Robolectric.buildActivity(GetCoinsActivity.class).setup().get();
        ListView list = promos.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("Promo App One", text(list.getChildAt(0), R.id.name));
        assertEquals("50", text(list.getChildAt(0), R.id.coins));
        shadowOf(list).performItemClick(0);
        // The click changes the stored promo status of promoapp1 to 1, and also opens the store
        // page.
        assertEquals(1, app.getPromoStatus("com.example.promoapp1"));
        assertEquals("market://details?id=com.example.promoapp1", shadowOf(promos).getNextStartedActivity().getDataString());
    }

    /**
     * installPackage makes the package show up in package manager queries, which is all the code
     * under test sees of an install.
     */
    private static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Activity and View each declare findViewById but share no type here, so there are two
     * overloads.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
