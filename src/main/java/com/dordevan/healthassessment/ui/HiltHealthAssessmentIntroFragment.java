package com.dordevan.healthassessment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Injection base for {@link HealthAssessmentIntroFragment}.
 */
public abstract class HiltHealthAssessmentIntroFragment extends BaseComposeFragment implements P7.c_2 {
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
    // First attach always passes. A later attach passes only if N7.f_2.d of the kept wrapper is
    // this activity.
    P7.d_2.c(contextWrapper == null || N7.f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    // The wrapper and flag are computed once and kept across later attaches.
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
    // Returns null before attach unless the flag was already set.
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
    // The volatile field plus the lock mean racing first calls still create only one manager.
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
    // The flag flips before inject, so a second onAttach or a throwing inject never injects again.
    if (!injected) {
      injected = true;
      ((HealthAssessmentIntroFragmentInjector) H0()).inject((HealthAssessmentIntroFragment) P7.e_2.a(this));
    }
  }
}
