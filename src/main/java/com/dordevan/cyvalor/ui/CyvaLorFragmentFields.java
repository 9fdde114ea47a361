/*
 * Hands the two-argument callback to the fragment through its setter, with no null check.
 */
package com.dordevan.cyvalor.ui;

import kotlin.jvm.functions.Function2;

public abstract class CyvaLorFragmentFields {
    public static void injectCallback(CyvaLorFragment instance, Function2 callback) {
        instance.setGetMainActivityIntent(callback);
    }
}
