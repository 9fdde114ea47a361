/*
 * Supplies the fully qualified kick counter view model class name.
 */
package com.dordevan.kickcounter.viewmodel;

public abstract class KickCounterViewModelKey {
    public static String className() {
        return "com.dordevan.kickcounter.viewmodel.KickCounterViewModel";
    }
}
