/*
 * Shows the app settings screen in Compose and drives it from two view-model flows: `state`
 * supplies the sectioned settings list, and `progress` supplies whichever dialog or one-off result
 * is active. Each row either opens another screen or asks the view model to emit a dialog event,
 * and each tap also logs a `SettingsItemSelected` analytics event. Email and push settings open
 * for a result, and the counts they return go back to the view model. Settings reload on every
 * resume, and a toolbar log-out action goes through the view model.
 */
package com.britezo.ovia.ui.fragment.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import apptentive.com.android.feedback.Apptentive
import app.main.BaseApplication
import app.webview.WebViewFragment
import analytics.Analytics
import com.google.common.collect.ImmutableList
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Avatar
import com.dordevan.branding.theme.views.Heading
import com.britezo.ovia.model.DeviceAppIcon
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.pregnancy.R
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.licenses.LicensesActivity
import com.britezo.ovia.ui.dialogs.builders.dataExport
import com.britezo.ovia.ui.dialogs.builders.dataPrivacyError
import com.britezo.ovia.ui.dialogs.builders.howIsDataUsed
import com.britezo.ovia.ui.fragment.settings.common.PrivacySettingsFooter
import com.britezo.ovia.ui.fragment.settings.common.SettingsFooter
import com.britezo.ovia.ui.fragment.settings.common.SettingsItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemWithIcon
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.view.OviaSnackbar
import com.squareup.phrase.Phrase
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState

public class SettingsFragment : HiltSettingsFragmentBase() {
    /**
     * Scoped to this fragment by `viewModels()`, so it survives configuration changes and is
     * shared by every composable below.
     */
    private val viewModel: SettingsViewModel by viewModels()

    /**
     * These launchers and `profileIntent` are `lateinit`, so each must be assigned before its row
     * is tapped; invoking one unassigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var launchDeleteAccount: (Context) -> Unit
    lateinit var launchAppThemes: (Context) -> Unit
    lateinit var launchDevicesAndApps: (Context) -> Unit
    lateinit var launchSecureAccess: (Context) -> Unit
    lateinit var profileIntent: Intent
    /**
     * Result launchers are registered in property initializers because the Activity Result API
     * requires registration before the fragment is created; registering later, for example in a
     * click handler, throws.
     */
    private val emailSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onEmailSettingsResult(it)
    }
    private val pushSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPushSettingsResult(it)
    }
    private val doNotSellLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onDoNotSellResult(it)
    }

    override fun getScreenName(): String = "SettingsFragment"

    /**
     * Does not call `super.onViewCreated`; it only sets the title and attaches the toolbar menu.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.settings)

        // Passing `viewLifecycleOwner` with `STARTED` adds the menu when the view starts and
        // removes it when the view drops below that state, so repeated view creation does not
        // stack duplicate menus.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.settings, menu)
                // Log-out is wired on the item's action view, because an action view takes its own
                // clicks; `onMenuItemSelected` returns false for every item, so it handles
                // nothing.
                val item = menu.findItem(R.id.log_out)
                val log = item.actionView
                // The safe call means no listener is attached when the item has no action view.
                log?.setOnClickListener {
                    viewModel.logOut()
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    @Composable
    override fun ComposableContent() {
        // Both are composed on every pass, so any dialog from `progress` draws over the settings
        // content.
        renderSettingsScreen()
        renderDialogs()
    }

    @Composable
    private fun renderSettingsScreen() {
        val state by viewModel.state.collectAsState()
        when (val value = state) {
            is ScreenState.ErrorState -> {
                val context = LocalContext.current
                val errorInfo = ErrorUtils.createErrorInfo(context)
                // The retry action reloads only the subscription counts, not the full user
                // settings that `onResume` loads.
                ErrorScreen(errorInfo = errorInfo) { viewModel.loadSubscriptionCounts() }
            }
            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The cast throws if `ContentState` carries anything other than a
                // `SettingsUiState`. Only `LoadingComplete` draws content; any other
                // `SettingsUiState` leaves the screen blank.
                val uiState = value.type as SettingsUiState
                if (uiState is SettingsUiState.LoadingComplete) {
                    renderContent(uiState.model)
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun renderContent(model: SettingsFormState) {
        // The sections stack in one vertically scrolling column, in this fixed order; every value
        // comes from the single `SettingsFormState` snapshot.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
        ) {
            renderAccountSecurity(
                secureAccessEnabled = model.enabledFlag,
                deviceAppIcons = model.deviceAppIcons,
            )
            renderNotifications(
                emailSubscriptionCount = model.emailSubscriptionCount,
                pushNotificationSubscriptionCount = model.pushSubscriptionCount,
            )
            renderAppPreferences(startWeekOn = model.startWeekOn, themeStringRes = model.selectedOption)
            renderDataUseAndPrivacy(
                showResetAccount = model.showResetAccount,
                showDoNotSell = model.showDoNotSell,
                showPrivacy = model.showPrivacy,
            )
            // The extra privacy footer follows `notPremium`, so it appears only for non-premium
            // accounts.
            renderBottomLinks(avatarUrl = model.avatarUrl, showPrivacySettings = model.notPremium)
        }
    }

    @Composable
    private fun renderAccountSecurity(
        secureAccessEnabled: Boolean,
        deviceAppIcons: ImmutableList<DeviceAppIcon>,
    ) {
        Column {
            Heading(text = stringResource(id = R.string.account_security))

            // Opens the change-password screen inside the shared holder activity, identified by a
            // fragment name string.
            SettingsItem(
                title = stringResource(id = R.string.change_password),
                onClick = {
                    BaseFragmentHolderActivity.startWithFragment(
                        context,
                        "ChangePasswordFragment",
                    )
                    trackSelection("Change password")
                },
            )
            // The subtitle reads Enabled or Disabled from `enabledFlag`; tapping hands off to the
            // injected `launchSecureAccess` lambda.
            SettingsItem(
                title = stringResource(id = R.string.secure_access),
                subtitle = stringResource(
                    id =
                        if (secureAccessEnabled) {
                            R.string.enabled
                        } else {
                            R.string.disabled
                        },
                ),
                onClick = {
                    launchSecureAccess.invoke(requireContext())
                    trackSelection("Secure access")
                },
            )
            // The devices row appears only when there is at least one icon. It draws one
            // fixed-size image per icon in list order, so two icons give two images with
            // `itemSpacing` between them.
            if (deviceAppIcons.isEmpty().not()) {
                SettingsItem(
                    title = stringResource(id = R.string.devices_and_apps),
                    content = {
                        Row(
                            modifier = Modifier.padding(bottom = Sizes.padding()),
                            horizontalArrangement = Arrangement.spacedBy(Sizes.itemSpacing()),
                        ) {
                            deviceAppIcons.forEach { logo ->
                                Image(
                                    painter = painterResource(id = logo.drawableRes),
                                    contentDescription = logo.contentDescription,
                                    modifier = Modifier
                                        .size(
                                            Sizes.iconSize(),
                                        ),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    },
                    showDivider = false,
                    onClick = {
                        launchDevicesAndApps.invoke(requireContext())
                        trackSelection("Devices & apps")
                    },
                )
            }
        }
    }

    @Composable
    private fun renderNotifications(
        emailSubscriptionCount: Int,
        pushNotificationSubscriptionCount: Int,
    ) {
        Column {
            Heading(text = stringResource(id = R.string.notifications))
            // Launched for a result so the edited subscription count can come back through
            // `onEmailSettingsResult` without a full reload.
            SettingsItem(
                title = stringResource(id = R.string.email_settings),
                subtitle = emailSubscriptionCount.formatSubscriptionCount(),
                onClick = {
                    emailSettingsLauncher.launch(
                        BaseFragmentHolderActivity.createIntent(
                            requireContext(),
                            "EmailSettingsFragment",
                        ),
                    )
                    trackSelection("Email settings")
                },
            )
            // Same result flow as email, with the count returned through `onPushSettingsResult`.
            SettingsItem(
                title = stringResource(id = R.string.push_notifications),
                subtitle = pushNotificationSubscriptionCount.formatSubscriptionCount(),
                showDivider = false,
                onClick = {
                    pushSettingsLauncher.launch(
                        BaseFragmentHolderActivity.createIntent(
                            requireContext(),
                            "PushNotificationsFragment",
                        ),
                    )
                    trackSelection("Push notifications")
                },
            )
        }
    }

    @Composable
    private fun renderAppPreferences(startWeekOn: StartWeekOn, @androidx.annotation.StringRes themeStringRes: Int) {
        Column {
            Heading(text = stringResource(id = R.string.app_preferences))

            SettingsItem(
                title = stringResource(id = R.string.units),
                onClick = {
                    BaseFragmentHolderActivity.startWithFragment(context, "UnitsFragment")
                    trackSelection("Units")
                },
            )
            // The subtitle is the chosen start day rendered as text by `StartWeekOn` itself.
            SettingsItem(
                title = stringResource(id = R.string.start_week_on),
                subtitle = startWeekOn.getContentDescription(requireContext()),
                onClick = {
                    BaseFragmentHolderActivity.startWithFragment(
                        context,
                        "StartWeekOnFragment",
                    )
                    trackSelection("Start week on")
                },
            )
            // A value of -1 means the model has no theme selection to show, so the whole
            // color-themes row is hidden rather than resolving a string for it.
            if (themeStringRes != -1) {
                SettingsItem(
                    title = stringResource(id = R.string.color_themes),
                    subtitle = stringResource(id = themeStringRes),
                    onClick = {
                        launchAppThemes.invoke(requireContext())
                        trackSelection("Color themes")
                    },
                )
            }
            // Opens the system locale settings instead of an in-app screen, and also sends a
            // `SettingsLanguageTapped` event to the feedback SDK.
            SettingsItem(
                title = stringResource(id = R.string.language),
                showDivider = false,
                onClick = {
                    startActivity(Intent(Settings.ACTION_LOCALE_SETTINGS))
                    trackSelection("Language")
                    Apptentive.engage("SettingsLanguageTapped")
                },
            )
        }
    }

    @Composable
    private fun renderDataUseAndPrivacy(
        showResetAccount: Boolean,
        showDoNotSell: Boolean,
        showPrivacy: Boolean,
    ) {
        Column {
            Heading(text = stringResource(id = R.string.data_use_and_privacy))
            // This row does not navigate; the view model raises the export dialog, which
            // `renderDialogs` draws.
            SettingsItem(
                title = stringResource(id = R.string.export_my_data),
                onClick = {
                    viewModel.showDataExport()
                    trackSelection("Export my data")
                },
            )
            SettingsItem(
                title = stringResource(id = R.string.delete_my_account),
                onClick = {
                    launchDeleteAccount.invoke(requireContext())
                    trackSelection("Delete my account")
                },
            )
            // The reset row exists only when the model allows it; tapping asks the view model for
            // a confirmation dialog rather than resetting at once.
            if (showResetAccount) {
                SettingsItem(
                    title = stringResource(id = R.string.reset_my_account),
                    onClick = {
                        viewModel.showResetAccountConfirmation()
                        trackSelection("Reset my account")
                    },
                )
            }
            SettingsItem(
                title = stringResource(id = R.string.how_is_my_data_used),
                onClick = {
                    viewModel.showHowDataIsUsed()
                    trackSelection("How is my data used?")
                },
            )
            if (showDoNotSell) {
                // The label is resolved once, so the row title and the web view's title stay the
                // same string.
                val label = stringResource(id = R.string.do_not_sell_or_share)
                SettingsItem(
                    title = label,
                    onClick = {
                        doNotSellLauncher.launch(
                            WebViewFragment.createIntentWithTitle(
                                context,
                                "https://connect.company.example/policy/do-not-sell",
                                label,
                            ),
                        )
                        trackSelection("Do not sell or share my info")
                    },
                )
            }
            if (showPrivacy) {
                SettingsItem(
                    title = stringResource(id = R.string.privacy_settings),
                    onClick = {
                        BaseFragmentHolderActivity.startWithFragment(
                            context,
                            "PrivacySettingsFragment",
                        )
                        trackSelection("Privacy settings")
                    },
                )
            }
            SettingsItem(
                title = stringResource(id = R.string.licenses),
                showDivider = false,
                onClick = {
                    startActivity(Intent(requireContext(), LicensesActivity::class.java))
                    trackSelection("Licenses")
                },
            )
        }
    }

    @Composable
    private fun renderBottomLinks(avatarUrl: String, showPrivacySettings: Boolean) {
        Column {
            // Opens the profile and then finishes the host activity, so pressing back from the
            // profile does not return to settings.
            SettingsItemWithIcon(
                title = stringResource(id = R.string.profile),
                icon = {
                    Avatar(
                        imagePath = avatarUrl,
                        placeholder = R.drawable.avatar_placeholder,
                        size = Sizes.avatarSize(),
                        cacheKey = "cacheAvatar",
                    )
                },
                onClick = {
                    startActivity(profileIntent)
                    requireActivity().finish()
                    trackSelection("Profile")
                },
            )

            // Both footers get the same event name used by `trackSelection`, so footer taps log
            // under one name with the rows.
            SettingsFooter("SettingsItemSelected")
            if (showPrivacySettings) {
                PrivacySettingsFooter("SettingsItemSelected")
            }
        }
    }

    @Composable
    private fun renderDialogs() {
        // `progress` holds the current `DialogState`; only `AboutDialogShown` draws anything here.
        val state by viewModel.progress.collectAsState()
        // Copied into a local `val` because a delegated property cannot be smart-cast; the local
        // allows the `is` check and the `.dialog` access.
        val dialogState = state
        if (dialogState is DialogState.AboutDialogShown) {
            // Only SettingsEvent values are expected here; any other dialog type makes this cast
            // throw.
            val dialogEvent = dialogState.dialog as SettingsEvent
            when (dialogEvent) {
                is SettingsEvent.DataPrivacyError -> {
                    // Every dismiss path calls `hideProgress`, which is expected to clear
                    // `progress` so the dialog stops being composed.
                    dataPrivacyError(
                        onDismiss = { viewModel.hideProgress() },
                    )
                }
                is SettingsEvent.DataExport -> {
                    // Export and "how is my data used" both call `onDataPrivacyOkClicked`, but
                    // each passes its own fixed integer so the view model can tell them apart.
                    dataExport(
                        email = dialogEvent.email,
                        onOk = { viewModel.onDataPrivacyOkClicked(1071) },
                        onDismiss = { viewModel.hideProgress() },
                    )
                }
                is SettingsEvent.HowIsDataUsed -> {
                    howIsDataUsed(
                        email = dialogEvent.email,
                        onOk = { viewModel.onDataPrivacyOkClicked(1177) },
                        onDismiss = { viewModel.hideProgress() },
                    )
                }
                is SettingsEvent.LogOut -> AlertDialog(
                    title = stringResource(id = R.string.log_out_confirmation),
                    dismissText = stringResource(id = R.string.cancel),
                    onConfirm = {
                        BaseApplication.getInstance().forceLogout("manual")
                    },
                    onCancel = {
                        viewModel.hideProgress()
                    },
                    onDismiss = {
                        viewModel.hideProgress()
                    },
                )
                is SettingsEvent.ResetAccount -> AlertDialog(
                    title = if (dialogEvent.isPregnancyMode) {
                        stringResource(id = R.string.reset_account_confirmation_pregnancy)
                    } else {
                        stringResource(id = R.string.reset_account_confirmation)
                    },
                    confirmText = stringResource(id = R.string.reset),
                    dismissText = stringResource(id = R.string.cancel),
                    onConfirm = { viewModel.onResetAccountOkClicked() },
                    onDismiss = {
                        viewModel.hideProgress()
                    },
                )
                is SettingsEvent.ResetAccountSuccess -> {
                    // On success, a BaseSettingsWorker run is scheduled before the message is
                    // shown. This happens once per result in an effect, not inside a click
                    // handler.
                    val message = if (dialogEvent.isSuccess) {
                        // The message is resolved here, in composition, because `stringResource`
                        // is composable and cannot be called inside the `LaunchedEffect`
                        // coroutine.
                        stringResource(id = R.string.reset_account_success)
                    } else {
                        stringResource(id = R.string.reset_account_error)
                    }
                    // Keyed on the event, so the worker schedule and the snackbar run once per
                    // distinct result and are not repeated on recomposition. `hideProgress` then
                    // clears the state so the effect leaves composition.
                    LaunchedEffect(dialogEvent) {
                        if (dialogEvent.isSuccess) {
                            BaseSettingsWorker.schedule(requireContext())
                        }
                        OviaSnackbar.makeSnackbar(view, message, Snackbar.LENGTH_LONG).show()
                        viewModel.hideProgress()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Zero gives the "none" text, and `Int.MAX_VALUE` means all subscriptions and fills `amount`
     * with the "all" text. Any other value is inserted as digits, so 3 gives the count template
     * with `amount` = "3".
     */
    private fun Int.formatSubscriptionCount(): String = if (this == 0) {
        getString(
            R.string.subscriptions_none,
        )
    } else {
        Phrase.from(context, R.string.subscriptions_count)
            .put(
                "amount",
                if (this == Int.MAX_VALUE) {
                    getString(R.string.subscriptions_all)
                } else {
                    toString()
                },
            )
            .format().toString()
    }

    /**
     * Ignores the result code and always schedules the settings worker with a one-element property
     * array, so backing out of the page still triggers a sync.
     */
    private fun onDoNotSellResult(result: ActivityResult) {
        BaseSettingsWorker.scheduleWithProperties(requireContext(), intArrayOf(281))
    }

    /**
     * Only `RESULT_OK` updates the count. A missing intent or extras passes null, and extras
     * without the key pass 0 from `getInt`, which then shows as "none".
     */
    private fun onEmailSettingsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val count = result.data?.extras?.getInt("emailSubscriptionsCount")
            viewModel.setEmailSubscriptionCount(count)
        }
    }

    /**
     * Mirrors the email handler, using the push-count key and setter.
     */
    private fun onPushSettingsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val count = result.data?.extras?.getInt("pushNotificationSubscriptionsCount")
            viewModel.setPushSubscriptionCount(count)
        }
    }

    /**
     * Reloads settings on every resume, so values changed in screens opened without a result, such
     * as units or start day, show up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUserSettings()
    }

    /**
     * Every row logs the same event name and puts the tapped item's label in the `selection`
     * attribute.
     */
    private fun trackSelection(analyticValue: String) {
        Analytics.logEventWithAttribute("SettingsItemSelected", "selection", analyticValue)
    }
}
