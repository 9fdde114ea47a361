package com.britezo.ovia.ui.dialogs;

/**
 * Leaves onPositive empty so subclasses only have to implement onNegative.
 */
public abstract class DialogCallbacksAdapter implements DialogCallbacks {
    @Override
    public void onPositive() {

    }
}
