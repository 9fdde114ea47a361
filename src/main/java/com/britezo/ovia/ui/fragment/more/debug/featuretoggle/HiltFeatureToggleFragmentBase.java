/*
 * Hilt base for the feature-toggle fragment. On attach it wraps the host context and builds one
 * FragmentComponentManager per instance. It then asks that component, cast to
 * FeatureToggleFragmentInjector, to fill the fragment's fields. getContext and onGetLayoutInflater
 * hand out wrapped contexts so later lookups reach the same component, and view model creation
 * goes through DefaultViewModelFactories. Injected fields are set only from onAttach, on its first
 * run.
 */
package com.britezo.ovia.ui.fragment.more.debug.featuretoggle;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class HiltFeatureToggleFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
	private ContextWrapper contextWrapper;

	/**
	 * True when FragmentGetContextFix is disabled; getContext then keeps returning the old wrapper
	 * even after the base context turns null on detach.
	 */
	private boolean contextInitialized;

	/**
	 * Built lazily by componentManager with double-checked locking on componentLock; volatile so
	 * other threads see a fully built manager.
	 */
	private volatile FragmentComponentManager componentManager;

	private final Object componentLock = new Object();

	/**
	 * Keeps injection to one run even if both onAttach overloads fire for the same attach.
	 */
	private boolean injected;

	public HiltFeatureToggleFragmentBase() {
    super();
		this.injected = false;
	}

	@Override
	public void onAttach(Context context) {
    super.onAttach(context);
		this.initContext();
		this.inject();
  }

	@Override
	public void onAttach(Activity activity) {
    super.onAttach(activity);
		ContextWrapper contextWrapper = this.contextWrapper;
		// Throws IllegalStateException when a later attach brings a different activity than the
		// one behind the existing wrapper; a first attach passes because the wrapper is still
		// null.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.initContext();
		this.inject();
  }

	private void initContext() {
	  if(this.contextWrapper == null) {
	    this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
	  }
  }

	@Override
	public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

	@Override
	public Context getContext() {
		if(super.getContext() == null && !this.contextInitialized) {
			return null;
		}
		this.initContext();
		return this.contextWrapper;
  }

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

	public final FragmentComponentManager componentManager() {
	  if(this.componentManager == null) {
	    synchronized(this.componentLock) {
	      if(this.componentManager == null) {
	        this.componentManager = this.createComponentManager();
        }
      }
    }
	  return this.componentManager;
  }

	protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

	protected void inject() {
	  if(!this.injected) {
	    this.injected = true;
			((FeatureToggleFragmentInjector)this.generatedComponent()).inject((FeatureToggleFragment)UnsafeCasts.unsafeCast(this));
    }
  }

	/**
	 * Clones the inflater with a context tied to this fragment, so views inflated through it can
	 * reach the fragment's component.
	 */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
		return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
