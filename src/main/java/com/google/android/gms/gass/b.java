/*
 * A Callable that creates a new zzsr on each call, for the stored context and a fixed string
 * argument.
 */
package com.google.android.gms.gass;

import android.content.Context;

import com.google.android.gms.internal.ads.zzsr;

import java.util.concurrent.Callable;

final class b implements Callable {
    private final Context a;

    @Override
    public final Object call() {
        return new zzsr(this.a, "GLAS");
    }

    b(Context context) {
        this.a = context;
    }

}
