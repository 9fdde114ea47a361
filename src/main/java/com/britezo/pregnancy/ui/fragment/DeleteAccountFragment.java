/*
 * Extends the account deletion screen. After deletion succeeds, it cancels the periodic lookup
 * refresh, stops the settings service, deletes the local accounts database and forces a logout. It
 * also makes the pregnancy-loss button visible; that button opens the miscarriage report screen
 * and leaves the current one.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import app.main.BaseApplication;
import com.britezo.ovia.ui.fragment.BaseDeleteAccountFragment;
import com.britezo.ovia.ui.view.Button;
import com.dordevan.pregnancy.services.PregnancySettingsService;
import com.dordevan.lookuptools.data.caching.LookupRefreshService;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

public class DeleteAccountFragment extends BaseDeleteAccountFragment {

	@Override
	public void onDeleteAccountSuccess() {
		LookupRefreshService.LookupRefreshScheduler.cancelPeriodicRefresh(getActivity());
        Intent intent = new Intent(getActivity(), PregnancySettingsService.class);
        getActivity().stopService(intent);
        BaseApplication.getInstance().deleteDatabase("pregAccounts.db");
		BaseApplication.getInstance().forceLogout("deleteAccount");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button pregnancyLoss = (Button) ButterKnife.findById(view, R.id.pregnancy_loss);
		pregnancyLoss.setVisibility(View.VISIBLE);
		pregnancyLoss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentHolderActivity.start(getActivity(), "ReportMiscarriageFragment");
				// onBackPressed runs right after the report screen is started, so going back from
				// the report does not return to this screen.
				getActivity().onBackPressed();
			}
		});
	}

}
