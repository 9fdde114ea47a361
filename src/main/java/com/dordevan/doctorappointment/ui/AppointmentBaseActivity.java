/*
 * Gives the activity its dependency-injection component and injects it once. The
 * ActivityComponentManager is created lazily on first request, and both generatedComponent and the
 * injection step go through it. Injection is triggered by a listener that fires when the activity
 * gets a context, and the default ViewModel factory is wrapped by Hilt's activity factory.
 */
package com.dordevan.doctorappointment.ui;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class AppointmentBaseActivity extends BaseOviaActivity implements
    GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread skipping the lock in componentManager sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  AppointmentBaseActivity() {
    super();
    // Registered in the constructor so the listener exists before the context becomes available.
    setupContextListener();
  }

  private void setupContextListener() { // Eagerly call inject to ensure correctness.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, 
        super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check under the lock keeps two threads from each creating a manager.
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

  protected void injectIfNeeded() { // Injects this activity only once.
    if (!injected) {
      // Set before injecting, so an injection that throws is not retried by later calls.
      injected = true;
      ((AppointmentActivityInjector) generatedComponent())
               .injectAppointmentActivity((AppointmentActivity)UnsafeCasts.unsafeCast(this));
    }
  }
}
