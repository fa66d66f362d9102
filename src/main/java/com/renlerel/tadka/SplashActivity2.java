/*
 * Splash screen variant with no ad request: it initializes both ad SDKs, keeps any incoming link,
 * and later opens MainActivity, passing the text after the link's first '=' as the id extra with
 * an empty title.
 */
package com.renlerel.tadka;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity2 extends AppCompatActivity {

    String deepLink;
    /**
     * Kept in a field so onDestroy can remove the pending start of MainActivity.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AudienceNetworkAds.initialize(this);
        Uri appLinkData = getIntent().getData();
        if (appLinkData != null) {
            deepLink = appLinkData.toString();
            // Logs the link and everything from the first '=' on, the '=' included.
            System.out.println("deeplinkingcallback   :- " + appLinkData.toString()+" id="+(deepLink.indexOf("=")!=-1 ? deepLink.substring(deepLink.indexOf("=")) : ""));
        }

        // Waits a fixed 2 s before opening the main screen, whatever the ad SDKs do, unless the
        // splash is left first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(SplashActivity2.this,MainActivity.class);
                if (deepLink!=null && deepLink.indexOf("=")!=-1) {
                    intent.putExtra("id",deepLink.substring(deepLink.indexOf("=")+1,deepLink.length()));
                    intent.putExtra("title", "");
                }
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so a destroyed splash never
        // opens MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
