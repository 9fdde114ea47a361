/*
 * Gives a more-menu fragment Hilt injection. When attached, it builds a context wrapper tied to
 * this fragment once, then injects the fragment as a MoreMenuFragment through the
 * BaseFragmentInjector view of its component. getContext and the layout inflater both hand out
 * wrapped contexts, so code using them reaches the fragment's component. The component manager is
 * created lazily behind a lock and shared. Attaching again to a different activity fails a state
 * check, because the cached wrapper stays bound to the first activity.
 */
package com.dordevan.pregnancy.ui.fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import ui.more.adapter.MoreFragmentBase;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableBaseFragment extends MoreFragmentBase implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Copied from Hilt's getContext flag when the wrapper is built; until then it is false.
   */
  private boolean disableGetContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the injection call, so a repeated attach does not inject twice.
   */
  private boolean injected = false;

  /**
   * {@inheritDoc}
   */
  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // The Activity overload may also run during the same attach, so the injected flag guards
    // injection.
    injectIfNeeded();
  }

  /**
   * {@inheritDoc}
   */
  @CallSuper
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // A wrapper from an earlier attach must point at the same activity; otherwise a retained
    // fragment attached elsewhere would keep the old activity's component.
    Preconditions.checkState(wrapper == null ||
                             FragmentComponentManager.findActivity(wrapper) == activity,
                             "onAttach called multiple times with different Context! Hilt Fragments"
                             + " should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager, creating it on first use.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((BaseFragmentInjector) generatedComponent()).injectFragment(((MoreMenuFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public Context getContext() {
    // Before the first attach this returns null; after detach it returns the cached wrapper only
    // when disableGetContext is set.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  /**
   * {@inheritDoc}
   */
  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
