/*
 * Settings screen offering unit preferences, email, push notification and device settings, account
 * reset and deletion, terms and privacy links and log-out. ButterKnife injects the views in
 * onCreateView, and onViewCreated then attaches field listeners that open a dialog or a
 * FragmentHolderActivity screen. Unit-preference changes and account reset both go through the
 * REST service's updateData and are registered with addPendingCall. On success, each writes into
 * the delegate's configuration. The state toggle shows progress only while a unit-preference
 * update is running.
 */
package com.britezo.pregnancy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.ovia.R;
import app.main.BaseApplication;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.model.UpdateStatus;
import com.britezo.ovia.network.CallbackProgressAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.ResetAccountUpdate;
import com.britezo.ovia.ui.activity.BaseWebViewActivity;
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.SettingsFieldView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.IntentLinkSpannableStringBuilder;
import com.britezo.ovia.utils.error.GenericOviaError;
import com.britezo.ovia.model.UnitPreferencesUpdate;
import com.britezo.ovia.services.BaseSettingsWorker;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

public class SettingsFragment extends BaseFragment implements
        UnitPreferencesDialogFragment.UnitPreferencesListener {

    /**
     * Wraps the view found by the given id for progress and content states, with a generic error
     * preset in onCreateView.
     */
    private FullStateToggle stateToggle;

    @InjectView(2131755433)
    SettingsFieldView mUnitPrefsView;
    @InjectView(2131755434)
    SettingsFieldView mEmailSettingsView;
    @InjectView(2131755435)
    SettingsFieldView mPushNotificationsView;
    @InjectView(2131755436)
    SettingsFieldView mDevicesView;
    @InjectView(2131755439)
    TextView mTermsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu, and
        // the log-out item would not appear.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2130903185, container, false);
        // Must run before onViewCreated, because the injected fields are null until then and the
        // listeners there dereference them.
        ButterKnife.inject(this, view);
        stateToggle = new FullStateToggle(container.getContext(),
                view, 2131755432);
        stateToggle.setError(new GenericOviaError(container.getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mUnitPrefsView.setOnFieldClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitPreferencesDialogFragment fragment = new UnitPreferencesDialogFragment();
                fragment.setListener(SettingsFragment.this);
                // Registers this fragment so the dialog's choice comes back through
                // onUnitPreferencesChanged; the dialog goes on the activity's fragment manager.
                fragment.show(getActivity().getFragmentManager(), "UnitPreferencesDialog");
            }
        });
        mEmailSettingsView.setOnFieldClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FragmentHolderActivity.createIntent(getActivity(),
                        "email_frequency_fragment"));
            }
        });
        mPushNotificationsView.setOnFieldClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the push notifications entry logs an analytics event, and it does so before
                // starting the screen.
                getActivityDelegate().getAnalytics().logEvent("SettingsPushSettingsTapped");
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "PushNotificationsFragment"));
            }
        });
        mDevicesView.setOnFieldClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FragmentHolderActivity.createIntent(getActivity(), "DevicesFragment"));
            }
        });

        setupTermsText();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.log_out);
        // Skipped when the menu holds no log-out item.
        if (item != null) {
            // Taps on the custom action view call logOut directly, and onOptionsItemSelected
            // covers selection of the item through the menu, so both paths reach the same dialog.
            View actionView = getActivity().getLayoutInflater()
                    .inflate(R.layout.log_out_menu_item, null);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logOut();
                }
            });
            item.setActionView(actionView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.log_out) {
            logOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUnitPreferencesChanged(final UnitPreferencesUpdate update) {
        // Progress stays up until the reply. Both success and failure restore the content state.
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        addPendingCall(getActivityDelegate().getRestService()
                .updateData(update, new CallbackProgressAdapter() {
            @Override
            public void onResponseSucceeded(Object pResult) {
                // The raw result is cast here, so updateData is expected to deliver a
                // PropertiesStatus.
                onPropertiesUpdated((PropertiesStatus) pResult);
            }

            @Override
            public void onResponseFailed(RestError error) {
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                super.onResponseFailed(error);
            }

            // The snackbar shows once for the whole reply, before any per-property status is
            // checked.
            public void onPropertiesUpdated(PropertiesStatus pResult) {
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                // Runs after the content state is restored, keeping the base progress handling in
                // the same order as the failure path.
                super.onResponseSucceeded(pResult);
                OviaSnackbar.makeSnackbar(getView(), 2131231573, -1).show();
                for (UpdateStatus status : pResult.getPropertiesStatus()) {
                    // Only properties reported as successful copy their value from the sent
                    // update, e.g. a successful status with property "39" sets height units from
                    // update.getValueForProperty(39); ids outside the three cases are ignored, and
                    // a non-numeric id makes parseInt throw.
                    if (status.isSuccess()) {
                        // property ids of the unit preferences
                        switch (Integer.parseInt(status.getProperty())) {
                            case 39:
                                getActivityDelegate().getConfiguration().setHeightMeasureUnits(
                                        update.getValueForProperty(39));
                                break;
                            case 40:
                                getActivityDelegate().getConfiguration().setTemperatureMeasureUnits(
                                        update.getValueForProperty(40));
                                break;
                            case 84:
                                getActivityDelegate().getConfiguration().setWeightMeasureUnits(
                                        update.getValueForProperty(84));
                                break;
                        }
                    }
                }
            }
        }));
    }

    @OnClick(2131755437)
    public void onResetClicked() {
        // Asks for confirmation first; the request is built only inside onPositive, and onNegative
        // leaves everything unchanged.
        new OviaAlertDialog
                .Builder()
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(2131231471))
                .setCallback(new DialogCallbacksAdapter() {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {
                        // The reset runs on the dialog's positive (OK) click; Cancel does nothing.
                        final OviaCall<PropertiesStatus> call = getActivityDelegate().getRestService()
                                .updateData(new ResetAccountUpdate(),
                                        new CallbackProgressAdapter() {
                                            @Override
                                            public void onResponseSucceeded(Object result) {
                                                onPropertiesUpdated((PropertiesStatus) result);
                                            }

                                            public void onPropertiesUpdated(
                                                    PropertiesStatus result) {
                                                // The worker is scheduled before the account is
                                                // flagged as reset in configuration.
                                                super.onResponseSucceeded(result);
                                                OviaSnackbar.makeSnackbar(getView(),
                                                        2131230920, -1).show();
                                                BaseSettingsWorker.Scheduler.schedule(getActivity());
                                                getActivityDelegate().getConfiguration()
                                                        .setAccountReset(true);
                                            }

                                            @Override
                                            public void onResponseFailed(RestError error) {
                                                super.onResponseFailed(error);
                                                // On failure only the base handling and a snackbar
                                                // run; configuration is not touched.
                                                OviaSnackbar.makeSnackbar(getView(),
                                                        2131230998,
                                                        -1).show();
                                            }
                                        });
                        // Registered only after the positive click, because the call does not
                        // exist before then.
                        addPendingCall(call);
                    }
                }).build().showSafely(getFragmentManager());
    }

    @OnClick(2131755438)
    public void onDeleteClicked() {
        // Only navigates; the deletion itself happens on the DeleteAccountFragment screen.
        FragmentHolderActivity.start(getActivity(), "DeleteAccountFragment");
    }

    private void setupTermsText() {
        // The user code from configuration fills both the privacy and terms URL format strings.
        final String articlePattern = getActivityDelegate().getConfiguration().getUserCode();
        final IntentLinkSpannableStringBuilder builder = new IntentLinkSpannableStringBuilder(
                mTermsView, getString(R.string.settings_terms_and_privacy_full));

        // Each link pairs its display text, which is also the web view's title, with an intent for
        // BaseWebViewActivity; applyToTextView runs after both links are added.
        builder.addIntentLink(getString(2131231432),
                BaseWebViewActivity.createIntent(getActivity(),
                        getString(R.string.privacy_link, articlePattern),
                        getString(2131231432)));
        builder.addIntentLink(getString(R.string.terms_of_use),
                BaseWebViewActivity.createIntent(getActivity(),
                        getString(R.string.terms_link, articlePattern),
                        getString(R.string.terms_of_use)));
        builder.applyToTextView();
    }

    private void logOut() {
        // The forced log-out runs from the dialog's onNegativeClick callback and is tagged with
        // this class's simple name.
        UiUtils.showLogoutDialog(getFragmentManager(), new OnAlertDialogClickListenerAdapter() {
            @Override
            public void onNegativeClick() {
                BaseApplication.getInstance().forceLogout(SettingsFragment.class.getSimpleName());
            }
        });
    }
}
