package com.renlerel.tadka;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;

import java.util.HashMap;

/**
 * Routes lifecycle events to AppOpenManager, handling only ON_START.
 */
public class AppOpenManager_LifecycleAdapter {
  public final AppOpenManager owner;

  public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
    this.owner = owner;
  }

  public final void callMethods(Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls for the any-event pass are ignored, since the owner has no such handler.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // the logger lets onStart run only once per dispatch
        HashMap calledMethods = logger.a;
        Integer previous = (Integer) calledMethods.get("onStart");
        // Bit 1 marks onStart as already called in this dispatch; a missing entry counts as zero.
        int mask = previous != null ? previous : 0;
        boolean wasCalled = (mask & 1) != 0;
        calledMethods.put("onStart", mask | 1);
        if (wasCalled) {
          return;
        }
      }
      owner.onStart();
    }
  }
}
