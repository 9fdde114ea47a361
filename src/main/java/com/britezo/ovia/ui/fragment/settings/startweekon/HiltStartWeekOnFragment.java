/*
 * Hilt base class for StartWeekOnFragment that sets up its context and performs its injection.
 * Unlike its sibling bases, it implements GeneratedComponentManagerHolder and exposes the manager
 * as componentManager(). The first attach creates one context wrapper, then injects once by
 * casting the generated component to StartWeekOnInjector. getContext, the layout inflater and the
 * default view-model factory are routed through Hilt so this fragment's component is reachable
 * from views and view models.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

/**
 * Subclasses must be StartWeekOnFragment, because injectOnce casts dagger.hilt.internal.UnsafeCasts.unsafeCast(this) to that type.
 */
public abstract class HiltStartWeekOnFragment
    extends BaseComposeFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder
{
    private ContextWrapper contextWrapper;

    /**
     * Stores whether Hilt's getContext fix is disabled. When it is, getContext still returns the
     * wrapper after the base context becomes null.
     */
    private boolean contextInjected;

    /**
     * Volatile so that componentManager() can safely read it without the lock once it has been
     * set.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * The flag is raised before injecting, so repeated or overlapping onAttach calls inject a
     * single time, and an exception during injection is not retried.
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
        // The wrapper is never rebuilt. A repeat attach is accepted only when dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity of the kept
        // wrapper is this activity.
        ContextWrapper currentWrapper = contextWrapper;
        dagger.hilt.internal.Preconditions.checkState(
                currentWrapper == null
                    || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(currentWrapper) == currActivity,
                "onAttach called multiple times with different Context! "
                    + "Hilt Fragments should not be retained.");
        initContext();
        injectOnce();
    }

    /**
     * Creates the wrapper and the fix flag once only. Subsequent calls see a non-null wrapper and
     * change nothing.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // This yields null when the base context is null and the fix is enabled, rather than
        // wrapping a missing context.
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

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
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
     * A protected factory hook for the manager. componentManager() calls it at most once thanks to
     * the locked second check.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectOnce() {
        if (!injectionDone) {
            injectionDone = true;
            // The cast throws ClassCastException unless the generated component implements
            // StartWeekOnInjector.
            StartWeekOnInjector startWeekOnFragmentInjector = ((StartWeekOnInjector) generatedComponent());
            StartWeekOnFragment unsafeFragment = (StartWeekOnFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            startWeekOnFragmentInjector.injectStartWeekOnFragment(unsafeFragment);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater around a newly created wrapper, giving inflated views a
        // context tied to this fragment.
        return result.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(result, this));
    }
}
