/*
 * Base for InfoCardsFragment: after the superclass attaches, it builds a context wrapper bound to
 * this fragment, then casts the manager's component to InfoCardsFragmentInjector and injects the
 * fragment's members once. The component manager is created once per instance under componentLock
 * and is shared by generatedComponent and injectFragment, while getContext and onGetLayoutInflater
 * hand out wrapped contexts.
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

public abstract class InfoCardsFragmentBase extends BaseComposeFragment implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean  injected = false;

  private ContextWrapper contextWrapper;

  /**
   * Read once, from the first context seen, and kept for the instance's lifetime; getContext uses
   * it to decide whether a detached fragment still returns the old wrapper.
   */
  private boolean disableGetContext;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Context context) {
    // The framework's onAttach(Context) may itself call onAttach(Activity), which already injects,
    // and the injected flag then makes the call below a no-op.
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
      // Only the first call builds the wrapper; later calls, including those from getContext,
      // reuse it.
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
    injectIfNeeded();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
    // A ClassCastException follows if the component does not implement InfoCardsFragmentInjector
    // or this instance is not an InfoCardsFragment.
    if (!injected) {
      injected = true;
      InfoCardsFragmentInjector injector = (InfoCardsFragmentInjector) generatedComponent();
      InfoCardsFragment fragment = UnsafeCasts.<InfoCardsFragment>unsafeCast(this);
      injector.injectInfoCardsFragment(fragment);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }
}
