/*
 * Hooks a Compose fragment into Hilt: each attach builds a wrapped context once and then runs
 * member injection once, through a component reached from a lazily created
 * FragmentComponentManager. generatedComponent and injectFragment share that manager. getContext
 * and the layout inflater hand out the wrapped context rather than the host's. The instance must
 * also be a HealthAssessmentFragment for injection to succeed.
 */
package com.dordevan.healthassessment.ui;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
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
public abstract class HiltHealthAssessmentFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Views inflated by this fragment get the context from FragmentComponentManager.createContextWrapper, not the inflater's own.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  private ContextWrapper contextWrapper;

  /**
   * Set once, together with the wrapper; when true, getContext keeps returning the wrapper after
   * super.getContext() turns null.
   */
  private boolean injectFlag;

  private volatile FragmentComponentManager component;

  /**
   * Set before the inject call, so repeated attaches inject only once, and a failed inject is not
   * retried.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    // super.onAttach goes first so super.getContext() returns the new host when the wrapper is
    // built.
    super.onAttach(context);
    injectContextIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Passes on first attach, or when FragmentComponentManager.findActivity of the kept wrapper is this same activity. A
    // different activity fails.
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
    // Example: after detach super.getContext() is null; with injectFlag false this returns null,
    // and with it true the kept wrapper is returned.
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
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets other threads see a fully built manager
    // without taking the lock, and the second check keeps createComponentManager to one call.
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
    if (!injected) {
      injected = true;
      ((HealthAssessmentFragmentInjector) generatedComponent()).inject((HealthAssessmentFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
