package com.britezo.nativehealth.data.di;

import android.content.Context;

import com.britezo.nativehealth.data.local.HealthDatabase;

public abstract class HealthDatabaseModule implements f8.a_2 {

    /**
     * Each call builds a new database through buildDatabase.
     */
    public static HealthDatabase provideHealthDatabase(Context context) {
        return (HealthDatabase) Q7.b_2.c(NativeHealthDataSourceModule.buildDatabase(context));
    }
}
