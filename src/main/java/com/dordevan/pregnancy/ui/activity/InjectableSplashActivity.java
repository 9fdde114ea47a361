/*
 * Gives a splash activity Hilt dependency injection. The constructor registers a listener, and
 * once a context is available, inject hands this activity to the component as a SplashActivity.
 * The component comes from an ActivityComponentManager that is built lazily on first request and
 * then reused. View models are created through a Hilt factory that also receives the inherited
 * one.
 */
package com.dordevan.pregnancy.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.britezo.ovia.ui.activity.BaseSplashActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableSplashActivity extends BaseSplashActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unsynchronized null check in getComponentManager sees a fully published
     * manager from another thread.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Package-private, so subclasses must be declared in this package.
     */
    InjectableSplashActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the component manager, creating it on first use.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            // Double-checked locking: the second null test under the lock stops two threads from
            // each creating a manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook; getComponentManager calls it only while no manager is stored yet.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @CallSuper
    protected void inject() {
        if (!injected) {
            injected = true;
            ((SplashActivityInjector) generatedComponent()).injectSplashActivity(((SplashActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
