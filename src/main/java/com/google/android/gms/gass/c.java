/*
 * Fetches one zzbs.zza signal from a bound service, blocking the caller for up to five seconds.
 * The constructor starts a dedicated handler thread and begins connecting on its looper. The
 * connection callbacks run on that thread and hand their result to a() through a blocking queue.
 * On connection, the service is asked once with the app id and version, and its answer is queued,
 * or the fallback from d() if anything is thrown. The client then disconnects and the thread
 * quits. Suspension and connection failure also queue the fallback, and a() returns d() whenever
 * nothing arrives in time.
 */
package com.google.android.gms.gass;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.gass.internal.zzg;
import com.google.android.gms.internal.ads.zzbs;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@VisibleForTesting
final class c implements BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {
    private final String b;
    private final String c;
    private final LinkedBlockingQueue<zzbs.zza> d;
    private final HandlerThread e;
    @VisibleForTesting
    private com.google.android.gms.gass.internal.zzd a;

    // Fallback signal used whenever the service gives no result
    @VisibleForTesting
    private static zzbs.zza d() {
        return (zzbs.zza) zzbs.zza.c().j(0x8000L).d();
    }

    public c(Context context, String appId, String version) {
        this.b = appId;
        this.c = version;
        this.e = new HandlerThread("GassClient");
        // The thread must be started before getLooper() is read, because getLooper() returns null
        // for a thread that is not alive.
        this.e.start();
        this.a = new com.google.android.gms.gass.internal.zzd(context, this.e.getLooper(), this, this);
        this.d = new LinkedBlockingQueue();
        // Connecting is the last step, so no callback can run before the queue field is set.
        this.a.checkAvailabilityAndConnect();
    }

    public final zzbs.zza a() {
        zzbs.zza result = null;

        try {
            // Waits up to 5000 ms. A timeout or an interrupt leaves result null, and the fallback
            // is returned. If onConnected obtains no service, nothing is queued and this wait runs
            // its full length.
            result = this.d.poll(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }

        return result == null ? d() : result;
    }

    private final zzg b() {
        try {
            // An IllegalStateException or DeadObjectException from the client becomes null, which
            // onConnected treats as having no service.
            return this.a.e();
        } catch (IllegalStateException | DeadObjectException ex) {
            return null;
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        try {
            this.d.put(d());
        } catch (InterruptedException ignored) {
        }

    }

    @Override
    public final void onConnected(Bundle bundle) {
        zzg service = this.b();
        if (service != null) {
            try {
                // Any throwable, not only remote errors, is turned into a queued fallback.
                zzbs.zza signal = service.a(new com.google.android.gms.gass.internal.zzc(this.b, this.c)).a();
                this.d.put(signal);
            } catch (Throwable e) {
                try {
                    this.d.put(d());
                } catch (InterruptedException ignored) {
                }
            } finally {
                // Runs after both success and failure: the client is disconnected and the handler
                // thread's looper quits.
                this.c();
                this.e.quit();
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        try {
            this.d.put(d());
        } catch (InterruptedException ignored) {
        }
        // No connection follows a failure, so the client's thread is stopped here too.
        this.e.quit();

    }

    private final void c() {
        com.google.android.gms.gass.internal.zzd client = this.a;
        // Disconnects only while the client is connected or still connecting.
        if (client != null && (client.isConnected() || this.a.isConnecting())) {
            this.a.disconnect();
        }

    }

}
