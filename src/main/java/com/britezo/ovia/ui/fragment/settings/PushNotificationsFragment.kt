/*
 * Shows a settings screen of push-notification switches built with Compose, driven by the view
 * model's uiState flow. onAttach registers a back-press callback, and onViewCreated creates the
 * view model and loads the list. Pressing back asks the view model to save. A SaveCompleted result
 * restarts the local notification refresh service before the screen closes. Load errors offer a
 * retry that reloads, while ErrorState offers a retry that saves again.
 */
package com.britezo.ovia.ui.fragment.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelProvider
import com.dordevan.branding.theme.itemStartPadding
import com.dordevan.branding.theme.typography
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import com.dordevan.branding.theme.views.ViewsSection
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.fragment.settings.pushnotifications.ErrorState
import com.britezo.ovia.ui.fragment.settings.pushnotifications.Loaded
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotification
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsViewModel
import com.britezo.ovia.ui.fragment.settings.pushnotifications.SaveCompleted
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.UiState
import resources.R

/**
 * The class and initViewModel are open, so a subclass can supply its own view model.
 */
open class PushNotificationsFragment : BaseComposeFragment() {
    /**
     * Assigned in onViewCreated by initViewModel, then read by the back callback and by every
     * composable here.
     */
    protected lateinit var viewModel: PushNotificationsViewModel

    // Pressing back saves the current settings instead of leaving right away
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // The result of the save comes back through uiState as SaveCompleted or ErrorState, not as
        // a return value.
        override fun handleOnBackPressed() {
            viewModel.savePushNotifications()
        }
    }

    @Composable
    private fun Content(pushNotifications: List<PushNotification>) {
        // Each entry becomes either a section header or a switch row, chosen by isHeader.
        LazyColumn {
            items(pushNotifications.size) { index ->
                val pushNotification = pushNotifications[index]
                if (pushNotification.isHeader) {
                    ViewsSection(title = pushNotification.title)
                } else {
                    val modifier = Modifier.fillMaxWidth().padding(start = itemStartPadding)
                    // checked is read as Compose State, so changing it recomposes only this row.
                    val isChecked by pushNotification.checked
                    // For type 1, the title comes from a string resource and the text uses a
                    // different font weight. Every other row uses its own title and the plain body
                    // style. A toggle passes the new value to updatePushNotification.
                    Switch(
                        isChecked = isChecked,
                        title = if (pushNotification.type == 1) stringResource(R.string.notification_more) else pushNotification.title,
                        isEnabled = true,
                        textStyle = if (pushNotification.type == 1) typography.body
                            .copy(fontWeight = FontWeight.f()) else typography.body,
                        onToggle = { isChecked -> viewModel.updatePushNotification(pushNotification, isChecked) },
                        modifier = modifier
                    )
                }
            }
        }
    }

    @Composable
    private fun PushNotificationsScreen() {
        // collectAsState recomposes this screen on every new uiState value.
        val uiState by viewModel.uiState.collectAsState()

        when (val state = uiState) {
            is UiState.Error -> {
                backPressedCallback.d()
                // This error comes from the outer UiState, so retrying reloads the list.
                ErrorScreen(errorMessage = ErrorUtils.getErrorMessage(LocalContext.current)) {
                    viewModel.loadPushNotifications()
                }
            }
            UiState.Loading -> ProgressIndicator()
            is UiState.Success -> {
                val data = state.data

                when (data) {
                    is ErrorState -> {
                        backPressedCallback.d()
                        // Unlike the outer error branch, retrying here calls savePushNotifications
                        // again.
                        ErrorScreen(errorMessage = ErrorUtils.getErrorMessage(LocalContext.current)) {
                            viewModel.savePushNotifications()
                        }
                    }
                    is SaveCompleted -> {
                        // The refresh service is restarted first and then given its buffer
                        // timeout, both with the application context.
                        with(LocalNotificationRefreshService) {
                            requireActivity().also {
                                restart(it.applicationContext)
                                startBufferEnableTimeout(it.applicationContext)
                            }
                        }
                        backPressedCallback.d()
                        requireActivity().onBackPressedDispatcher.f()
                    }
                    is Loaded -> Content(pushNotifications = data.pushNotifications)
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    @Composable
    override fun ComposableContent() {
        PushNotificationsScreen()
    }

    protected open fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(PushNotificationsViewModel::class.java)
    }

    override val screenName: String
        get() = "PushNotificationsFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing the fragment as owner makes the callback active only while the fragment is
        // started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.settings_notifications)
        initViewModel()
        viewModel.loadPushNotifications()
    }

    companion object
}
