/*
 * Splash screen that initializes both ad SDKs, keeps any incoming link, and asks AdManager for a
 * throttled interstitial before opening MainActivity. On a loaded ad it starts MainActivity and
 * then shows the ad; on failure, including a throttled call, it waits one second first. goToMain
 * passes the text after the link's first '=' as the id extra.
 */
package com.renlerel.tadka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {

    String deepLink;
    App app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app= App.getInstance();
        MobileAds.initialize(this, AdConfig.adMobAppId);
        AudienceNetworkAds.initialize(this);
        Uri appLinkData = getIntent().getData();
        if (appLinkData != null) {
            deepLink = appLinkData.toString();
            System.out.println("deeplinkingcallback   :- " + appLinkData.toString()+" id="+(deepLink.indexOf("=")!=-1 ? deepLink.substring(deepLink.indexOf("=")) : ""));
        }

        final AdManager adManager=new AdManager(SplashActivity.this);
        adManager.showInterstitial(AdConfig.fbInterstitialId, AdConfig.adMobInterstitialId, false, new AdManager.AdCallback() {
            @Override
            public void onSuccess() {
                goToMain();
                adManager.showIfLoaded();
            }

            @Override
            public void onFailure() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                }, 1000);
            }
        });
    }

    void goToMain()
    {
        Intent intent=new Intent(SplashActivity.this,MainActivity.class);
        if (deepLink!=null && deepLink.indexOf("=")!=-1) {
            // For a link ending in ?id=42 the extra is 42; for a=b=c it is b=c, since only the
            // first '=' splits.
            intent.putExtra("id",deepLink.substring(deepLink.indexOf("=")+1,deepLink.length()));
            intent.putExtra("title", "");
        }
        startActivity(intent);
        finish();
    }
}
