/*
 * Base activity for onboarding screens that shows errors, forwards deep-link sign-ins and blocks
 * back navigation on unsecured devices. OnboardingBindings fills in the presenter and
 * onboardingData fields. The presenter must be set before onStop, which always calls it, and
 * before onStart whenever deep-link extras are present. onCreate records the device check, onStart
 * passes any deep-link auth code to the presenter, and onStop cancels the presenter's pending
 * calls. setProgressVisible, launchIntent and finishOnboarding are not defined here.
 */
package app.onboarding.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.britezo.ovia.ui.activity.BaseOviaActivity;
import com.britezo.ovia.ui.activity.onboarding.OnboardingData;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.utils.DeviceSecurity;

import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.pregnancy.R;

import time.DisplayMessage;

public abstract class OnboardingActivity extends BaseOviaActivity implements OnboardingView {
    protected SignUpPresenter presenter;
    protected OnboardingData onboardingData;
    /**
     * Set once in onCreate from the device security check; when true, handleBackPress shows the
     * warning and consumes every back press.
     */
    private boolean backHandled = false;

    @Override
    public void showErrorDialog() {
        new OviaAlertDialog.Builder()
                .setTitle(getString(R.string.errorDialogTitle))
                .setMessage(getString(R.string.errorDialogMessage))
                .setAlertMode()
                .build()
                .showSafely(getSupportFragmentManager());
    }

    private void handleDeepLink() {
        Bundle extras = getIntent().getExtras();
        // Both extras must be present, and an auth code that is empty skips the sign-in. This runs
        // on each onStart, so the same extras are submitted again whenever the activity restarts
        // with the same intent.
        if (extras != null && extras.containsKey("deep_link_intent") && extras.containsKey("deep_link_auth_code")) {
            Intent latestIntent = (Intent) extras.get("deep_link_intent");
            String authCode = extras.getString("deep_link_auth_code", "");

            if (latestIntent != null && !TextUtils.isEmpty(authCode)) {
                presenter.signInWithAuthCode(latestIntent, authCode);
            }
        }
    }

    @Override
    public SignUpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showError(DisplayMessage displayMessage) {
        OviaSnackbar.makeSnackbar(this, displayMessage.getDisplayMessage(this), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backHandled = DeviceSecurity.isDeviceUnsecured(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleDeepLink();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.cancelPendingCalls();
    }

    public void onOnboardingComplete() {

    }

    @Override
    public boolean handleBackPress() {
        if (backHandled) {
            DeviceSecurity.showRootWarning(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public OnboardingData getOnboardingData() {
        return onboardingData;
    }
}
