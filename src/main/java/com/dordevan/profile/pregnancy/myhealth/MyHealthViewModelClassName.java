/*
 * Returns the view model's fully qualified class name as a constant string.
 */
package com.dordevan.profile.pregnancy.myhealth;

public abstract class MyHealthViewModelClassName {
    public static String getClassName() {
        return "com.dordevan.profile.pregnancy.myhealth.MyHealthViewModel";
    }
}
