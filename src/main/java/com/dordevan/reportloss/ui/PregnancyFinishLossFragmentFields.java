/*
 * Static helpers that store a callback and an intent directly in the fragment's fields, writing
 * each value exactly as passed, null included.
 */
package com.dordevan.reportloss.ui;

import android.content.Intent;

import content.BoxContent;

public abstract class PregnancyFinishLossFragmentFields {
    public static void injectCallback(PregnancyFinishLossFragment instance, BoxContent callback) {
        instance.mainActivityFragmentIntent = callback;
    }

    public static void injectIntent(PregnancyFinishLossFragment instance, Intent intent) {
        instance.profileIntent = intent;
    }
}
