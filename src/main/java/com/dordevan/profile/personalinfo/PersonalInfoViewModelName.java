package com.dordevan.profile.personalinfo;

/**
 * Contains the name of the view model class.
 */
public abstract class PersonalInfoViewModelName {
    /**
     * The fully qualified class name of the view model.
     */
    public static String getViewModelClassName() {
        // A literal, so moving or renaming the view model means editing it here.
        return "com.dordevan.profile.personalinfo.PersonalInfoViewModel";
    }
}
