/*
 * Lifecycle adapter that forwards ON_START to the application's onEnterForeground and ON_STOP to
 * onExitForeground. It ignores the on-any pass and every other event. When a MethodCallsLogger is
 * supplied, each call runs only if the logger approves it, which stops a method from being invoked
 * twice for one event.
 */
package com.britezo.pregnancy.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PregnancyApplication_LifecycleAdapter implements GeneratedAdapter {
  final PregnancyApplication application;

  PregnancyApplication_LifecycleAdapter(PregnancyApplication application) {
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
        application.onEnterForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onExitForeground", 1)) {
        application.onExitForeground();
      }
    }
  }
}
