/*
 * Runs as a test. It builds the launcher activity, idles TestServer for 2 s, then prints every
 * visible non-empty text of the main menu, walking the view tree depth-first in child order.
 */
package com.braronix.finddiffsexg2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): not a test. It starts the server stand-in on the port of the app's
 * settings, lets Robolectric host the app's launcher activity through the manifest's application,
 * and prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void start() throws Exception {
        FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
        // The idle comes before the screen is read, so whatever it completes shows in the print.
        TestServer.idle(2000);
        System.out.println("=== main menu ===");
        print(menu.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view ends the walk for its whole subtree, so texts inside a hidden group
        // are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; a TextView that is also a ViewGroup both prints its text and
        // recurses into its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
