/*
 * Shows push notification settings as a list of headings and switches, saves them when the user
 * presses back, and returns the number of enabled settings to the calling activity. onViewCreated
 * builds the view model and starts the load. The composed screen follows the view model's state
 * flow and draws an error screen, a spinner or the list. Switch changes go straight to the view
 * model, and back presses are caught to call save instead of leaving. When the state reports a
 * finished save, the screen resets the local notification refresh schedule, sets an OK result and
 * finishes the activity.
 */
package com.britezo.ovia.ui.fragment.settings.pushnotifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import resources.StringResources
open class PushNotificationsFragment : HiltPushNotificationsFragment() {

    companion object {
        const val TAG = "PushNotificationsFragment"
        /**
         * Extra key under which the enabled setting count is returned in the result intent.
         */
        private const val KEY_PUSH_NOTIFICATION_SUBSCRIPTIONS_COUNT =
            "pushNotificationSubscriptionsCount"
    }

    /**
     * Set only in initViewModel, so that must run before the composed screen or the back callback
     * reads it.
     */
    protected lateinit var viewModel: PushNotificationsViewModel

    /**
     * Starts enabled and turns back navigation into a save. The screen enables it again for
     * content and disables it on errors, so back can leave from an error screen.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.save()
        }
    }

    @Composable
    private fun Content(pushNotifications: List<PushNotificationSetting>) {
        // Header rows show only their label. Every other row is a switch that reads its state from
        // the setting and sends changes to the view model.
        LazyColumn {
            items(pushNotifications) { pushNotification ->
                if (pushNotification.header) {
                    AccentPaleHeading(text = pushNotification.label)
                } else {
                    // Rows with notificationType 1 use the primaryNotificationLabel string and the
                    // primary label style in place of their own label and the secondary style.
                    Switch(
                        checked = pushNotification.checked.value,
                        onCheckedChange = { viewModel.onSettingToggled(pushNotification, it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = Sizes.paddingStart()),
                        text = if (pushNotification.notificationType == 1)
                            StringResources.getString(R.string.primaryNotificationLabel) else pushNotification.label,
                        textStyle =
                            if (pushNotification.notificationType == 1)
                                BrandedThemeValues.typography.labels.primary else
                                BrandedThemeValues.typography.labels.secondary
                    )
                }

            }
        }

    }

    @Composable
    private fun PushNotificationsScreen() {
        // Collecting the flow recomposes this screen each time the view model emits a new state.
        val screenState = viewModel.state.collectAsState().value
        when {
            screenState is ScreenState.ErrorState -> {
                backCallback.isEnabled = false
                val errorInfo = ErrorUtils.createErrorInfo(LocalContext.current)

                // ViewState.Error retries the save, any other error reloads the data
                val retry = when (screenState.type) {
                    is SaveError -> viewModel::save
                    else -> viewModel::loadPushNotificationData
                }

                ErrorScreen(errorInfo, onRetry = retry)
            }

            screenState == ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            screenState is ScreenState.ContentState -> {
                backCallback.isEnabled = true
                when (val state = screenState.type) {
                    is PushNotificationsLoaded -> Content(state.notifications)
                    is PushNotificationsSaved -> {
                        requireActivity().let {
                            // The current refresh is cancelled and then periodic refresh is
                            // scheduled again. Both calls use the application context rather than
                            // the activity being finished.
                            LocalNotificationRefreshService.cancelRefresh(
                                it.applicationContext
                            )
                            LocalNotificationRefreshService.schedulePeriodic(
                                it.applicationContext
                            )
                            // The caller receives the enabled count under the companion key,
                            // together with RESULT_OK.
                            val intent = Intent().putExtra(
                                KEY_PUSH_NOTIFICATION_SUBSCRIPTIONS_COUNT,
                                viewModel.getEnabledCount()
                            )
                            activity?.setResult(
                                Activity.RESULT_OK,
                                intent
                            )
                            activity?.finish()
                        }
                    }
                }
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        PushNotificationsScreen()
    }

    override fun getScreenName(): String = TAG

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is the lifecycle owner here, so the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.pushNotificationsTitle)
        initViewModel()
        // Must follow initViewModel. Results reach the screen only through the state flow.
        viewModel.loadPushNotificationData()
    }

    protected open fun initViewModel() {
        // Scoped to this fragment. Subclasses can override initViewModel to supply the view model
        // another way.
        viewModel = ViewModelProvider(this)[PushNotificationsViewModel::class.java]
    }
}
