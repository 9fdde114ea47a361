/*
 * Prepares a fragment for Hilt injection. On either onAttach overload it wraps the host context,
 * then injects the fragment once via the component cast to PregnancyFinishLossFragmentInjector.
 * componentManager() builds the FragmentComponentManager that supplies this component on first
 * use. getContext(), the layout inflater and the default ViewModel factory are each returned
 * through Hilt helpers that take this fragment.
 */
package com.dordevan.reportloss.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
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

public abstract class PregnancyFinishLossHiltBaseFragment extends BaseComposeFragment implements GeneratedComponentManagerHolder {
    // Created lazily by componentManager().
    private volatile FragmentComponentManager componentManager;
    /**
     * Guards the one-time creation in componentManager(). The field is volatile, so the
     * unlocked first check sees a fully built value.
     */
    private final Object componentLock = new Object();

    /**
     * Built from the host context on first need and never cleared, so getContext() keeps returning
     * it and onAttach(Activity) can check a new host against it.
     */
    private ContextWrapper contextWrapper;
    /**
     * Flipped before inject runs, so a repeat attach, or both onAttach overloads running for a
     * single attach, injects only once.
     */
    private boolean injected = false;
    private boolean disableGetContextFix;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws IllegalStateException when the stored wrapper belongs to a different activity; on
        // first attach it is null, so the check passes.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectFragment();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            // Calls super.getContext() because the overridden getContext() re-enters
            // ensureContextWrapper() and would recurse while the wrapper is null.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: before attach, base context null and flag false give null; after detach with
        // the fix disabled, the flag is true and the stored wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager, creating it on first use under componentLock.
     */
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

    /**
     * Creates the component manager for this fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the fragment the first time it is attached.
     */
    protected void injectFragment() {
        // The component must implement PregnancyFinishLossFragmentInjector and this instance must
        // be a PregnancyFinishLossFragment, or a cast throws ClassCastException.
        if (!injected) {
            injected = true;
            ((PregnancyFinishLossFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Every call wraps the inflater's own context anew, independent of contextWrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
