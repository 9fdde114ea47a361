package com.dordevan.doctorappointment.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

public abstract class AppointmentBaseActivity extends BaseOviaActivity implements
    P7.c_2 {
  private volatile N7.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  AppointmentBaseActivity() {
    super();
    // Registered in the constructor so injection runs as soon as a context exists, before subclass
    // code reads injected fields.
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
  public final Object H0() {
    return this.getComponentManager().H0();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.a(this, 
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * Double-checked locking: the volatile field and the lock ensure that concurrent first calls
   * create only one manager.
   */
  public final N7.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected N7.a_2 createComponentManager() {
    return new N7.a_2(this);
  }

  protected void injectIfNeeded() { // Injects this activity only once.
    // The flag is set before injecting, so a nested call from inside injection returns without
    // injecting twice. The flag is not guarded by componentLock.
    if (!injected) {
      injected = true;
      ((AppointmentActivityInjector) H0())
               .injectAppointmentActivity((AppointmentActivity)P7.e_2.a(this));
    }
  }
}
