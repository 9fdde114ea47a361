package com.dordevan.healthplan.viewmodel;

public abstract class HealthPlanViewModelBinding implements dagger.internal.Factory {
    /**
     * Any non-String result from Q7.b_2.c throws ClassCastException at this cast.
     */
    public static String resolve() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(HealthPlanViewModelKey.className());
    }
}
