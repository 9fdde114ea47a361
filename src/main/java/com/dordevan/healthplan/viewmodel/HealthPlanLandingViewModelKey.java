/*
 * Supplies the fully qualified name of the landing view model class.
 */
package com.dordevan.healthplan.viewmodel;

public abstract class HealthPlanLandingViewModelKey {
    public static String className() {
        return "com.dordevan.healthplan.viewmodel.HealthPlanLandingViewModel";
    }
}
