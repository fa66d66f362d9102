/*
 * Blocking entry point that creates a new c client for the app id and version and returns its
 * signal, or the fallback after five seconds.
 */
package com.google.android.gms.gass;

import android.content.Context;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzbs;

@ShowFirstParty
public final class zzc {
    public static zzbs.zza a(Context context, String appId, String version) {
        return (new c(context, appId, version)).a();
    }

}
