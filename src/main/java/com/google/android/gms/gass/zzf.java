/*
 * Reports a blocked impression for this app. a() builds a zzddn from the package name, the
 * BLOCKED_IMPRESSION type and a zzddh holding the given detail with reason
 * BLOCKED_REASON_BACKGROUND. It then hands the request to a new e helper, which sends it once
 * connected. Each call creates its own helper, so repeated calls each open a connection.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.internal.ads.zzddh;
import com.google.android.gms.internal.ads.zzddn;

@ShowFirstParty
public final class zzf {
    private final Context a;
    private final Looper b;

    public zzf(Context context, Looper looper) {
        this.a = context;
        this.b = looper;
    }

    public final void a(String detail) {
        zzddn request = (zzddn) zzddn.a().a(this.a.getPackageName()).a(zzddn.zza.BLOCKED_IMPRESSION).a(zzddh.a().a(detail).a(zzddh.zza.BLOCKED_REASON_BACKGROUND)).d();
        e connectionHelper = new e(this.a, this.b, request);
        // Setting c under the helper's lock ensures checkAvailabilityAndConnect is called at most
        // once for this helper.
        synchronized (connectionHelper.b) {
            if (!connectionHelper.c) {
                connectionHelper.c = true;
                connectionHelper.a.checkAvailabilityAndConnect();
            }

        }
    }

}
