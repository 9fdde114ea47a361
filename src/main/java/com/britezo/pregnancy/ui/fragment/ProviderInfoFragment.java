/*
 * Supplies the base provider-info screen's two navigation actions, opening the health plan or the
 * health care provider screen in FragmentHolderActivity by fragment name.
 */
package com.britezo.pregnancy.ui.fragment;

import com.britezo.ovia.ui.fragment.BaseProviderInfoFragment;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

public class ProviderInfoFragment extends BaseProviderInfoFragment {
    @Override
    protected void onHealthPlanSelected() {
        startActivity(FragmentHolderActivity.createIntent(getActivity(), "HealthPlanFragment"));
    }

    @Override
    protected void onProviderSelected() {
        startActivity(FragmentHolderActivity.createIntent(getActivity(), "HealthCareProviderFragment"));
    }
}
