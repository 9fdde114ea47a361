package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

/**
 * Fills an AddEntryDelegateActivity's members once its context is available.
 */
public abstract class InjectableIntentFilterBaseActivity extends BaseOviaActivity
    implements P7.c_2 {
  /**
   * Volatile so the double-checked read outside the lock sees a fully built manager.
   */
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Never cleared, so injectOnce does its work at most once per instance.
   */
  private boolean injected = false;

  InjectableIntentFilterBaseActivity() {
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

  /**
   * Casts this to AddEntryDelegateActivity, so a subclass of any other type throws
   * ClassCastException.
   */
  protected void injectOnce() {
    if (injected) {
      return;
    }
    // The flag is set before injecting. If injection throws, later calls return early and do not
    // retry.
    injected = true;
    ((AddEntryDelegateActivityInjector) H0()).injectAddEntryDelegateActivity((AddEntryDelegateActivity) P7.e_2.a(this));
  }
}
