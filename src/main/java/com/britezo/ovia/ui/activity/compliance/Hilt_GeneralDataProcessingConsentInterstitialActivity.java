/*
 * Gives the general data processing consent interstitial activity one-time member injection. A
 * context listener registered during construction triggers inject(). inject() asks
 * componentManager() for the activity component, which is created lazily with double-checked
 * locking, then casts it to GeneralDataProcessingConsentInterstitialInjector. Once the injected
 * flag is set, further calls do nothing. getDefaultViewModelProviderFactory wraps the inherited
 * factory with the one DefaultViewModelFactories builds for this activity.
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
public abstract class Hilt_GeneralDataProcessingConsentInterstitialActivity extends BaseOviaActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    /**
     * The constructor is package-private, so only classes in this package can extend it; the
     * listener it registers is the only caller of inject() in this class.
     */
    Hilt_GeneralDataProcessingConsentInterstitialActivity() {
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
        // The first check skips the lock once the manager exists, and the second check inside the
        // lock stops two threads from each creating one.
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
            // Setting the flag first means that if injection leads back into inject(), the guard
            // above returns at once.
            injected = true;
            ((GeneralDataProcessingConsentInterstitialInjector) this.generatedComponent()).injectGeneralDataProcessingConsentInterstitialActivity(
                ((GeneralDataProcessingConsentInterstitialActivity) UnsafeCasts.unsafeCast(this)));
        }
    }
}
