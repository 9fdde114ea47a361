package com.dordevan.healthintegrations;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseOviaFragment;

/**
 * Injection base for {@link DeviceInfoFragment}.
 */
public abstract class HiltDeviceInfoFragment extends BaseOviaFragment implements P7.c_2 {
  /**
   * cloneInContext keeps the inflater's settings but swaps its context for the one N7.f_2.c
   * returns.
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
    // Fails when attached again to an activity other than the one N7.f_2.d gives for the kept
    // wrapper.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    // Runs only while no wrapper exists, so the flag reflects the first attach context.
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
    // Double-checked locking. The volatile field keeps a half-built manager from being seen.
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
    // The guard flips first, so injection happens once per instance even across both onAttach
    // paths.
    if (!injected) {
      injected = true;
      ((DeviceInfoFragmentInjector) H0()).inject((DeviceInfoFragment) P7.e_2.a(this));
    }
  }
}
