/*
 * Hooks the search fragment into Hilt. Attaching calls super, builds a component-aware wrapper of
 * the host context, then injects the fragment once through CommunityFragmentInjector's search
 * variant, CommunitySearchFragmentInjector. The FragmentComponentManager is created lazily under
 * componentLock and shared by generatedComponent and injectIfNeeded. The context, layout inflater
 * and ViewModel factory it exposes are all tied to that component.
 */
package com.dordevan.community.ui;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Base of {@link CommunitySearchFragment} that creates its component and injects it once attached.
 */
public abstract class CommunitySearchFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();

  /**
   * initContextWrapper fills this once from super.getContext(), and it is null before then.
   */
  private ContextWrapper contextWrapper;

  /**
   * This is set with the wrapper from Hilt's flag. When it is true, getContext still returns the
   * wrapper after detach.
   */
  private boolean disableGetContext;

  /**
   * It is volatile so that the unsynchronized null check in getComponentManager sees a fully
   * constructed manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  /**
   * This makes the inject call run once, although both onAttach overloads call injectIfNeeded.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapper left from an earlier attach must belong to this Activity, or the check throws.
    Preconditions.checkState(
        contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectIfNeeded();
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      disableGetContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When super has no context and the flag is off, this gives null instead of a stale wrapper.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    // This is double-checked locking: the lock is taken only while the manager is null, and the
    // inner check prevents a second creation.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(/* fragment= */ this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      // Because the flag is set before inject, an inject that throws is not repeated on a later
      // attach.
      injected = true;
      ((CommunitySearchFragmentInjector) generatedComponent()).inject((CommunitySearchFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater's context gives inflated views access to the fragment's component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
