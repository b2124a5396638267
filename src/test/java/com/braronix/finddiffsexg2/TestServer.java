/*
 * Starts the HTTP stub server before a test class and stops it after the class. The port comes
 * from the first entry of "gameServers" in the app's bundled settings, so the app's own REST calls
 * reach the server without any change to the app. The stub files are served from stubs/data. Both
 * paths are relative, so the tests must run with the module root as the working directory. idle
 * gives background threads time to finish and then runs what they posted to Robolectric's paused
 * main looper.
 */
package com.braronix.finddiffsexg2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Test support: the server stand-in on the port of the app's settings, serving stubs/data, and a
 * wait that lets background work (REST calls, task runners) finish and the main looper run. As a
 * class rule ({@code @ClassRule public static final TestServer SERVER = new TestServer();}) the
 * server is up before the application's onCreate and stops after the class.
 */
public final class TestServer extends ExternalResource {

    /**
     * Set only in before. ExternalResource runs after only once before has returned, so the field
     * is not null there.
     */
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        // A delay of 0 stops the server at once, without waiting for exchanges that are still
        // open.
        server.stop(0);
    }

    public static HttpServer start() throws IOException {
        // A missing file throws IOException, which makes the class rule fail before any test runs.
        String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8");
        // Throws if "gameServers" is empty or its first entry has no "port". Only the first server
        // is served; any later entries are ignored.
        int port = JsonParser.parseString(settings).getAsJsonObject().getAsJsonArray("gameServers")
                .get(0).getAsJsonObject().get("port").getAsInt();
        return StubServer.start(port, new File("stubs/data"));
    }

    /** Sleeps in steps of 50 ms for the given time, running the main looper after each step. */
    public static void idle(int millis) throws InterruptedException {
        // The time is rounded up to whole steps. idle(1500) takes 30 steps, idle(120) takes 3
        // steps (waited = 0, 50, 100) and so 150 ms, and idle(0) does nothing.
        for (int waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            // In paused mode, results posted to the main thread only run when the looper is idled,
            // so each step lets them land.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
