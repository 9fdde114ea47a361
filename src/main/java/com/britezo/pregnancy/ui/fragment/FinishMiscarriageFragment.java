/*
 * Shows the date passed to newInstance along with three actions. Starting a new pregnancy opens
 * onboarding. Opening fertility tracking launches another app by package name and then finishes.
 * Resetting the account sends a ResetAccountUpdate through the pregnancy REST service. The reply
 * goes to resetAccountCallback: on success it schedules the settings worker, marks the
 * configuration as reset, shows a toast and finishes the activity; otherwise it shows a different
 * toast.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.network.update.ResetAccountUpdate;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.ovia.services.BaseSettingsWorker;
import com.dordevan.pregnancy.ui.activity.OnBoardingActivity;

public class FinishMiscarriageFragment extends BaseFragment {

    @InjectView(R.id.miscarriage_date) TextView mMiscarriageDate;

    /**
     * Goes through the casting getPregnancyDelegate, so the host must supply a
     * PregnancyActivityDelegate.
     */
    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }


    public static FinishMiscarriageFragment newInstance(String date) {
        FinishMiscarriageFragment fragment = new FinishMiscarriageFragment();
        final Bundle args = new Bundle();
        // This key spelling must match the one read in onViewCreated.
        args.putString("misscarriageDate", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2130903176, container, false);
        ButterKnife.inject(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(2131231462);
        mMiscarriageDate.setText(getArguments().getString("misscarriageDate"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }


    @OnClick(R.id.start_pregnancy)
    public void onStartNewPregnancy() {
        startActivity(new Intent(getActivity(), OnBoardingActivity.class));
    }


    @OnClick(R.id.reset_account)
    public void onResetAccount() {
        // The server's reply is handled by resetAccountCallback.
        addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                .updateData(new ResetAccountUpdate(), resetAccountCallback));
    }


    @OnClick(R.id.start_tracking_fertility)
    public void onStartFertilityClicked() {
        Utils.launchApp(getActivity(), "com.britezo.fertility");
        getActivity().finish();
    }


    /**
     * Reaches the fragment through getPregnancyDelegate and getActivity, so the fragment must
     * still be attached when the response arrives.
     */
    private OviaCallback<PropertiesStatus> resetAccountCallback = new CallbackProgressAdapter
            <PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus response) {
            handleStatus(response);
        }


        public void handleStatus(PropertiesStatus response) {
            // Runs the adapter's own success handling before acting on the status.
            super.onResponseSucceeded(response);
            if (response.isSuccess()) {
                BaseSettingsWorker.Scheduler.schedule(getActivity());

                getPregnancyDelegate().getPregnancyConfiguration().setAccountReset(true);

                getPregnancyDelegate().showToast(2131230920);

                getActivity().finish();

            } else {
                getPregnancyDelegate().showToast(2131230998);
            }
        }
    };


    /**
     * The cast fails if the host supplies another delegate type. It calls super because this
     * class's getActivityDelegate routes here, and calling that override would recurse without
     * end.
     */
    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate)super.getActivityDelegate();
    }
}
