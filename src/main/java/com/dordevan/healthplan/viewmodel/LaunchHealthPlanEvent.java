/*
 * Marker view state with one shared INSTANCE; every instance compares equal and prints as
 * LaunchHealthPlan.
 */
package com.dordevan.healthplan.viewmodel;

import com.britezo.ovia.viewmodel.ViewState;

public final class LaunchHealthPlanEvent implements ViewState {
    public static final LaunchHealthPlanEvent INSTANCE = new LaunchHealthPlanEvent();

    private LaunchHealthPlanEvent() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof LaunchHealthPlanEvent)) {
            return false;
        }
        // Any other instance of this class is equal, which is consistent with the fixed hash code.
        return true;
    }

    @Override
    public int hashCode() {
        return 821430489;
    }

    @Override
    public String toString() {
        return "LaunchHealthPlan";
    }
}
