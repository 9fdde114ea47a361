/*
 * Hilt base for the settings fragment on BaseComposeFragment. onAttach wraps the host context and
 * injects this fragment once through the component cast to SettingsFragmentInjector. The component
 * comes from a FragmentComponentManager that is created lazily and shared for the instance's life.
 * getContext, the layout inflater and the default ViewModel factory are all overridden to expose
 * that component.
 */
package com.britezo.ovia.ui.fragment.settings;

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

public abstract class HiltSettingsFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
	private ContextWrapper contextWrapper;

	private boolean contextInitialized;

	private volatile FragmentComponentManager componentManager;

	private final Object componentLock = new Object();

	/**
	 * Stays true after the first injection, so later attach calls leave fields untouched.
	 */
	private boolean injected;

	public HiltSettingsFragmentBase() {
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
		// Throws IllegalStateException if an earlier attach built the wrapper on a different
		// activity than this one.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		this.initContext();
		this.inject();
  }

	/**
	 * Builds the wrapper only on the first call; the FragmentGetContextFix flag is read from the
	 * same base context at that moment.
	 */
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

	/**
	 * DefaultViewModelFactories chooses the factory, with the superclass default passed as the
	 * fallback.
	 */
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

	/**
	 * Lazy, thread-guarded creation; createComponentManager may be overridden, but it runs at most
	 * once per instance.
	 */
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
			((SettingsFragmentInjector)this.generatedComponent()).inject((SettingsFragment)UnsafeCasts.unsafeCast(this));
    }
  }

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
		return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
