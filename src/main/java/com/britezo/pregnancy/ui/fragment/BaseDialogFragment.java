package com.britezo.pregnancy.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Base class for the app's dialog fragments, so each subclass inherits the non-empty saved-state
 * bundle.
 */
public class BaseDialogFragment extends DialogFragment {
	
	private static final String FIX_KEY = "fix_key";
	private static final String FIX_VALUE = "fix_value";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This will "force" the bundle to not be empty
		outState.putString(FIX_KEY, FIX_VALUE);
		super.onSaveInstanceState(outState);
	}

}
