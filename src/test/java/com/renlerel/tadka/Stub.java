package com.renlerel.tadka;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the stand-in recipe server of stubs/, started once for the whole run on the port
 * of the app's base URL, and a main-looper wait for what Volley and Picasso deliver.
 */
final class Stub {
    private static Process server;

    static synchronized void start() throws Exception {
        if (server != null)
            return;
        int port = URI.create(App.url()).getPort();
        File script = new File(System.getProperty("stubs.dir", "stubs"), "server.py");
        server = new ProcessBuilder("python3", script.getPath(), String.valueOf(port))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /**
     * Runs the main looper, its clock going on as time does, until the condition holds; fails
     * after ten seconds.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            advance(10);
            Thread.sleep(10);
        }
    }

    /** Pulls the list to refresh, as a swipe does: the layout calls its refresh listener. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Moves the main looper's clock on, running what falls due. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
