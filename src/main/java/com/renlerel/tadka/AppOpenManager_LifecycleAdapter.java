/*
 * Routes lifecycle events to AppOpenManager: only ON_START reaches onStart, and an optional
 * MethodCallsLogger can stop a repeated call within one dispatch.
 */
package com.renlerel.tadka;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final AppOpenManager owner;

  public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
    this.owner = owner;
  }

  @Override
  public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No method listens for ON_ANY, so the any-event pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // the logger lets onStart run only once per dispatch: bit 1 marks it as already called
        if (!logger.approveCall("onStart", 1)) {
          return;
        }
      }
      owner.onStart();
    }
  }
}
