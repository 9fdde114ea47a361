/*
 * Hooks HealthPlanLandingPageFragment into dependency injection: on attach it builds a context
 * wrapper for this fragment, then casts the lazily created component to
 * LandingPageFragmentInjector and injects the fragment's members once. getContext returns that
 * same wrapper, onGetLayoutInflater clones the inflater into a context wrapped for this fragment,
 * and view-model creation goes through Hilt's default factories with the superclass factory as
 * delegate.
 */
package com.dordevan.healthplan;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class LandingPageFragmentBase extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  /**
   * Written at most once, inside componentManager's lock; volatile makes that write visible to
   * readers that skip the lock.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * A private lock object, so no outside code can synchronize on it and stall manager creation.
   */
  private final Object componentLock = new Object();

  private boolean  injected = false;

  private ContextWrapper contextWrapper;

  private boolean disableGetContext;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNeeded();
    injectFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    injectFragment();
  }

  private void injectIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment reports no context unless the fix is disabled
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    // Reached when attached, or when disableGetContext is true; in that second case a detached
    // fragment still gets the wrapper from its last attach.
    injectIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's DefaultViewModelFactories receives this fragment and the superclass factory as its
    // delegate, and its result becomes the default factory for view models scoped here.
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      LandingPageFragmentInjector injector = (LandingPageFragmentInjector) generatedComponent();
      // The cast target is HealthPlanLandingPageFragment, so this base works only as that class's
      // superclass; any other runtime type fails the cast.
      HealthPlanLandingPageFragment fragment = UnsafeCasts.<HealthPlanLandingPageFragment>unsafeCast(this);
      injector.injectHealthPlanLandingPageFragment(fragment);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
