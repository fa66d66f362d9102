/*
 * Blocking entry point that creates a new d client and returns its zzo. It waits up to fifty
 * seconds and reports timings to the logger if one is given.
 */
package com.google.android.gms.gass;

import android.content.Context;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.gass.internal.zzo;

@ShowFirstParty
public final class zzd {
    public static zzo a(Context context, String appId, String adUnitId, AdShield2Logger logger) {
        d gassDgClient = new d(context, appId, adUnitId, logger);
        return gassDgClient.a();
    }

}
