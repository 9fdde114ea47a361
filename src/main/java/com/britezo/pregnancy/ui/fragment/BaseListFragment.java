/*
 * ListFragment base that stores one fixed string entry in each saved-state bundle, so that bundle
 * is never left empty.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.ListFragment;
import android.os.Bundle;

public class BaseListFragment extends ListFragment {
	
	private static final String FIX_KEY = "fix_key";
	private static final String FIX_VALUE = "fix_value";
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(FIX_KEY, FIX_VALUE);
		super.onSaveInstanceState(outState);
	}

}
