/*
 * Base class for the app-theme fragment, built on BaseAppThemeFragment, that runs Hilt injection
 * on attach. Either onAttach overload first makes a single context wrapper and then calls inject.
 * inject lazily builds the FragmentComponentManager, fetches the generated component, casts it to
 * AppThemeFragmentInjector and injects this fragment as an AppThemeFragment. getContext serves the
 * cached wrapper, while layout inflation and the default view-model factory are sent through Hilt
 * so both see this fragment's component.
 */
package com.dordevan.pregnancy.ui.fragment.themes;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.settings.themes.BaseAppThemeFragment;

public abstract class AppThemeFragmentBase extends BaseAppThemeFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the lock-free null check in componentManager never sees a partly constructed
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Keeps injection to a single run even if onAttach is called repeatedly.
   */
  private boolean injected = false;

  private ContextWrapper componentContext;

  private boolean disableGetContext;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A re-attach must target the same activity the wrapper already wraps; otherwise checkState
    // throws.
    Preconditions.checkState(wrappedContext == null ||
        FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }

  private void initComponentContext() {
    // Runs its body only while no wrapper exists, so the wrapper and flag are fixed after the
    // first call.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: detached means super.getContext() is null, giving null here when the flag is false
    // and the cached wrapper when it is true.
    if (super.getContext() == null && !disableGetContext) {
      return null;
    } else {
      initComponentContext();
      return componentContext;
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cloneInContext = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by the clone get a context wrapper bound to this fragment.
    return cloneInContext.cloneInContext(FragmentComponentManager.createContextWrapper(cloneInContext, this));
  }

  /**
   * @return The component managing Hilt's internals.
   */
  public final FragmentComponentManager componentManager() {
    // Lock is entered only while null, and the inner check prevents a second creation by a racing
    // thread.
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
   * Creates the component manager. This method can be overridden to change the behavior of the
   * component manager that manages Hilt's internals.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Marked before injecting, so an exception during injection is not retried.
      injected = true;
      // The explicit cast fails with ClassCastException unless this is an AppThemeFragment.
      com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment unsafeCastedContext = (com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment) UnsafeCasts.unsafeCast(this);
      ((AppThemeFragmentInjector) generatedComponent()).inject(unsafeCastedContext);
    }
  }
}
