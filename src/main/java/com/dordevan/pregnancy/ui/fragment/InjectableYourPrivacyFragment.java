/*
 * Adds Hilt injection to a privacy fragment by overriding the inherited injectOnce hook. Both
 * onAttach overloads call that hook after a context wrapper for this fragment is cached. Injection
 * reaches the component by treating this fragment as a GeneratedComponentManager and passes it on
 * as a PregYourPrivacyFragment. getContext and the layout inflater hand out wrappers bound to this
 * fragment, and reattaching to a different activity fails a state check.
 */
package com.dordevan.pregnancy.ui.fragment;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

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

import com.britezo.ovia.ui.fragment.YourPrivacyFragment;

public abstract class InjectableYourPrivacyFragment extends YourPrivacyFragment
{
    /**
     * Built once by ensureContextWrapper and kept for the fragment's lifetime; onAttach(Activity)
     * checks a new activity against it.
     */
    private ContextWrapper contextWrapper2;

    private boolean disableGetContext;

    /**
     * Set before the injection call, so later calls to injectOnce do nothing for this instance.
     */
    private boolean injected2 = false;

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        ensureContextWrapper();
        // If the Activity overload also runs for this attach, injected2 limits injection to the
        // first call.
        injectOnce();
    }

    /**
     * {@inheritDoc}
     */
    @CallSuper
    @Override
    public void onAttach(@NonNull Activity activity)
    {
        super.onAttach(activity);
        final ContextWrapper wrapper = contextWrapper2;
        Preconditions.checkState(wrapper == null ||
                        FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        injectOnce();
    }

    private void ensureContextWrapper()
    {
        if (contextWrapper2 == null)
        {
            contextWrapper2 =
                    FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public Context getContext()
    {
        // Null before the first attach; when no host context remains, the cached wrapper is
        // returned only if disableGetContext is set.
        if (super.getContext() == null && !disableGetContext)
        {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper2;
    }


    @Override
    protected void injectOnce()
    {
        if (!injected2)
        {
            injected2 = true;
            ((YourPrivacyFragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFragment(((PregYourPrivacyFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @CallSuper
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState)
    {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
