/*
 * Settings screen that collects the current, new and confirmation passwords, checks them on the
 * device, and sends a change request through the activity's REST service while a full-screen
 * progress state is shown. Tapping the done item runs the checks. Only when every check passes is
 * the request registered through addPendingCall, with changePasswordCallback as its callback. That
 * callback restores the content and then either finishes the activity with a toast or shows a
 * snackbar. The forgot-password link opens a confirmation dialog whose send button calls the
 * subclass's sendResetPasswordInstructions.
 */
package com.britezo.ovia.ui.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.pregnancy.services.network.ResetPasswordData;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.ChangePasswordUpdate;
import com.britezo.ovia.ui.dialogs.DialogCallbacks;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

public abstract class BaseChangePasswordFragment extends BaseFragment {
    private EditText currentPasswordInput;
    private TextView forgotPasswordLink;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private FullStateToggle stateToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, so the done item that
        // triggers validation would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle(R.string.change_password);
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        currentPasswordInput = (EditText) view.findViewById(R.id.current_password);
        forgotPasswordLink = (TextView) view.findViewById(R.id.forgot_password);
        newPasswordInput = (EditText) view.findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) view.findViewById(R.id.confirm_password);

        // Cancel does nothing and only closes the dialog. Reset instructions go out only after the
        // user confirms with the send button.
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OviaAlertDialog.Builder()
                        .setMessage(getString(R.string.send_reset_password_instructions))
                        .setTitle(getString(R.string.forgot_password))
                        .setPositiveLabel(getString(R.string.send))
                        .setNegativeLabel(getString(R.string.cancel))
                        .setCallback(new DialogCallbacks() {
                            @Override
                            public void onPositive() {
                                sendResetPasswordInstructions();
                            }

                            @Override
                            public void onNegative() {
                            }
                        }).build()
                        .showSafely(getFragmentManager());
            }
        });

        // The toggle wraps the inflated view and is later switched by both callbacks, so a
        // response must not arrive before this line has run.
        stateToggle = new FullStateToggle(getActivity(), view);
        return view;
    }

    /**
     * Called only from the forgot-password dialog's positive button. Subclasses decide how the
     * reset request is sent.
     */
    protected abstract void sendResetPasswordInstructions();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so the done item is the only action
        // this screen shows.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done_menu_item) {
            String currentPassword = currentPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();

            // Checks run in order and only the first failure is reported, by focusing that field
            // and setting its error. Example: current "abc", new and confirm both "short1" pass
            // the empty checks, then fail the length check because 6 < 8, so the error lands on
            // the new-password field.
            if (TextUtils.isEmpty(currentPassword)) {
                currentPasswordInput.requestFocus();
                currentPasswordInput.setError(getString(R.string.you_must_enter_password));
            } else if (TextUtils.isEmpty(newPassword)) {
                newPasswordInput.requestFocus();
                newPasswordInput.setError(getString(R.string.you_must_enter_password));
            } else if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordInput.requestFocus();
                confirmPasswordInput.setError(getString(R.string.you_must_enter_password));
            } else if (newPassword.length() < 8) {
                newPasswordInput.requestFocus();
                newPasswordInput.setError(getString(R.string.error_short_password, 8));
            } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                newPasswordInput.requestFocus();
                newPasswordInput.setError(getString(R.string.error_password_must_match));
            } else if (TextUtils.equals(currentPassword, newPassword)) {
                newPasswordInput.requestFocus();
                newPasswordInput.setError(getString(R.string.error_new_password_different));
            } else {
                // The keyboard is hidden and progress is shown before the request starts, so the
                // fields cannot be edited while it is in flight.
                AppUtils.hideKeyboard(getActivity());
                stateToggle.setState(ProgressShowToggle.State.PROGRESS);
                addPendingCall(getActivityDelegate().getRestService().updateData(new ChangePasswordUpdate(currentPassword, newPassword), changePasswordCallback));
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // The done item is consumed whether validation passed or failed.
        return true;
    }

    /**
     * The response arrives untyped and is cast to PropertiesStatus. A server-side rejection still
     * comes through onResponseSucceeded, with isSuccess false.
     */
    protected OviaCallback<PropertiesStatus> changePasswordCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            handleChangePasswordResult((PropertiesStatus) response);
        }

        public void handleChangePasswordResult(PropertiesStatus response) {
            // Content is restored before branching, so the progress state ends on success and on
            // rejection alike.
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            if (response.isSuccess()) {
                UiUtils.showToast(getActivity(), R.string.password_change_success, Toast.LENGTH_LONG);
                getActivity().finish();
            } else {
                showChangePasswordError(response.getErrorMessage());
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            // The detailed message goes only to the log. The user sees a generic failure string.
            Log.d("OviaChangePassword", error.getDisplayMessage(getActivity()));
            showChangePasswordError(getString(R.string.error_password_change_failed));
        }

        private void showChangePasswordError(String message) {
            OviaSnackbar.makeSnackbar(getActivity(), message, Snackbar.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Each override calls the progress adapter's own handling first, then shows the server message
     * (toast and finish) or the error text (snackbar).
     */
    protected OviaCallback<ResetPasswordData> resetPasswordCallback = new CallbackProgressAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            handleResetPasswordResult((ResetPasswordData) response);
        }

        public void handleResetPasswordResult(ResetPasswordData data) {
            super.onResponseSucceeded(data);
            UiUtils.showToast(getActivity(), data.getMessage(), Toast.LENGTH_LONG);
            getActivity().finish();
        }

        @Override
        public void onResponseFailed(RestError error) {
            super.onResponseFailed(error);
            OviaSnackbar.makeSnackbar(getActivity(), error.getDisplayMessage(getActivity()), Snackbar.LENGTH_LONG).show();
        }
    };
}
