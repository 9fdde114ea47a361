/*
 * Shows a menu with two rows, health plan and health care provider, and sets the activity title. A
 * tap on either row first logs its own analytics event through the activity delegate, then calls
 * the matching abstract method, so subclasses decide where each row leads.
 */
package com.britezo.ovia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;

public abstract class BaseProviderInfoFragment extends BaseFragment
        implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setTitle(R.string.provider_info);
        View contentView = inflater.inflate(R.layout.fragment_provider_info, container, false);
        contentView.findViewById(R.id.health_plan).setOnClickListener(this);
        contentView.findViewById(R.id.health_care_provider).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is ignored; the delegate must be non-null here, which holds only
        // when the host is a BaseActivity.
        if (v.getId() == R.id.health_plan) {
            getActivityDelegate().getAnalytics()
                                .logEvent("PIHealthPlanTapped");
            onHealthPlanSelected();
        } else if (v.getId() == R.id.health_care_provider) {
            getActivityDelegate().getAnalytics()
                                .logEvent("PIDoctorTapped");
            onProviderSelected();
        }
    }

    protected abstract void onHealthPlanSelected();
    protected abstract void onProviderSelected();
}
