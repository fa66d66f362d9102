/*
 * Connects once to a service, sends it a single zzb built from the stored zzddn's g() result, then
 * disconnects. Callers start the connection under lock b, using flag c so that connect runs only
 * once. onConnected takes the same lock and uses the private flag e so that a second connection
 * sends nothing. It disconnects whether the send worked or threw. Suspension and connection
 * failure are ignored.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.gass.internal.zzb;
import com.google.android.gms.internal.ads.zzddn;

final class e implements BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {
    /**
     * Lock shared with callers such as zzf.a, which set c under it before connecting.
     */
    final Object b = new Object();
    boolean c = false;
    private boolean e = false;
    private final zzddn d;
    final com.google.android.gms.gass.internal.zzd a;

    e(Context context, Looper looper, zzddn request) {
        this.d = request;
        this.a = new com.google.android.gms.gass.internal.zzd(context, looper, this, this);
    }

    private final void a() {
        synchronized (this.b) {
            if (this.a.isConnected() || this.a.isConnecting()) {
                this.a.disconnect();
            }

            // Flushes Binder commands pending on this thread to the driver while the lock is still
            // held.
            Binder.flushPendingCommands();
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (this.b) {
            // The request is only sent once per connection helper
            if (this.e) {
                return;
            }

            this.e = true;

            try {
                // Any exception while obtaining the service or sending is dropped, and the finally
                // block still disconnects.
                this.a.e().a(new zzb(this.d.g()));
            } catch (Exception ignored) {
            } finally {
                this.a();
            }

        }
    }

    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    }

}
