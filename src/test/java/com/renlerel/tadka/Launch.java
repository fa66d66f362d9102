package com.renlerel.tadka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: starts the stand-in server, launches the app from SplashActivity
 * (with the deep link of -Dlink, if given), follows it to the screen it lands on and prints what
 * that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Stub.start();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (Intent next = settle(); next != null; next = settle()) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
        if (bar != null)
            System.out.println("title: " + bar.getTitle());
        print(screen.getWindow().getDecorView());
    }

    /** Lets the screen work for three seconds; returns the screen it started, if any. */
    static Intent settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Stub.advance(30);
            Thread.sleep(30);
        }
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        boolean onScreen = view.getGlobalVisibleRect(new Rect());
        if (view instanceof TextView && onScreen && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
