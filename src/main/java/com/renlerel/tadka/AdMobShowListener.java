package com.renlerel.tadka;

import com.google.android.gms.ads.AdListener;

// Shows the AdMob interstitial as soon as it has loaded.
final class AdMobShowListener extends AdListener {
    final AdManager adManager;

    AdMobShowListener(final AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
    }

    /**
     * Assumes adMobInterstitial has already been created by the time this listener fires.
     */
    @Override
    public void onAdLoaded() {
        adManager.adMobInterstitial.show();
    }
}
