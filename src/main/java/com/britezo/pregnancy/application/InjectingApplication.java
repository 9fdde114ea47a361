/*
 * Application base that builds the app-wide Hilt component on request and injects itself into it
 * during onCreate. The component manager calls the supplier, which builds AppComponent with an
 * ApplicationContextModule wrapping this application. generatedComponent reads the component
 * through that manager.
 */
package com.britezo.pregnancy.application;

import app.main.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectingApplication extends BaseApplication implements GeneratedComponentManagerHolder {

  /**
   * The initializer runs during construction, but the supplier body runs only when the manager
   * asks for the component.
   */
  private final ApplicationComponentManager component =
      new ApplicationComponentManager(
          new ComponentSupplier() {
              @Override
              public Object get() {
                return AppComponent.builder().contextModule(new ApplicationContextModule(InjectingApplication.this)).build();
              }
          });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return component;
  }

  private boolean injected = false;

  protected void injectOnce() {
    if (!injected) {
      // The flag is set before the inject call, so a re-entrant injectOnce during injection does
      // not inject again.
      injected = true;
      ((ApplicationInjector) generatedComponent()).inject((PregnancyApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so injected fields are already set when the
    // superclass's startup code runs.
    injectOnce();
    super.onCreate();
  }
}
