/*
 * Wires a Hilt component into a settings fragment. On attach it wraps the context once and then
 * injects fields once, through a UnitsFragmentInjector taken from a lazily built
 * FragmentComponentManager. getContext returns that wrapper, and the layout inflater is cloned
 * around a wrapper context. View models come from DefaultViewModelFactories, which wraps the
 * fragment's default factory. injectOnce casts this to UnitsFragment.
 */
package com.britezo.ovia.ui.fragment.settings.units;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

import pelveza.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class UnitsFragmentBase extends BaseComposeFragment implements GeneratedComponentManager<Object> {
    /**
     * Null until the first attach and then kept, which is why a later attach to a different
     * activity is rejected.
     */
    private ContextWrapper contextWrapper;
    /**
     * Set from FragmentGetContextFix on the first initContext; when true, getContext still returns
     * the wrapper after the base context has gone null.
     */
    private boolean injected;
    /**
     * volatile, so the double-checked creation in componentManager hands every thread a fully
     * built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectOnce, so this flag is what keeps the fields from being
     * injected twice.
     */
    private boolean fieldInjected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectOnce();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A repeated attach must target the same activity that the existing wrapper unwraps to; a
        // retained fragment reattached to a new activity fails here.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        injectOnce();
    }

    private void initContext() {
        // The wrapper and the flag are set only on the first call; later calls leave both
        // unchanged.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            injected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only when the fragment is detached and the flag is false; otherwise it
        // builds the wrapper if needed and returns it.
        if (super.getContext() == null && !injected) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories
                .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Returns the component manager of this fragment, creating it on first use. */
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
     * Creates a new component manager to be stored in this fragment.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the fields of this fragment, only the first time it is called.
     */
    protected void injectOnce() {
        if (!fieldInjected) {
            // The flag is set before injecting, so a call that re-enters during inject does not
            // inject a second time.
            fieldInjected = true;
            ((UnitsFragmentInjector) generatedComponent())
                    .inject(((UnitsFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation goes through a clone whose context comes from createInflaterWrapper, built
        // from this fragment.
        return inflater.cloneInContext(FragmentComponentManager.createInflaterWrapper(inflater, this));
    }
}
