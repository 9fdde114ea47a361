package com.britezo.nativehealth.activity;

/**
 * ComponentHolderActivity casts the result of generatedComponent() to this type, so that object must implement it.
 */
public interface ActivityInjector {

    void inject(HealthHolderActivity nativeHealthActivity);
}
