/*
 * Hilt base for the email settings fragment on BaseComposeFragment. Attaching wraps the host
 * context, lazily creates one FragmentComponentManager and casts its component to
 * EmailSettingsFragmentInjector. That injector fills this fragment's fields, at most once. Later
 * getContext, inflater and ViewModel factory requests all route through the same component.
 */
package com.britezo.ovia.ui.fragment.settings.email;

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

public abstract class HiltEmailSettingsFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
	private ContextWrapper contextWrapper;

	private boolean contextInitialized;

	private volatile FragmentComponentManager componentManager;

	/**
	 * Monitor used only by componentManager, so creating the manager never contends with other
	 * locks on this fragment.
	 */
	private final Object componentLock = new Object();

	private boolean injected;

	public HiltEmailSettingsFragmentBase() {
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
		// Read before initContext so the check compares against the wrapper from any earlier
		// attach, not a new one.
		ContextWrapper contextWrapper = this.contextWrapper;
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

	/**
	 * Returns null only while nothing is attached and the context fix is active; otherwise it
	 * lazily builds and returns the wrapper.
	 */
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

	/**
	 * Without this flag, the second onAttach overload running in the same attach would inject the
	 * fields again.
	 */
	protected void inject() {
	  if(!this.injected) {
	    this.injected = true;
			((EmailSettingsFragmentInjector)this.generatedComponent()).inject((EmailSettingsFragment)UnsafeCasts.unsafeCast(this));
    }
  }

	/**
	 * The clone shares the parent inflater's settings but gets a context wrapper linked to this
	 * fragment.
	 */
	@Override
	public LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
		return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
}
