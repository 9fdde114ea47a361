/*
 * Marker object that is both a dialog and a view state, with one shared INSTANCE that prints as
 * ConfirmationDialog.
 */
package com.dordevan.healthplan.viewmodel;

import com.britezo.ovia.viewmodel.DialogsBase;
import com.britezo.ovia.viewmodel.ViewState;

public final class ConfirmationDialogEvent implements DialogsBase, ViewState {
    public static final ConfirmationDialogEvent INSTANCE = new ConfirmationDialogEvent();

    private ConfirmationDialogEvent() {
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is checked first; after that, any object of this type counts as equal, which
        // matches the constant hash code.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ConfirmationDialogEvent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 1028935358;
    }

    @Override
    public String toString() {
        return "ConfirmationDialog";
    }
}
