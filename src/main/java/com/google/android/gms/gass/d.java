/*
 * Fetches a zzo from a bound service, blocking the caller for up to fifty seconds and reporting
 * timing events to an optional logger. The constructor records a start time, starts a handler
 * thread and connects on its looper. onConnected sends one zzm request built from version 1, the
 * app id and the ad unit id, and queues the answer. A throwable there is logged as 2010 and
 * nothing is queued, so a() waits out its timeout and returns an empty zzo. Suspension and
 * connection failure queue an empty zzo at once. a() logs 3004 on every return.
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
import com.google.android.gms.gass.internal.zzm;
import com.google.android.gms.gass.internal.zzo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@VisibleForTesting
final class d implements BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {
    private final String b;
    private final int d;
    private final String c;
    private final AdShield2Logger g;
    private final long h;
    private final LinkedBlockingQueue<zzo> e;
    private final HandlerThread f;
    @VisibleForTesting
    private com.google.android.gms.gass.internal.zzd a;

    public d(Context context, String appId, String adUnitId, AdShield2Logger logger) {
        this.b = appId;
        // The version sent in each request is fixed at 1.
        this.d = 1;
        this.c = adUnitId;
        this.g = logger;
        this.f = new HandlerThread("GassDGClient");
        this.f.start();
        // The start time is taken before connecting, so each logged duration includes the
        // connection time.
        this.h = System.currentTimeMillis();
        this.a = new com.google.android.gms.gass.internal.zzd(context, this.f.getLooper(), this, this);
        this.e = new LinkedBlockingQueue();
        this.a.checkAvailabilityAndConnect();
    }

    public final zzo a() {
        zzo signal = null;

        try {
            // Waits up to 50000 ms. On timeout, signal stays null and a new empty zzo is returned.
            signal = this.e.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            // An interrupt is logged as 2009, and the 3004 event still follows.
            this.a(2009, this.h, ex);
        }

        this.a(3004, this.h, null);
        return signal == null ? new zzo() : signal;
    }

    private final zzg b() {
        try {
            return this.a.e();
        } catch (IllegalStateException | DeadObjectException ex) {
            // A client error becomes null, and onConnected then sends nothing.
            return null;
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        try {
            this.e.put(new zzo());
        } catch (InterruptedException ignored) {
        }

    }

    @Override
    public final void onConnected(Bundle bundle) {
        zzg service = this.b();
        if (service != null) {
            try {
                zzo signal = service.a(new zzm(this.d, this.b, this.c));
                this.e.put(signal);
            } catch (Throwable e) {
                Exception ex = new Exception(e);
                // The throwable is wrapped in an Exception so it fits the logger's parameter type.
                this.a(2010, this.h, ex);
            } finally {
                this.c();
                this.f.quit();
            }

        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        try {
            this.e.put(new zzo());
        } catch (InterruptedException ignored) {
        }
        // No connection follows a failure, so the client's thread is stopped here too.
        this.f.quit();

    }

    private final void c() {
        com.google.android.gms.gass.internal.zzd client = this.a;
        if (client != null && (client.isConnected() || this.a.isConnecting())) {
            this.a.disconnect();
        }

    }

    private final void a(int eventCode, long startTime, Exception exception) {
        // Without a logger, every event is dropped. Durations are wall-clock milliseconds since
        // construction: created at 1000 and logged at 1250 gives 250.
        if (this.g != null) {
            AdShield2Logger logger = this.g;
            long endTime = System.currentTimeMillis();
            logger.a(eventCode, endTime - startTime, exception);
        }

    }

}
