/*
 * ListFragment counterpart of BaseFragment: it takes the hosting BaseActivity's delegate on
 * attach, writes a fixed marker into saved state, and drops the delegate on destroy.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.ui.activity.BaseActivity;

public class BaseListFragment extends ListFragment {
    /**
     * Stays null when the host is not a BaseActivity, and is null again after onDestroy.
     */
    private BaseActivityDelegate activityDelegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            activityDelegate = ((BaseActivity) activity).getActivityDelegate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fixed marker entry; no real state is stored here
        outState.putString("fix_key", "fix_value");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityDelegate = null;
    }

}
