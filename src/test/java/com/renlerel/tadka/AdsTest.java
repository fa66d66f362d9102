/*
 * Robolectric tests of the ad code: the app-open manager, the interstitial rotation between two
 * networks, banner fallback between the networks, and ad views placed in lists. setUp starts Stub
 * before each test. Each test then drives the screens and waits with Stub.until or Stub.advance
 * for the ad SDKs' callbacks, checking the flags, counters and visibility they leave behind.
 */
package com.renlerel.tadka;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Ads: under Robolectric every ad load ends in its SDK's error callback, and the screens go
 * on without it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    @Test
    public void appOpenManagerLoadsAnAdWhenTheProcessStarts() {
        // The host starts the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The manager is taken before either screen runs, so the same instance is checked after
        // both launches.
        AppOpenManager manager = Initializer.appOpenManager;
        // nothing on the splash screen; the process's next start, on the main screen, loads one
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        // Advancing one second lets any delayed splash work run; loadCallback still null shows the
        // splash started no ad load.
        Stub.advance(1000);
        assertNull(manager.loadCallback);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A callback set means a load was started; isAdAvailable stays false because that load
        // never succeeds here.
        assertNotNull(manager.loadCallback);
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void interstitialIsTriedOnEveryFourthCallThenFallsBackToAdMob() throws Exception {
        final AdManager adManager = new AdManager(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A one-element array lets the anonymous callback count failures, since captured locals
        // must be effectively final.
        final int[] failures = {0};
        AdManager.AdCallback callback = new AdManager.AdCallback() {
            public void onSuccess() {
                fail("no ad can load here");
            }

            public void onFailure() {
                failures[0]++;
            }
        };
        // Calls one to three each fail at once without creating a Facebook interstitial, so the
        // failure count equals the call number; for example, after call 2 it reads 2.
        for (int call = 1; call <= 3; call++) {
            adManager.showInterstitial("fb", "admob", false, callback);
            assertEquals(call, failures[0]);
            assertNull(adManager.fbInterstitial);
        }
        // The fourth call is the one that creates the Facebook interstitial, and afterwards the
        // "count1" counter reads 1.
        adManager.showInterstitial("fb", "admob", false, callback);
        InterstitialAd facebook = adManager.fbInterstitial;
        assertNotNull(facebook);
        assertEquals(1, adManager.prefs.getInt("count1", 0));
        assertNull(adManager.adMobInterstitial);
        // Waits until the Facebook failure has led to an AdMob interstitial; showIfLoaded then
        // returns false because that ad never loaded.
        Stub.until(() -> adManager.adMobInterstitial != null);
        assertFalse(adManager.showIfLoaded());
    }

    /**
     * True when any log line under the tag has exactly this message; it lets a test wait for an
     * SDK callback that only logs.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Test
    public void bannerFallsBackToTheOtherNetworkOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AdManager adManager = new AdManager(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        adManager.fbBannerId = "fb";
        adManager.adMobBannerId = "admob";
        // Fallback is switched on so the first failure may try the other network; the assertion
        // below shows the flag is then cleared, so a second failure does not switch again.
        adManager.fallbackEnabled = true;
        // Clearing the log keeps a line from earlier work from satisfying the waits below.
        ShadowLog.clear();
        adManager.showFacebookBanner(layout, "fb", true);
        Stub.until(() -> logged("ad", "facebook banner fail"));
        assertEquals(View.GONE, layout.getVisibility());
        assertFalse(adManager.fallbackEnabled);
        // the AdMob banner asked for instead
        Stub.until(() -> logged("Ads", "This request is sent from a test device."));
    }

    @Test
    public void inListAdViewsHideWhenTheirLoadFails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flags pick the network: (true, false) gives an AdMob view in medium-rectangle size,
        // and (false, true) gives a Facebook view.
        com.google.android.gms.ads.AdView adMob = (com.google.android.gms.ads.AdView) AdFactory.createAdView(activity, true, false);
        assertEquals(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, adMob.getAdSize());
        final View facebook = AdFactory.createAdView(activity, false, true);
        assertTrue(facebook instanceof com.facebook.ads.AdView);
        // The Facebook view's tag becomes "-1" once its load fails; the test waits for that before
        // checking that it is hidden.
        Stub.until(() -> "-1".equals(facebook.getTag()));
        assertEquals(View.GONE, facebook.getVisibility());
    }
}
