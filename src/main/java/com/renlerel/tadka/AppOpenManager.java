/*
 * Shows a full-screen app-open ad over the visible activity whenever the whole process comes back
 * to the foreground. The constructor registers the manager for two kinds of events. Per-activity
 * callbacks keep currentActivity pointing at the last started or resumed activity, and process
 * lifecycle events deliver onStart. onStart either attaches an AppOpenAdView holding the cached ad
 * to that activity, or asks loadAd for a new ad when no fresh one is cached or one is already on
 * screen. The static isShowingAd flag is shared by every instance and blocks a second ad while one
 * is up.
 */
package com.renlerel.tadka;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.appopen.AppOpenAdView;

import java.util.Date;

import core.AdLoadCallback;
import core.FullScreenCallback;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public static boolean isShowingAd = false;
    public final App myApplication;
    public AppOpenAd appOpenAd = null;
    /**
     * Last activity seen in onActivityStarted or onActivityResumed; onStart attaches the ad view
     * to it.
     */
    public Activity currentActivity;
    /**
     * Millisecond timestamp that isAdAvailable compares with the current time.
     */
    public long loadTime = 0;
    public AdLoadCallback loadCallback;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns at once while a cached ad is still fresh, so repeated foreground events do not start
     * duplicate loads; the AdLoadCallback built here is given this manager and kept in
     * loadCallback.
     */
    public final void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AdLoadCallback(this);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                myApplication, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    public final boolean isAdAvailable() {
        // a loaded ad is only used for four hours
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the one stored.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The splash screen is skipped so the ad is not drawn over it; when currentActivity is
        // null this check is skipped.
        if(currentActivity != null){
            String className = currentActivity.getClass().getName();
            // Both sides are fully qualified class names.
            if (className.equals(SplashActivity.class.getName())) {
                //Do nothing if it's splashActivity
                return;
            }
        }

        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenCallback fullScreenContentCallback =
                    new FullScreenCallback(1, this);
            AppOpenAdView adView = new AppOpenAdView(currentActivity);
            adView.setAppOpenAdPresentationCallback(fullScreenContentCallback);
            adView.setAppOpenAd(appOpenAd);
            currentActivity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Set after the view is added, so while it stays true later onStart calls take the
            // else branch instead of attaching a second view.
            isShowingAd = true;
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
        Log.d("AppOpenManager", "onStart");
    }

}
