package com.dordevan.duedate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class DueDateFragmentBase extends BaseComposeFragment implements
    P7.c_2 {
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile N7.f_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // The context is set up before injection; both calls do nothing after the first attach.
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // The condition holds on first attach, or when the fragment is re-attached to the same
    // activity as its existing wrapper.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    injectIfNeeded();
  }

  private void initializeContext() {
    // Runs once: later attaches keep the first wrapper and flag, even from a different context.
    if (contextWrapper == null) {
      contextWrapper = N7.f_2.b(super.getContext(), this);
      disableGetContextFix = J7.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return this.getComponentManager().H0();
  }

  @Override
  public Context getContext() {
    // While detached this returns null, unless disableGetContextFix is set. In that case the
    // wrapper built earlier is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(this, 
        super.getDefaultViewModelProviderFactory());
  }

  /**
   * Double-checked locking: the volatile field and the lock ensure that concurrent first calls
   * create only one manager.
   */
  public final N7.f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected N7.f_2 createComponentManager() {
    return new N7.f_2(this);
  }

  protected void injectIfNeeded() { // Injects this fragment only once.
    // The flag is set before injecting, so a nested call returns without injecting twice.
    if (!injected) {
      injected = true;
      ((DueDateFragmentInjector) H0())
               .injectDueDateFragment((DueDateFragment)P7.e_2.a(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle b) {
    LayoutInflater original = super.onGetLayoutInflater(b);
    // A clone is returned so the base inflater itself is left unchanged.
    return original.cloneInContext(N7.f_2.c(original, this));
  }
}
