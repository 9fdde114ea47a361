/*
 * Callbacks for the positive and negative buttons of an alert dialog.
 */
package com.britezo.ovia.ui.dialogs;

public interface OnAlertDialogClickListener {

    void onPositiveClick();

    void onNegativeClick();
}
