package com.dordevan.healthplan.viewmodel;

public abstract class HealthPlanViewModelBinding implements dagger.internal.Factory {
    /**
     * Preconditions.checkNotNullFromProvides throws if the provided name is null.
     */
    public static String resolve() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(HealthPlanViewModelKey.className());
    }
}
