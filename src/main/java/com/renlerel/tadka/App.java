/*
 * Holds app-wide state: the single instance set in onCreate, one lazily built Volley request
 * queue, a Base64 SHA digest of the package signing certificate, and a base URL fetched once from
 * a native method. Screens reach it through getInstance, which returns null until onCreate has
 * run. The signature hash is computed eagerly in onCreate, and getKeyHash and getBaseUrl cache
 * their results in fields so later calls reuse them. Requests go through addToRequestQueue, which
 * tags them and sets their timeout and retry count.
 */
package com.renlerel.tadka;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.renlerel.tadka.dish.Item;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class App extends Application {

	private RequestQueue requestQueue;
	private static App instance;

	public static final String TAG = App.class.getSimpleName();
	public final String key = "12345678";
	SharedPreferences defaultPreferences, configPreferences;
	public ArrayList<Item> entries = new ArrayList<Item>();
	boolean enabled = true;
	String keyHash;
	String baseUrl;
	
	static {
		// The native library must be loaded before url() is called; a static block runs when the
		// class is first used, so it always runs before getBaseUrl.
		System.loadLibrary("hello-jni");
	} 

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate so code run from here on can already use
		// getInstance.
		instance = this;
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        configPreferences = getSharedPreferences("config", MODE_PRIVATE);
        
        keyHash = computeSignatureHash(this);
        Initializer.init(this);
        
        OneSignal.Builder builder = OneSignal.startInit(this);
        OneSignal.OSInFocusDisplayOption displayOption = OneSignal.OSInFocusDisplayOption.Notification;
        builder.inFocusDisplaying(displayOption);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        
        builder.init();

	}

	public final RequestQueue getRequestQueue() {
		// Built on first use with the application context, so the queue never holds a reference to
		// an activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}

	public final <T> void addToRequestQueue(Request<T> request) {
		request.setTag(TAG);
		getRequestQueue().add(request);
	    // Timeout of 8000 ms with one retry, and a backoff multiplier of 1.0, so the retry waits
	    // the same 8000 ms.
	    request.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0F));
	}
	
	private static String computeSignatureHash(Context context) {
		
		PackageManager packageManager;
		Signature[] signatures;
		String hash = "";
		try {
			packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;

			// With several signers each pass overwrites hash, so the digest of the last signature
			// is the one returned.
			for (Signature signature : signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends the encoded text with a line break, and that break is part
				// of the returned string.
				hash = new String(android.util.Base64.encode(md.digest(), android.util.Base64.DEFAULT));
				Log.e("hash key", hash);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		// On any failure the method logs and returns whatever hash held: the empty string, or the
		// last digest computed.
		return hash;
	}
	
	public native static String url();
	
	public final String getKeyHash() {
		
		// Only null before onCreate; an empty result from a failed computation is cached and not
		// retried.
		if (keyHash == null) {
			keyHash = computeSignatureHash(this);
		}
		return keyHash;
	}
	public final String getBaseUrl() {
		
		// The native call runs at most once unless it returns null.
		if (baseUrl == null) {
			baseUrl = url();
		}
		return baseUrl;
	}

}
