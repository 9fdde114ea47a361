/*
 * Shows the user's email settings as a list of switches and saves them when the user presses back.
 * After the view is created, the fragment asks the view model to load the settings. The screen
 * then shows a progress indicator, the switch list, or an error screen, depending on the view
 * model's state. A back press is intercepted and calls save. Once the state becomes Saved, the
 * fragment returns how many other settings are checked and finishes the activity.
 */
package com.britezo.ovia.ui.fragment.settings.email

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Switch
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import resources.StringResources
internal class EmailSettingsFragment : HiltEmailSettingsFragmentBase() {

    /**
     * Scoped to this fragment, so the loaded settings and save state live only as long as it does.
     */
    private val viewModel: EmailSettingsViewModel by viewModels()

    override fun getScreenName(): String = "EmailSettingsFragment"

    @Composable
    override fun ComposableContent() {
        EmailSettingsScreen()
    }

    @Composable
    private fun Content(emailSettings: List<EmailSettingsModel>) {
        LazyColumn(
            modifier = Modifier.padding(top = Sizes.topPadding())
        ) {
            // Each row reads its checked flag from the model, and every toggle is passed to
            // onSettingChanged with that row's model and the new value.
            items(emailSettings) { emailSetting ->
                val checked = emailSetting.checked.value
                // type 1 marks the header row
                val text = if (emailSetting.type == 1) {
                    StringResources.getMobileDisplayText(R.string.EMAIL_SETTINGS_HEADER)
                } else {
                    emailSetting.label
                }
                // The same type check picks the text style, so the header row gets header3 and
                // every other row gets bodyText1.
                val textStyle = if (emailSetting.type == 1) {
                    BrandedThemeValues.typography.semanticTypography.header3
                } else {
                    BrandedThemeValues.typography.semanticTypography.bodyText1
                }
                Switch(
                    checked = checked,
                    onCheckedChange = { viewModel.onSettingChanged(emailSetting, it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = Sizes.startPadding()),
                    text = text,
                    enabled = true,
                    textStyle = textStyle,
                )
            }
        }
    }

    @Composable
    private fun EmailSettingsScreen() {

        val uiState by viewModel.state
            .collectAsState()
        when (uiState) {
            is ScreenState.ErrorState -> {
                // Disabling the back callback on error lets back leave the screen; otherwise every
                // back press would call save again and could loop on a failing save.
                backPressedCallback.isEnabled = false
                val errorContent = ErrorUtils.createErrorInfo(
                    context = LocalContext.current
                )
                ErrorScreen(
                    errorInfo = errorContent,
                    onRetry = if (((uiState as ScreenState
                    .ErrorState).type) is EmailSettingsEvent.SaveError
                ) {
                        viewModel::save
                    } else {
                        viewModel::loadEmailData
                    }
                )
            }

            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            is ScreenState.ContentState -> {
                // Turns the callback back on once content returns, so back saves again after an
                // error has been recovered from.
                backPressedCallback.isEnabled = true
                // Assumes a content state always carries an EmailSettingsState; any other type
                // would throw ClassCastException.
                when (val type = (uiState as ScreenState.ContentState).type as EmailSettingsState) {
                    is EmailSettingsState.Loaded -> Content(
                        emailSettings = type.emailSettings
                    )

                    is EmailSettingsState.Saved -> {
                        // return count of other settings checked
                        val intent = Intent()
                            .putExtra(
                                EXTRA_EMAIL_SUBSCRIPTION_COUNT,
                                viewModel.countCheckedOthers()
                            )
                        // The result is set before finish so the calling activity receives
                        // RESULT_OK with the count; if the fragment has no activity, both calls do
                        // nothing.
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    }
                }
            }
            else -> Unit // nothing to emit
        }
    }

    /**
     * Starts enabled, so the first back press saves the settings instead of leaving the screen.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.save()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so the dispatcher only uses it while
        // the fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.email_settings_page_title)
        // Loading is started here rather than in composition, so each new view triggers one load.
        viewModel.loadEmailData()
    }

    companion object {
        /**
         * Key the caller reads to get the checked-count result.
         */
        private const val EXTRA_EMAIL_SUBSCRIPTION_COUNT = "emailSubscriptionsCount"
    }
}
