/*
 * Dialog fragment base that adds one fixed string entry to the saved state before the dialog saves
 * its own.
 */
package com.britezo.ovia.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("fix_key", "fix_value");

        super.onSaveInstanceState(outState);
    }
}
