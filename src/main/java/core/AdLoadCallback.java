package core;

import android.util.Log;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.renlerel.tadka.AppOpenManager;

import java.util.Date;

/**
 * Hands a loaded app-open ad to its manager, with the time it loaded at.
 */
public class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    private final AppOpenManager manager;

    public AdLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppOpenAdLoaded(AppOpenAd ad) {
        manager.appOpenAd = ad;
        manager.loadTime = new Date().getTime();
    }

    @Override
    public void onAppOpenAdFailedToLoad(int errorCode) {
        Log.d("AppOpenManager", "app-open ad failed to load: " + errorCode);
    }
}
