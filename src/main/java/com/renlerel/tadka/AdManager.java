/*
 * Loads interstitial and banner ads from Facebook Audience Network and AdMob, trying the other
 * network when a load fails. showInterstitial throttles non-forced calls with a counter in shared
 * preferences, then starts a Facebook load on API 15 and up, whose error path loads from AdMob;
 * the outcome goes to the stored AdCallback, and the caller shows the ad with showIfLoaded.
 * showBanner picks a network at random. The callback, ids and fallbackEnabled are shared fields,
 * so a new request overwrites what a pending one reads.
 */
package com.renlerel.tadka;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Random;

public final class AdManager {

    private App app;
    Context context;
    /**
     * Holds the throttle counter under count1; commit() writes it synchronously, so it persists
     * between launches.
     */
    final SharedPreferences prefs;
    String adMobInterstitialId;
    public InterstitialAd fbInterstitial;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Set by showBanner and cleared by whichever banner failure handler runs first, so a failing
     * banner leads to at most one attempt on the other network.
     */
    boolean fallbackEnabled;
    String fbBannerId;
    String adMobBannerId;

    /**
     * Replaced on every showInterstitial call and read only when a load ends, so an older pending
     * load reports to the newest callback.
     */
    AdCallback callback;

    public AdManager(Context context) {
        this.context=context;
        this.app = App.getInstance();
        prefs = app.defaultPreferences;
    }

    public interface AdCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * A Facebook load here only reports success, leaving the showing to showIfLoaded; an error
     * hands over to AdMob, whose result reaches the callback.
     */
    InterstitialAdListener fbLoadListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            loadAdMobInterstitial(adMobInterstitialId);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };


    /**
     * Creates a fresh AdMob interstitial each call, replacing the field showIfLoaded checks, and
     * reports the load result without showing it.
     */
    void loadAdMobInterstitial(String adMobInterstitialId) {
        AdRequest adMobAdRequest = new AdRequest.Builder().addTestDevice(AdConfig.adMobTestDeviceId).build();
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(adMobInterstitialId);
        // The listener is attached before loadAd, so a load that completes at once still reaches
        // the callback.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                callback.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                callback.onFailure();
            }
        });
        adMobInterstitial.loadAd(adMobAdRequest);
    }

    public void showInterstitial(String fbId, String adMobInterstitialId, boolean force, AdCallback callback) {
        this.callback = callback;
        if (!force) {
            // With frequency 4 and nothing stored: calls 1 to 3 read 1, 2, 3, fail and store 2, 3,
            // 4; call 4 reads 4, stores 1 and loads; call 8 loads next.
            int count = prefs.getInt("count1", 1);
            if (count % AdConfig.interstitialFrequency != 0) {
                callback.onFailure();
                prefs.edit().putInt("count1", ++count).commit();
                return;
            }
            // restart the count
            prefs.edit().putInt("count1", 1).commit();
        }

        this.adMobInterstitialId=adMobInterstitialId;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fbInterstitial = new InterstitialAd(context, fbId);
            fbInterstitial.setAdListener(fbLoadListener);
            AdSettings.addTestDevice(AdConfig.fbTestDeviceId);
            fbInterstitial.loadAd();
        } else
            loadAdMobInterstitial(adMobInterstitialId);

    }

    /**
     * Variant of fbLoadListener that shows the Facebook ad as soon as it loads; its error path
     * still goes through loadAdMobInterstitial, which reports but does not show.
     */
    InterstitialAdListener fbShowListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            loadAdMobInterstitial(adMobInterstitialId);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            fbInterstitial.show();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };


    /**
     * Adds the banner to layout only after it loads, replacing any child already there; top picks
     * BANNER_HEIGHT_50, otherwise BANNER_HEIGHT_90.
     */
    void showFacebookBanner(final RelativeLayout layout, String fbkey, final boolean top) {
        final AdSize adSize;
        AdSettings.addTestDevice(AdConfig.fbTestDeviceId);
        if (top)
            adSize = AdSize.BANNER_HEIGHT_50;
        else
            adSize = AdSize.BANNER_HEIGHT_90;
        final AdView adView = new AdView(context, fbkey, adSize);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("ad", "facebook banner fail");
                // The container is hidden on failure; the AdMob attempt reuses the same layout and
                // top.
                layout.setVisibility(View.GONE);
                if (fallbackEnabled)
                    showAdMobBanner(layout, adMobBannerId, top);
                fallbackEnabled = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * Always uses SMART_BANNER; top only matters if this fails and falls back to Facebook.
     */
    void showAdMobBanner(final RelativeLayout layout, String admobKey, final boolean top) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(admobKey);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice(AdConfig.adMobTestDeviceId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "admob banner fail");
                layout.setVisibility(View.GONE);
                // The Facebook fallback needs API 15 or higher as well as the once-only flag.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && fallbackEnabled)
                    showFacebookBanner(layout, fbBannerId, top);
                fallbackEnabled = false;
            }
        });
        adView.loadAd(adRequest.build());
    }

    /**
     * Re-arms the fallback and stores both ids for the failure handlers; below API 15 nothing is
     * loaded and layout is untouched.
     */
    public void showBanner(RelativeLayout layout, String fbKey, String admobKey, boolean top) {
        fallbackEnabled = true;
        this.fbBannerId = fbKey;
        this.adMobBannerId = admobKey;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Random r = new Random();
            if (r.nextBoolean())
                showFacebookBanner(layout, fbKey, top);
            else
                showAdMobBanner(layout, admobKey, top);
        }

    }


    public boolean showIfLoaded() {
        // Facebook is checked first; both fields are null before any showInterstitial call, giving
        // false.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
            return true;
        } else if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
            return true;
        }
        return false;
    }
}
