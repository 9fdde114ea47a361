/*
 * A FirebaseMessagingService base whose dependencies are injected through Hilt before the service
 * starts. onCreate calls inject() ahead of super.onCreate(). inject() casts the component from
 * generatedComponent() to FirebaseMessagingInjector and injects this instance. That component
 * comes from a ServiceComponentManager created lazily on first use.
 */
package com.britezo.ovia.services.fcm;

import pelveza.ServiceComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import messaging.FirebaseMessagingInjector;

import com.google.firebase.messaging.FirebaseMessagingService;

public abstract class InjectedFirebaseMessagingService extends FirebaseMessagingService implements
        GeneratedComponentManager<Object> {

    private volatile ServiceComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Package-private, so subclasses must live in this package.
     */
    InjectedFirebaseMessagingService() {
        super();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Override point for supplying a different ServiceComponentManager; it is called at most once
     * per instance by getComponentManager.
     */
    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    /**
     * Double-checked locking on the volatile field ensures only one manager is created even if
     * several threads ask at once. The volatile field also makes the stored reference visible to
     * other threads.
     */
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        // The flag makes repeated inject() calls do nothing after the first.
        if (!injected) {
            injected = true;

            ((FirebaseMessagingInjector) generatedComponent())
                    .inject(
                            UnsafeCasts.unsafeCast(
                                    this));
        }
    }

    @Override
    public void onCreate() {
        // Injecting first means fields are set before the parent's onCreate runs.
        inject();
        super.onCreate();
    }
}
