package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import com.britezo.pregnancy.application.AppComponent;


/**
 * Written for the build (the Hilt base class that @AndroidEntryPoint generates, missing in the first
 * commit), in the shape of the debug menu's BaseFragment: injects HpeABTestVariantFragment once on attach,
 * from the application's AppComponent.
 */
public abstract class HpeABTestVariantFragmentHiltBase
        extends BaseComposeFragment
        implements GeneratedComponentManager<Object> {
    private ContextWrapper componentContext;
    private boolean contextInjected;
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    /**
     * Both attach paths call inject(), and androidx calls onAttach(Activity) from
     * onAttach(Context). This flag ensures injection happens only once.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Allowed only on the first attach, or when the activity matches the one already wrapped.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initComponentContext();
        inject();
    }

    private void initComponentContext() {
        // The wrapper is built once and kept for later attaches.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null when detached, unless contextInjected was set during the first
        // initialization.
        if (super.getContext() == null && !contextInjected) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager for this fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking on a volatile field, so exactly one manager is created and
            // safely shared between threads.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager used by {@link #getComponentManager}. Subclasses can
     * override this as necessary.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment; it is only injected once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            // The configuration is the application component's preferences singleton (AppComponent
            // lists no injector for this fragment).
            AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) requireActivity().getApplication())
                    .generatedComponent();
            ((HpeABTestVariantFragment) UnsafeCasts.unsafeCast(this)).configuration = app.preferences();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone makes inflated views use this fragment's own context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
