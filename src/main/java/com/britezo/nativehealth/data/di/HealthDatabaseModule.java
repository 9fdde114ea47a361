/*
 * Supplies the HealthDatabase built by NativeHealthDataSourceModule.buildDatabase from the given
 * Context. A null result throws NullPointerException instead of being injected.
 */
package com.britezo.nativehealth.data.di;

import android.content.Context;

import com.britezo.nativehealth.data.local.HealthDatabase;

public abstract class HealthDatabaseModule implements dagger.internal.Factory {

    public static HealthDatabase provideHealthDatabase(Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(NativeHealthDataSourceModule.buildDatabase(context));
    }
}
