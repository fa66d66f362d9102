/*
 * Builds the banner ad views that the dish lists place between dishes. createAdView picks the
 * provider from two flags. Each builder creates a rectangle 250 dp tall, starts its load at once
 * and returns the view before any result arrives. A view whose load fails is hidden and tagged
 * "-1" by its listener. If setting up or loading a Facebook view throws, the builder falls back to
 * AdMob, so every call returns a view.
 */
package com.renlerel.tadka;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public final class AdFactory {

    /**
     * The admob flag wins over fb: (true, true) and (true, false) give AdMob, and (false, true)
     * gives Facebook. (false, false) lets a fresh Random pick either provider with equal odds.
     */
    static View createAdView(Context context, boolean admob, boolean fb) {
        if (admob)
            return createAdMobView(context);
        if (fb)
            return createFacebookAdView(context);

        return new Random().nextBoolean() ? createAdMobView(context) : createFacebookAdView(context);
    }

    private static View createAdMobView(Context context) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AdConfig.adMobBannerId2);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("dp", "ad loaded");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
                // Besides hiding the view, the "-1" tag records the failure on the view itself;
                // the Facebook listener sets the same tag.
                adView.setTag("-1");
                Log.d("dp", "ad failed="+errorCode);
            }

        });
        // Devices registered here get test ads; all other devices get live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.adMobTestDeviceId)
                .addTestDevice("ed3e8d98-d93d-471e-b3da-b72a9de4b35a")
                .build();

        // loadAd is asynchronous, so the view is returned empty and later fills in, or hides
        // itself, when the listener is called.
        adView.loadAd(adRequest);
        return adView;
    }

    private static View createFacebookAdView(Context context) {
        try {
            // AdSettings is global, so these test device registrations are repeated on every call
            // and apply to all Facebook ad views.
            AdSettings.addTestDevice(AdConfig.fbTestDeviceId);
            AdSettings.addTestDevice("74B02EC4B081DCE6E055B68CB3AA5E53");
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AdConfig.fbBannerId2, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            // The listener is attached before loadAd, so an error reported at once still hides
            // the view.
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback
                    adView.setVisibility(View.GONE);
                    adView.setTag("-1");
                    Log.d("adv", "rect fail");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            adView.loadAd();
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
            return createAdMobView(context);
        }
    }

}
