/*
 * A Continuation that logs the stored builder's message with a sequence number, but only when
 * task.b() is true. In that case it casts the task's d() result to zzsr and passes it the bytes
 * from g() of the built message. It sets the returned event's field b to the stored number, calls
 * its a() and returns TRUE. Otherwise it returns FALSE and touches nothing.
 */
package com.google.android.gms.gass;

import com.google.android.gms.internal.ads.zzbm;
import com.google.android.gms.internal.ads.zzsr;
import com.google.android.gms.internal.ads.zzsv;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class a implements Continuation {
    private final zzbm.zza.zza_2 a;
    private final int b;

    @Override
    public final Object then(Task task) {
        zzbm.zza.zza_2 resultBuilder = this.a;
        int sequence = this.b;
        if (task.b()) {
            zzsr logger = (zzsr) task.d();
            byte[] signal = ((zzbm.zza) resultBuilder.
                    d()).g();
            zzsv logEvent = logger.a(signal);
            logEvent.b = sequence;
            logEvent.a();
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    a(zzbm.zza.zza_2 result, int sequence) {
        this.a = result;
        this.b = sequence;
    }

}
