package com.braronix.finddiffsexg2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (README): not a test. It starts the server stand-in on the port of the app's
 * settings, lets Robolectric host the app's launcher activity through the manifest's application,
 * and prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8");
        int port = JsonParser.parseString(settings).getAsJsonObject().getAsJsonArray("gameServers")
                .get(0).getAsJsonObject().get("port").getAsInt();
        HttpServer server = StubServer.start(port, new File("stubs/data"));
        try {
            FTDMainActivity menu = Robolectric.buildActivity(FTDMainActivity.class).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("=== main menu ===");
            print(menu.getWindow().getDecorView());
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
