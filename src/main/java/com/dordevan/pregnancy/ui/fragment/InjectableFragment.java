/*
 * Adds Hilt injection to a dialog fragment, injecting it as a BabySizeDialogFragment through the
 * FragmentInjector view of its component. On first use, each attach caches a context wrapper tied
 * to this fragment and then injects once. getContext, the layout inflater and the view model
 * factory all route through Hilt, so the fragment's dependencies are reachable from views and view
 * models. The component manager is built lazily by createComponentManager under componentLock. A
 * later attach to a different activity fails the state check in onAttach(Activity).
 */
package com.dordevan.pregnancy.ui.fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

public abstract class InjectableFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Set together with the wrapper; it decides whether getContext keeps returning the wrapper once
   * the fragment has no host context.
   */
  private boolean disableGetContext;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * {@inheritDoc}
   */
  @CallSuper
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // The injected flag absorbs the second call when the Activity overload also runs for this
    // attach.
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
    Preconditions.checkState(wrapper == null ||
                             FragmentComponentManager.findActivity(wrapper) == activity,
                             "onAttach called multiple times with different Context! Hilt Fragments"
                             + " should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  /**
   * Package-private constructor, so subclasses must be declared in this package.
   */
  InjectableFragment() {}

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * {@inheritDoc}
   */
  @Nullable
  @Override
  public Context getContext() {
    // Before the first attach the wrapper does not exist and the flag is false, so this returns
    // null.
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
    // Hilt's factory is also given the inherited factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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

  /**
   * getComponentManager calls this only while no manager is stored; subclasses may override it.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((FragmentInjector) generatedComponent()).injectFragment(((BabySizeDialogFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @CallSuper
  @NonNull
  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
