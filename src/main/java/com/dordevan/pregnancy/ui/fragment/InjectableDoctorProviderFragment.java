/*
 * Adds Hilt injection to a doctor provider fragment and injects it as a HospitalFragment. On
 * attach it caches a context wrapper for this fragment, then asks the component, reached through
 * componentManager, to inject once. The manager is built lazily under a lock and reused.
 * getContext returns the cached wrapper, or null before attachment unless Hilt's getContext flag
 * is disabled. The layout inflater is cloned around a wrapper so that inflated views see the same
 * component. Reattaching to a different activity fails the state check.
 */
package com.dordevan.pregnancy.ui.fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.britezo.ovia.ui.fragment.BaseDoctorProviderFragment;

public abstract class InjectableDoctorProviderFragment extends BaseDoctorProviderFragment
        implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;

    /**
     * Volatile, and paired with componentLock, so componentManager can publish one instance
     * without locking on every read.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean disableGetContext;

    private boolean injected = false;

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // The Activity overload may run in the same attach; the injected flag limits injection to
        // one call.
        injectIfNeeded();
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper;
        // The wrapper is cached for the fragment's lifetime, so it must belong to the activity now
        // attaching.
        Preconditions.checkState(wrapper == null ||
                        FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Context getContext() {
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // Marked before injecting, so a repeat attach skips injection even if this call
            // throws.
            injected = true;
            ((DoctorProviderFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent())
                    .injectFragment(((HospitalFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @CallSuper
    @NonNull
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Unlike the other fragments here, this class has no createComponentManager
                    // hook to override.
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

}
