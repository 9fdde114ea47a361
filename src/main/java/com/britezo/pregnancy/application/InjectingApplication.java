package com.britezo.pregnancy.application;

import app.main.BaseApplication;

public abstract class InjectingApplication extends BaseApplication implements P7.c_2 {

  private final N7.d_2 component =
      new N7.d_2(
          new N7.e_2() {
              @Override
              public Object get() {
                // Builds a fresh AppComponent each time get() is called, with this application
                // passed to the context module.
                return AppComponent.builder().contextModule(new O7.a_2(InjectingApplication.this)).build();
              }
          });

  @Override
  public final Object H0() {
    return component().H0();
  }

  public final N7.d_2 component() {
    return component;
  }

  private boolean injected = false;

  /**
   * The flag is set before inject runs, so a nested call to injectOnce during injection does
   * nothing.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ApplicationInjector) H0()).inject((PregnancyApplication) P7.e_2.a(this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate(), so injected fields are already set when the
    // superclass's onCreate runs.
    injectOnce();
    super.onCreate();
  }
}
