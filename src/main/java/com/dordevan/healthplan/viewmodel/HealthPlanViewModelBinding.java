package com.dordevan.healthplan.viewmodel;

public abstract class HealthPlanViewModelBinding implements f8.a_2 {
    /**
     * Any non-String result from Q7.b_2.c throws ClassCastException at this cast.
     */
    public static String resolve() {
        return (String) Q7.b_2.c(HealthPlanViewModelKey.className());
    }
}
