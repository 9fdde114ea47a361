/*
 * Base fragment that injects PrivacySettingsFragment through Hilt. The first attach creates a
 * context wrapper and then runs injection exactly once, casting the generated component to
 * PrivacySettingsInjector. The component is taken from a FragmentComponentManager that is built
 * lazily with double-checked locking. getContext, onGetLayoutInflater and the default view-model
 * factory are all rerouted through Hilt, so inflated views and view models can resolve this
 * fragment's bindings.
 */
package com.britezo.ovia.ui.fragment.settings.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Subclasses must be PrivacySettingsFragment, because injectOnce casts UnsafeCasts.unsafeCast(this) to that
 * type.
 */
public abstract class HiltPrivacySettingsFragment
    extends BaseComposeFragment
    implements GeneratedComponentManager<Object>
{
    private ContextWrapper contextWrapper;

    /**
     * Holds the result of isFragmentGetContextFixDisabled. When true, getContext returns the
     * wrapper even after the base context is gone.
     */
    private boolean contextInjected;

    /**
     * Volatile so that a thread skipping the lock in getComponentManager still sees a fully
     * constructed manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * The flag flips before the injector runs. A repeat attach, or both onAttach overloads firing,
     * therefore injects only once, and a failed injection is not tried again.
     */
    private boolean injectionDone = false;

    @Override
    public void onAttach(Context currContext) {
        super.onAttach(currContext);
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity currActivity) {
        super.onAttach(currActivity);
        // The wrapper is built once and kept. A second attach passes only if FragmentComponentManager.findActivity of the kept
        // wrapper is the activity now attaching.
        ContextWrapper currentWrapper = contextWrapper;
        Preconditions.checkState(
                currentWrapper == null
                    || FragmentComponentManager.findActivity(currentWrapper) == currActivity,
                "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * The null check keeps the first wrapper and its contextInjected value, and any later call
     * changes neither.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // If there is no base context and the fix is enabled, this returns null rather than
        // building a wrapper over nothing.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * An overridable hook that lets subclasses replace the manager. The lock in
     * getComponentManager limits it to one call.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            injectionDone = true;
            // A component that does not implement PrivacySettingsInjector makes this cast throw
            // ClassCastException.
            PrivacySettingsInjector privacySettingsFragmentInjector = ((PrivacySettingsInjector) generatedComponent());
            PrivacySettingsFragment unsafeFragment = (PrivacySettingsFragment) UnsafeCasts.unsafeCast(this);
            privacySettingsFragmentInjector.injectPrivacySettingsFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper is made on every call, so views inflated through the cloned inflater see
        // a context tied to this fragment.
        return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
    }
}
