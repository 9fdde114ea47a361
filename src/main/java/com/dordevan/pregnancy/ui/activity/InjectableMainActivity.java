package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.MainBottomNavActivity;

/**
 * injectOnce casts this to MainActivity; any other subclass throws ClassCastException.
 */
public abstract class InjectableMainActivity extends MainBottomNavActivity implements P7.c_2 {
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * The listener is added in the constructor so it is in place before the context arrives.
   */
  InjectableMainActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Inject dependencies as soon as a context is available
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  @Override
  public final Object H0() {
    return getComponentManager().H0();
  }

  /**
   * Double-checked locking: at most one manager is created per instance, even with concurrent
   * callers.
   */
  public final N7.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  protected N7.a_2 createComponentManager() {
    return new N7.a_2(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // Set first, so a failed injection is not attempted again on a later call.
    injected = true;
    ((MainActivityInjector) H0()).injectMainActivity((MainActivity) P7.e_2.a(this));
  }
}
