/*
 * Builds an ad query string for a caller-supplied configuration and reports the outcome through a
 * callback. generate wraps the configuration in a zzapj and loads a remote signal generator using
 * the configuration's context. It derives a format label and a zzuj request from the
 * configuration's concrete subtype and hands both, with the wrapped callback, to that generator.
 * Failing to load the generator, or a RemoteException on the final call, is reported as onFailure
 * with the text "Internal Error.". QueryData itself only holds the result object and exposes its
 * string field as the query.
 */
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzapj;
import com.google.android.gms.internal.ads.zzapl;
import com.google.android.gms.internal.ads.zzauo;
import com.google.android.gms.internal.ads.zzaus;
import com.google.android.gms.internal.ads.zzaut;
import com.google.android.gms.internal.ads.zzauu;
import com.google.android.gms.internal.ads.zzayx;
import com.google.android.gms.internal.ads.zzayz;
import com.google.android.gms.internal.ads.zzuj;
import com.google.android.gms.internal.ads.zzxx;

@KeepForSdk
public class QueryData {
    private zzxx a;

    public QueryData(zzxx data) {
        this.a = data;
    }

    @KeepForSdk
    public String getQuery() {
        return this.a.a;
    }

    @KeepForSdk
    public static void generate(QueryDataConfiguration config, QueryDataGenerationCallback callback) {
        zzapj adSignalGenerator = new zzapj(config);
        Context context = adSignalGenerator.a.getContext();
        IObjectWrapper objectWrapper = ObjectWrapper.wrap(context);

        zzauo signalGenerator;
        try {
            // Loading the creator by class name can throw zzayz, RemoteException or
            // NullPointerException. Each of these ends generate early with a failure callback, so
            // signalGenerator is only used after it has been assigned.
            signalGenerator = ((zzaut) zzayx.a(context, "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl", zzaus::a)).a(objectWrapper);
        } catch (zzayz | RemoteException | NullPointerException e) {
            callback.onFailure("Internal Error.");
            return;
        }

        String adUnitId = adSignalGenerator.a.getAdUnitId();
        QueryDataConfiguration config1 = adSignalGenerator.a;
        String s_format;
        // The subtype checks run in order, and a configuration of any other subclass gets the
        // label "UNKNOWN".
        if (config1 instanceof BannerQueryDataConfiguration) {
            s_format = "BANNER";
        } else if (config1 instanceof InterstitialQueryDataConfiguration) {
            s_format = "INTERSTITIAL";
        } else if (config1 instanceof NativeQueryDataConfiguration) {
            s_format = "NATIVE";
        } else if (config1 instanceof RewardedQueryDataConfiguration) {
            s_format = "REWARDED";
        } else {
            s_format = "UNKNOWN";
        }

        config1 = adSignalGenerator.a;
        zzuj adRequest;
        // The request also follows the subtype. Banners pass their context and ad size, native and
        // rewarded use the static factories, and interstitial or unknown configurations use the
        // no-argument constructor.
        if (config1 instanceof BannerQueryDataConfiguration) {
            adRequest = new zzuj(config1.getContext(), ((BannerQueryDataConfiguration)config1).getAdSize());
        } else if (config1 instanceof InterstitialQueryDataConfiguration) {
            adRequest = new zzuj();
        } else if (config1 instanceof NativeQueryDataConfiguration) {
            config1.getContext();
            adRequest = zzuj.a();
        } else if (config1 instanceof RewardedQueryDataConfiguration) {
            adRequest = zzuj.b();
        } else {
            adRequest = new zzuj();
        }

        zzauu signalRequest = new zzauu(adUnitId, s_format, adRequest);

        try {
            // The caller's callback is passed on wrapped in a zzapl. A RemoteException from this
            // call goes straight to onFailure instead.
            signalGenerator.a(objectWrapper, signalRequest, new zzapl(callback));
        } catch (RemoteException e) {
            callback.onFailure("Internal Error.");
        }

    }

}
