/*
 * Base fragment that performs Hilt member injection once on attach and hands out a wrapped
 * context. Both onAttach overloads build the context wrapper if needed and then inject. Injection
 * casts the object from generatedComponent() to PregnancyByWeekFragmentInjector and passes this
 * fragment as a PregnancyByWeekFragment. getContext and onGetLayoutInflater expose wrapped
 * contexts instead of the host's raw one, and the component manager is created lazily under a
 * lock.
 */
package com.dordevan.pregnancybyweek.ui;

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

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.fragment.BaseComposeFragment;

public abstract class InjectingPregnancyByWeekFragment extends BaseComposeFragment
        implements GeneratedComponentManagerHolder {
    private ContextWrapper contextWrapper;
    private boolean disableGetContext;

    private volatile FragmentComponentManager fragmentComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * androidx Fragment.onAttach(Context) calls onAttach(Activity) when the host has an activity,
     * so these steps can run twice per attach. ensureContext and injectIfNecessary both return
     * early the second time.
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
        // Example: the fragment is attached to activity A, detached, then attached to B. The
        // wrapper still points at A, so checkState fails instead of keeping A's context and
        // injected members.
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
            // Uses super.getContext because this class's getContext calls ensureContext, and with
            // no wrapper yet that call would recurse without end.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
        // Before the first attach, disableGetContext is still false, so a missing host context
        // gives null. Once the flag has been read as true, a detached fragment keeps returning the
        // wrapper from its last attach.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }

        // Builds the wrapper on demand for calls made while super.onAttach is still running,
        // before this class's own ensureContext step.
        ensureContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation goes through a clone whose context comes from FragmentComponentManager.createContextWrapper, so views see that
        // context rather than the raw one.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectIfNecessary() {
        if (!injected) {
            // Flag is set before the cast and injector call, so injection is attempted at most
            // once per instance.
            injected = true;
            ((PregnancyByWeekFragmentInjector)generatedComponent())
                    .injectPregnancyByWeekFragment(UnsafeCasts.unsafeCast(this));
        }
    }
}
