package com.dordevan.profile.pregnancy;

/**
 * Contains the name of the view model class.
 */
public abstract class PregnancyProfileViewModelName {
    /**
     * The fully qualified class name of the view model.
     */
    public static String getViewModelClassName() {
        // A literal, so moving or renaming the view model means editing it here.
        return "com.dordevan.profile.pregnancy.PregnancyProfileViewModel";
    }
}
