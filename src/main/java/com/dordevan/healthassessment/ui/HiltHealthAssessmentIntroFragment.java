/*
 * Adds Hilt injection to a Compose fragment that must also be a HealthAssessmentIntroFragment.
 * Attaching creates a context wrapper once, then injects once via the component, which comes from
 * a FragmentComponentManager created lazily under componentLock. That wrapper is what getContext
 * returns and what the layout inflater is cloned with.
 */
package com.dordevan.healthassessment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injection base for {@link HealthAssessmentIntroFragment}.
 */
public abstract class HiltHealthAssessmentIntroFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext keeps the inflater's settings but gives it the wrapper from
    // FragmentComponentManager.createContextWrapper, so inflated views see that context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private ContextWrapper contextWrapper;

  /**
   * Read once, when the wrapper is made; decides whether getContext still returns the wrapper once
   * the host context is gone.
   */
  private boolean injectFlag;

  private volatile FragmentComponentManager component;

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Order matters: the wrapper is built from super.getContext(), which super.onAttach has just
    // set to the new host.
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // First attach always passes. A later attach passes only if the kept wrapper's activity is
    // this activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectContextIfNeeded();
    injectFragment();
  }

  private void injectContextIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      injectFlag = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Null host with injectFlag false gives null; otherwise the wrapper is returned, built here if
    // onAttach has not built it yet.
    if (super.getContext() == null && !injectFlag) {
      return null;
    }
    injectContextIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    // componentManager calls this at most once per instance; an override can supply a different
    // manager.
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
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
    // injected flips before the inject call, so a second onAttach, or a retry after inject throws,
    // does nothing.
    if (!injected) {
      injected = true;
      ((HealthAssessmentIntroFragmentInjector) generatedComponent()).inject((HealthAssessmentIntroFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
