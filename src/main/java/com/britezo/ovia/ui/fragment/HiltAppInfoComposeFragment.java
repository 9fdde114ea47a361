/*
 * Hilt-style base for a compose fragment: it lazily creates a FragmentComponentManager, wraps the
 * fragment's context with it and injects the fragment exactly once on attach. On attach,
 * initContext builds the context wrapper and reads the get-context flag, then injectOnce hands
 * this fragment to the generated component through AppInfoFragmentInjector. getContext, the layout
 * inflater and the default ViewModel factory all go through the component's wrappers.
 */
package com.britezo.ovia.ui.fragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

public abstract class HiltAppInfoComposeFragment extends BaseComposeFragment implements GeneratedComponentManager<Object> {

    // Generated component and manager
    private volatile FragmentComponentManager componentManager;

    /**
     * Guards the one-time creation of componentManager across threads.
     */
    private final Object componentLock = new Object();

    // Context and utils
    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    /**
     * Stays true once injectOnce has run, so a later attach never injects again.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        // androidx's onAttach(Context) calls onAttach(Activity) when the host has an activity, so
        // injection usually happens inside super.onAttach, and the two calls below then do
        // nothing.
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // Throws IllegalStateException when a wrapper already exists for a different activity, so
        // a retained fragment cannot keep a wrapper bound to an old activity.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        // Built once; later calls keep the first wrapper and the first flag value.
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    // -------------------------------------------------

    // Component
    // Get the componentManager and generatedComponent
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check inside the lock keeps two racing threads from each creating one.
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
     * Subclasses can override this to supply another manager; getComponentManager calls it at most
     * once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
    // --------------------------------------

    // Injection
    // Here is the actual injector
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            final AppInfoFragmentInjector injector = ((AppInfoFragmentInjector) generatedComponent());
            // The component must implement AppInfoFragmentInjector and this instance must be an
            // AppInfoFragment, or a ClassCastException is thrown.
            injector.inject((AppInfoFragment) UnsafeCasts.unsafeCast(this));
        }
    }
    // --------------------------------------

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater carries a context wrapped by the component manager, so views
        // inflated by this fragment receive the wrapped context rather than the plain one.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public Context getContext() {
        // While detached, the plain context is null and this returns null, unless the flag read in
        // initContext disables that check; otherwise the wrapper is created on demand and
        // returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's DefaultViewModelFactories, so ViewModels requested
        // without an explicit factory are created through it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
