package com.britezo.ovia.ui.dialogs;

/**
 * Pair of callbacks that a dialog invokes for its positive and negative outcomes.
 */
public interface DialogCallbacks {
    void onPositive();
    void onNegative();
}
