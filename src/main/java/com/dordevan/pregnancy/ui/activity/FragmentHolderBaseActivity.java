package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;

abstract class FragmentHolderBaseActivity extends BaseFragmentHolderActivity
    implements P7.c_2 {
  /**
   * Volatile pairs with the lock: the outer null check skips locking once the manager exists.
   */
  private volatile N7.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Registering from the constructor puts the listener in place before the context becomes
   * available.
   */
  FragmentHolderBaseActivity() {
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
  public final Object H0() {
    return getComponentManager().H0();
  }

  /**
   * Reached through getComponentManager at most once per instance and inside the lock, so an
   * override need not guard itself.
   */
  protected N7.a_2 createComponentManager() {
    return new N7.a_2(this);
  }

  protected void injectOnce() {
    if (injected) {
      return;
    }
    // The flag comes first, then injection; a failure during injection is not retried.
    injected = true;
    ((FragmentHolderActivityInjector) H0()).injectFragmentHolderActivity((FragmentHolderActivity) P7.e_2.a(this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
