package com.dordevan.healthassessment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Injection base for {@link HealthAssessmentFragment}.
 */
public abstract class HiltHealthAssessmentFragment extends BaseComposeFragment implements P7.c_2 {
  /**
   * Views inflated by this fragment get the context from N7.f_2.c, not the inflater's own.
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
    // Passes on first attach, or when N7.f_2.d of the kept wrapper is this same activity. A
    // different activity fails.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    // Built only once, so later attaches keep the first wrapper and flag.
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
    // Before attach, with the flag unset, this returns null, matching the base fragment.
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
    // Set before injecting, so both onAttach overloads inject at most once. A failed injection is
    // never retried.
    if (!injected) {
      injected = true;
      ((HealthAssessmentFragmentInjector) H0()).inject((HealthAssessmentFragment) P7.e_2.a(this));
    }
  }
}
