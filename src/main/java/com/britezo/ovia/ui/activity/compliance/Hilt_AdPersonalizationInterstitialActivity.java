/*
 * Base for the ad personalization interstitial activity that injects its members from a lazily
 * created activity component. The constructor registers a context listener whose callback calls
 * inject(). inject() gets the component through componentManager(), casts it to
 * AdPersonalizationInterstitialInjector and hands itself over. The manager is created at most once
 * under a lock, and the injected flag stops a later context event from injecting again. Default
 * view model requests go through a factory that DefaultViewModelFactories builds from the
 * inherited one.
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
public abstract class Hilt_AdPersonalizationInterstitialActivity extends BaseOviaActivity implements GeneratedComponentManager<Object> {
    /**
     * The field is volatile so that the unlocked first read in componentManager() sees a fully
     * built manager from any thread.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_AdPersonalizationInterstitialActivity() {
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

    protected ActivityComponentManager createComponentManager(
    ) {
        return new ActivityComponentManager(this);
    }

    protected void inject(
    ) {
        if (!injected) {
            // The flag is set before the call, so a re-entrant inject() made during injection
            // returns without injecting a second time.
            injected = true;
            ((AdPersonalizationInterstitialInjector) this.generatedComponent()).injectAdPersonalizationInterstitialActivity(
                ((AdPersonalizationInterstitialActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
