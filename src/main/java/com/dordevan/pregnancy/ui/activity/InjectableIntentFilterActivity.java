package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseIntentFilterActivity;

/**
 * The instance must be an IntentFilterActivity, or the cast in injectOnce throws
 * ClassCastException.
 */
public abstract class InjectableIntentFilterActivity extends BaseIntentFilterActivity implements P7.c_2 {
  /**
   * Volatile so a manager published inside the lock is seen fully built by unlocked readers.
   */
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes repeat calls to injectOnce no-ops for this instance.
   */
  private boolean injected = false;

  InjectableIntentFilterActivity() {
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }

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

  protected N7.a_2 createComponentManager() {
    return new N7.a_2(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // Set ahead of the injection call, so a throw leaves the activity uninjected with no retry.
    injected = true;
    ((IntentFilterActivityInjector) H0()).injectIntentFilterActivity((IntentFilterActivity) P7.e_2.a(this));
  }
}
