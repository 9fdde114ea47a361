/*
 * Base activity that injects itself as a PinActivity through a Hilt component once a context
 * becomes available. The constructor registers a context listener, and that listener calls
 * injectActivity. The component manager is built lazily under a lock and serves both
 * generatedComponent and injection. A flag keeps injection to a single run, and Hilt wraps the
 * default view model factory for this activity.
 */
package com.dordevan.biometrics;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class BiometricsActivityBase extends BaseOviaActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BiometricsActivityBase() {
    this.registerContextListener();
  }

  private void registerContextListener() {
    // Defers injection until the activity's context is available, which happens after
    // construction.
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.getComponentManager().generatedComponent();
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked creation: the volatile field makes a manager set by one thread visible to the
    // others.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    // Stops a second injection if the listener fires again.
    if (!injected) {
      injected = true;
      PinActivityInjector injector = (PinActivityInjector) generatedComponent();
      PinActivity pinActivity = (PinActivity) UnsafeCasts.unsafeCast(this);
      injector.injectPinActivity(pinActivity);
    }
  }
}
