/*
 * Fragment base that adds one fixed string entry to every saved-state bundle before the framework
 * writes its own state.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;

public class BaseFragment extends Fragment {
	
	private static final String FIX_KEY = "fix_key";
	private static final String FIX_VALUE = "fix_value";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(FIX_KEY, FIX_VALUE);
		super.onSaveInstanceState(outState);
	}

}
