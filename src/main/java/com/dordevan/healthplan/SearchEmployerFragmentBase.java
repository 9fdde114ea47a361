/*
 * Base for SearchEmployerFragment, generic over the SearchResult type of BaseSearchFragment, that
 * on attach wraps the host context for this fragment and then injects the fragment's members once
 * through SearchEmployerFragmentInjector. The injector comes from a component held by a
 * FragmentComponentManager that componentManager builds on first use under a lock. getContext and
 * onGetLayoutInflater return wrapped contexts, and view models use Hilt's default factory.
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

import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.ui.fragment.BaseSearchFragment;

/**
 * T is passed unchanged to BaseSearchFragment; injection casts this to SearchEmployerFragment
 * whatever T is.
 */
public abstract class SearchEmployerFragmentBase<T extends SearchResult> extends BaseSearchFragment<T> implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Guards against double injection when both onAttach overloads run during one attach; never
   * cleared afterwards.
   */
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
    // On a first attach contextWrapper is null and this passes; afterwards the activity found from
    // the wrapper must be the one now attaching, or IllegalStateException is thrown.
    Preconditions.checkState(contextWrapper == null
            || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    injectIfNeeded();
    injectFragment();
  }

  private void injectIfNeeded() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Computed only alongside the wrapper, so it reflects the context of the first attach.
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

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated with the returned inflater see a context wrapped for this fragment instead of
    // the superclass inflater's own context.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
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
      SearchEmployerFragmentInjector injector = (SearchEmployerFragmentInjector) generatedComponent();
      // The unchecked cast is checked on assignment to SearchEmployerFragment, so a different
      // runtime class throws ClassCastException here.
      SearchEmployerFragment fragment = UnsafeCasts.<SearchEmployerFragment>unsafeCast(this);
      injector.injectSearchEmployerFragment(fragment);
    }
  }
}
