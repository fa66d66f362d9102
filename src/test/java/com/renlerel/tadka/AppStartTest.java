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

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    App app;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        app = App.getInstance();
    }

    @Test
    public void appStartJoinsItsParts() {
        assertEquals("http://127.0.0.1:8765/", app.getBaseUrl());
        assertNotNull(app.defaultPreferences);
        assertNotNull(app.getKeyHash());
    }

    @Test
    public void splashOpensMainAndTheDeepLinkedDish() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://recipes.example/recipe.php?id=3"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Stub.advance(1000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("id"));
        assertTrue(splash.isFinishing());
    }
}
