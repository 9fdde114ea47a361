/*
 * Implements both callbacks as no-ops, so callers override only the one they need.
 */
package com.britezo.ovia.ui.dialogs;

public class OnAlertDialogClickListenerAdapter implements OnAlertDialogClickListener {
    @Override
    public void onPositiveClick() {
        // intentionally empty
    }

    @Override
    public void onNegativeClick() {
        // intentionally empty
    }
}
