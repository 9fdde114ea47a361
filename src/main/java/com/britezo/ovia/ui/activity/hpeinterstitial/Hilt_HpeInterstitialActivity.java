/*
 * Base for the Hpe interstitial activity that injects its members once, when the activity's
 * context first becomes available. The constructor registers a listener, and that listener calls
 * inject(). inject() gets the component from a lazily built ActivityComponentManager, casts it to
 * HpeInterstitialInjector and passes in the activity. Double-checked locking on
 * componentManagerLock limits the manager to one instance, and the injected flag limits injection
 * to one run. The default view model factory is built by DefaultViewModelFactories on top of the
 * inherited factory.
 */
package com.britezo.ovia.ui.activity.hpeinterstitial;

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
public abstract class Hilt_HpeInterstitialActivity extends BaseOviaActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * The flag starts false and changes only once, inside inject(), before the injector is called.
     */
    private boolean injected = false;

    Hilt_HpeInterstitialActivity() {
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

    /**
     * This method is protected and overridable, and componentManager() calls it at most once per
     * activity, under the lock.
     */
    protected ActivityComponentManager createComponentManager(
    ) {
        return new ActivityComponentManager(this);
    }

    protected void inject(
    ) {
        if (!injected) {
            injected = true;
            ((HpeInterstitialInjector) this.generatedComponent()).injectHpeInterstitialActivity(
                ((HpeInterstitialActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
