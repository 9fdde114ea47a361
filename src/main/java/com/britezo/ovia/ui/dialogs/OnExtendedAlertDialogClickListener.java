/*
 * Adds a neutral-button callback to the positive and negative ones.
 */
package com.britezo.ovia.ui.dialogs;

public interface OnExtendedAlertDialogClickListener extends OnAlertDialogClickListener {

    void onNeutralClick();
}
