package com.dordevan.healthintegrations;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

/**
 * Injection base for {@link DevicesFragment}.
 */
public abstract class HiltDevicesFragment extends BaseOviaFragment implements P7.c_2 {
  /**
   * Views inflated by this fragment see the context from N7.f_2.c.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(N7.f_2.c(inflater, this));
  }

  private ContextWrapper contextWrapper;

  private boolean injectFlag;

  private volatile N7.f_2 component;

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Reattaching to the same activity is allowed. A different activity trips this check.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    // The wrapper and flag are fixed by the first context seen.
    if (contextWrapper == null) {
      contextWrapper = N7.f_2.b(super.getContext(), this);
      injectFlag = J7.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object H0() {
    return componentManager().H0();
  }

  @Override
  public Context getContext() {
    // Without a base context and with the flag false, callers get null, not a wrapper.
    if (super.getContext() == null && !injectFlag) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return M7.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  protected N7.f_2 createComponentManager() {
    return new N7.f_2(this);
  }

  public final N7.f_2 componentManager() {
    // Lock-free fast path once created. The synchronized recheck stops two threads each creating
    // one.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  // Use this lock to guard component.
  private final Object componentLock = new Object();

  protected void injectFragment() {
    // Checked and set before inject, so the fragment is injected at most once, even if inject
    // throws.
    if (!injected) {
      injected = true;
      ((DevicesFragmentInjector) H0()).inject((DevicesFragment) P7.e_2.a(this));
    }
  }
}
