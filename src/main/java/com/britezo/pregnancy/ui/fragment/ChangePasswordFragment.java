/*
 * Sends reset-password instructions for the email stored in the current configuration through the
 * pregnancy REST service. This needs the activity delegate to be a PregnancyActivityDelegate, and
 * the result goes to the inherited resetPasswordCallback.
 */
package com.britezo.pregnancy.ui.fragment;

import com.britezo.ovia.ui.fragment.settings.BaseChangePasswordFragment;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;

public class ChangePasswordFragment extends BaseChangePasswordFragment {
	
	@Override
	protected void sendResetPasswordInstructions() {
		String email = getActivityDelegate().getConfiguration().getUserEmail();
		
		addPendingCall(((PregnancyActivityDelegate) getActivityDelegate()).getPregnancyRestService().resetPassword(email, resetPasswordCallback));
	}
}
