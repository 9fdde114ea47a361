/*
 * Base fragment for the weeks list that injects its members once on attach and substitutes a
 * wrapped context for the host's. Each onAttach overload first makes sure the context wrapper
 * exists and then injects. Injection casts the object from generatedComponent() to
 * WeeksListFragmentInjector and passes this fragment as an InTheWombWeeksListFragment. getContext
 * returns the wrapper, layout inflation uses a freshly wrapped clone, and the
 * FragmentComponentManager is built lazily with double-checked locking.
 */
package com.dordevan.pregnancybyweek.ui;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class InjectingWeeksFragment extends BaseComposeFragment
        implements GeneratedComponentManagerHolder {
    /**
     * Null until the first ensureContext call with an attached host; nothing in this class resets
     * it afterwards.
     */
    @Nullable
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;

    private volatile FragmentComponentManager fragmentComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * When the host has an activity, super.onAttach(context) invokes the Activity overload below,
     * so ensureContext and injectIfNecessary may run twice; each returns early on the repeat.
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNecessary();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // If this fragment instance is attached to a second activity, the kept wrapper still
        // resolves to the first one and checkState throws rather than reuse it.
        ContextWrapper wrapper = contextWrapper;
        // An existing context wrapper must belong to the activity being attached
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        ensureContext();
        injectIfNecessary();
    }

    private void ensureContext() {
        if (contextWrapper == null) {
            // super.getContext is required: calling this class's getContext while the wrapper is
            // null would re-enter ensureContext and recurse indefinitely.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once alongside the wrapper; it decides later in getContext whether a detached
            // fragment answers null.
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @NonNull
    public final FragmentComponentManager componentManager() {
        // The outer check avoids locking after the first creation; the inner one ensures only one
        // manager is made when threads race, and volatile publishes it.
        if (fragmentComponentManager == null) {
            synchronized (componentManagerLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = createComponentManager();
                }
            }
        }
        return fragmentComponentManager;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Example: before any attach, super.getContext is null and the flag is false, so null is
        // returned. After a detach with the flag true, the earlier wrapper is returned instead.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }

        // Covers getContext calls made during super.onAttach, when the host context exists but the
        // wrapper has not been built yet.
        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater makes inflated views use the context from FragmentComponentManager.createContextWrapper instead of the
        // plain one.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNecessary() {
        if (!injected) {
            // Marked before injecting, so a second attach callback does not inject the same
            // instance again.
            injected = true;
            ((WeeksListFragmentInjector)generatedComponent())
                    .injectWeeksListFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
