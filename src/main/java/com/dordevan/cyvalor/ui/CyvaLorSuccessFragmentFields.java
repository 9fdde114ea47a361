/*
 * Static helpers that write a preferences object and a one-argument callback straight into the
 * fragment's fields, storing each value as given.
 */
package com.dordevan.cyvalor.ui;

import kotlin.jvm.functions.Function1;
import app.main.AppPreferences;

public abstract class CyvaLorSuccessFragmentFields {
    public static void injectListener(CyvaLorSuccessFragment instance, AppPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectCallback(CyvaLorSuccessFragment instance, Function1 callback) {
        instance.callback = callback;
    }
}
