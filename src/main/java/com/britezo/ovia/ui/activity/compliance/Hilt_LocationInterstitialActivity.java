/*
 * Base for the location interstitial activity that wires dependency injection into the activity
 * lifecycle. Construction registers a context-available listener that calls inject(). inject()
 * fetches the activity component from componentManager() and passes the activity to
 * LocationInterstitialInjector. The manager is built lazily and only once behind
 * componentManagerLock. The injected flag makes injection happen at most once per instance.
 * Default view model creation is routed through the factory returned by DefaultViewModelFactories.
 */
package com.britezo.ovia.ui.activity.compliance;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseOviaActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Base activity that injects its members once, as soon as a context becomes available.
 */
public abstract class Hilt_LocationInterstitialActivity extends BaseOviaActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * This flag is read and written only by inject(), so the guard relies on context callbacks
     * arriving on one thread.
     */
    private boolean injected = false;

    Hilt_LocationInterstitialActivity() {
        registerContextListener();
    }

    private void registerContextListener(
    ) {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The inherited factory is passed in so DefaultViewModelFactories can build on it rather
        // than replace it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager componentManager(
    ) {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager(
    ) {
        return new ActivityComponentManager(this);
    }

    protected void inject(
    ) {
        if (!injected) {
            injected = true;
            ((LocationInterstitialInjector) this.generatedComponent()).injectLocationInterstitialActivity(
                ((LocationInterstitialActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
