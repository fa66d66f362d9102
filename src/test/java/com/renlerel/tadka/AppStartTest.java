/*
 * Tests the app's start. App must hold the base URL and key hash and be the application seen by
 * the app-open manager. Each splash screen must open MainActivity with the id taken from a deep
 * link, and MainActivity passes that id on to DishDetailActivity. The launch counter in the
 * default preferences decides when a splash tries an interstitial instead.
 */
package com.renlerel.tadka;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * App start, the splash screens and the deep link they hand on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The link's id query parameter, 3, is what the screens pass on as the "id" extra.
     */
    static final Uri LINK = Uri.parse("https://recipes.example/recipe.php?id=3");
    App app;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = App.getInstance();
    }

    @Test
    public void appStartJoinsItsParts() {
        assertEquals("http://127.0.0.1:8765/", app.getBaseUrl());
        assertNotNull(app.getKeyHash());
        assertSame(app, Initializer.appOpenManager.myApplication);
    }

    /**
     * Returns the next activity intent the app started, or null; each call consumes one.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainWithTheDeepLinkedDishAndCountsLaunches() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, LINK)).setup().get();
        // After this one splash, the launch counter "count1" holds 2.
        assertEquals(2, app.defaultPreferences.getInt("count1", 0));
        Stub.advance(1000);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("id"));
        assertTrue(splash.isFinishing());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity, built from the intent the splash sent, starts the dish screen for the same
        // id.
        Intent dish = started();
        assertEquals(DishDetailActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("3", dish.getStringExtra("id"));
    }

    @Test
    public void everyFourthSplashTriesAnInterstitial() {
        // With the counter at 4, the splash resets it to 1 and waits on an interstitial, so after
        // the same one second no screen has been started.
        app.defaultPreferences.edit().putInt("count1", 4).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, app.defaultPreferences.getInt("count1", 0));
        Stub.advance(1000);
        assertNull("waits for the ad", started());
    }

    @Test
    public void alternateSplashOpensMainAfterTwoSeconds() {
        Robolectric.buildActivity(SplashActivity2.class, new Intent(Intent.ACTION_VIEW, LINK)).setup();
        // SplashActivity2 starts nothing at 1900 ms and opens MainActivity at 2000 ms, with the
        // deep-linked id.
        Stub.advance(1900);
        assertNull(started());
        Stub.advance(100);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("id"));
    }
}
