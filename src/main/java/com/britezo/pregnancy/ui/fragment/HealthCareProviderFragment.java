/*
 * Adapts the shared health-care provider screen. Loading hospitals for a state opens
 * SearchHospitalFragment in FragmentHolderActivity for a result with request code 1, and
 * onDataSaved schedules the settings worker.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.ui.fragment.BaseHealthCareProviderFragment;
import com.britezo.ovia.ui.fragment.SearchHospitalFragment;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.ovia.services.BaseSettingsWorker;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

public class HealthCareProviderFragment extends BaseHealthCareProviderFragment {

    /**
     * Returns the pregnancy delegate through the casting getPregnancyDelegate. It fails if the host
     * supplies another delegate type.
     */
    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }


    /**
     * Calls super rather than the override above, which routes back into this method and would
     * recurse without end.
     */
    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate)super.getActivityDelegate();
    }

    @Override
    protected void loadHospitalsForState(String state) {
        Bundle bundle = SearchHospitalFragment.Companion.newArguments(state);
        Intent intent = FragmentHolderActivity.createIntent(getActivity(), "SearchHospitalFragment", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onDataSaved() {
        // Takes the activity as context, so this needs the fragment to be attached when the base
        // class calls onDataSaved.
        BaseSettingsWorker.Scheduler.schedule(getActivity());
    }
}
