/*
 * Callback for a click on the app bar, taking no arguments.
 */
package com.britezo.ovia.ui.activity;

public interface OnAppBarClickListener {
    void onAppBarClick();
}
