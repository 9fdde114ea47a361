/*
 * Returns the view model's fully qualified class name as a constant string.
 */
package com.dordevan.cyvalor.viewmodel;

public abstract class CyvaLorViewModelClassName {
    public static String getClassName() {
        return "com.dordevan.cyvalor.viewmodel.CyvaLorViewModel";
    }
}
