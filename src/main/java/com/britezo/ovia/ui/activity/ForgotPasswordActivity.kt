/*
 * Shows a password-reset screen in Jetpack Compose, where the user types an email and submits it
 * inside a themed page with a toolbar. The activity gets a ForgotPasswordViewModel and passes it
 * down. ForgotPasswordPage collects the view model's state flow and shows either the email form or
 * a progress indicator. Dialogs collects the separate progress flow and shows a success alert.
 * Typing and tapping submit go back to the view model through onEmailChanged and onSubmit, and its
 * error flag drives both the field's error text and the keyboard.
 */
package com.britezo.ovia.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.PageWithToolbar
import com.britezo.ovia.theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.input.KeyboardType
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.defaultPadding
import com.dordevan.branding.theme.headerTextColor
import com.dordevan.branding.theme.horizontalPadding
import com.dordevan.branding.theme.sectionPadding
import com.dordevan.branding.theme.titleHorizontalPadding
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.PrimaryTextField
import com.britezo.ovia.R
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.coaching.viewmodel.InitialState
import com.britezo.ovia.ui.activity.ResetSuccessDialog

class ForgotPasswordActivity : ForgotPasswordComponentBase() {

    /**
     * viewModels() scopes the view model to this activity, so state and progress outlive
     * configuration changes such as rotation.
     */
    private val viewmodel: ForgotPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                PageWithToolbar(
                    screenTitle = stringResource(id = R.string.forgot_password_title),
                    closePage = {
                        onBackPressed()
                    }
                ) {
                    // The page and the dialog layer are composed side by side, so a shown success
                    // alert appears over whatever the page state renders, including the progress
                    // indicator.
                    ForgotPasswordPage(this.viewmodel)
                    Dialogs(this.viewmodel) {
                        // The dialog callback and the toolbar back button both go through
                        // onBackPressed, so they share one exit path.
                        onBackPressed()
                    }
                }
            }
        }
    }
}

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@Suppress("LongMethod")
@Composable
private fun Content(viewModel: ForgotPasswordViewModel) {
    val keyboard = LocalSoftwareKeyboardController.current
    // The effect is keyed on the error flag, so it reruns only when the flag changes; each switch
    // to true brings the keyboard back up so the user can correct the address. The keyboard
    // controller can be null, in which case nothing happens.
    LaunchedEffect(viewModel.getShowError()) {
        if (viewModel.getShowError()) {
            keyboard?.show()
        }
    }
    Modifier.semantics { testTagsAsResourceId = true }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .background(BrandedThemeValues.colors.background)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                modifier = Modifier
                    .padding(
                        horizontal = titleHorizontalPadding,
                        vertical = defaultPadding
                    ),
                text = stringResource(R.string.ovia_forgot_password_screen_title),
                color = headerTextColor,
            )
        }

        // The field shows whatever getEmail returns and forwards each keystroke to onEmailChanged,
        // so the visible text changes only if the view model stores it. When getShowError is true
        // the field is drawn in error with the invalid-email text.
        PrimaryTextField(
            value = viewModel.getEmail(),
            label = stringResource(R.string.ovia_login_label_email),
            modifier = Modifier
                .padding(
                    start = horizontalPadding,
                    top = sectionPadding,
                    end = horizontalPadding
                )
                .fillMaxWidth(),
            isError = viewModel.getShowError(),
            errorText = stringResource(R.string.ovia_login_label_invalid_email),
            onValueChange = { email ->
                viewModel.onEmailChanged(email = email)
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )

        PrimaryButton(
            text = stringResource(R.string.ovia_register_label_submit),
            modifier = Modifier
                .padding(
                    horizontal = defaultPadding,
                    vertical = sectionPadding
                )
                .fillMaxWidth()
                .semantics {
                    // Together with testTagsAsResourceId, this tag is exposed as a resource id, so
                    // UI Automator tests can find the submit button by "buttonSubmit".
                    testTag = "buttonSubmit"
                    testTagsAsResourceId = true
                },
            onClick = {
                viewModel.onSubmit()
            }
        )
    }
}

@Composable
private fun ForgotPasswordPage(viewModel: ForgotPasswordViewModel) {
    val screenState by viewModel.state.collectAsState()
    // The delegated property can't be smart-cast, so it is rebound to a local val of the same
    // name, which lets the branch read screenState.type.
    when (val screenState = screenState) {
        is ScreenState.ContentState -> when (screenState.type) {
            // Only the InitialState content type renders the form; any other ContentState type
            // renders nothing, and every non-content state shows the progress indicator.
            InitialState.INSTANCE -> Content(
                viewModel = viewModel
            )
            else -> {
                //do nothing
            }
        }

        else -> ProgressIndicator()
    }
}

@Composable
private fun SuccessDialog(message: String?, closePage: () -> Unit) {
    // A null message falls back to the default dialog text. Dismissing calls closePage, which the
    // activity wires to onBackPressed, so closing the alert leaves the screen.
    AlertDialog(
        title = stringResource(R.string.ovia_forgot_password_dialog_title),
        text = message ?: stringResource(R.string.ovia_forgot_password_dialog_message),
        onDismissAction = closePage
    )
}

@Composable
private fun Dialogs(
    viewModel: ForgotPasswordViewModel,
    closePage: () -> Unit
) {
    // Dialogs read the progress flow rather than the page state, so a success alert can appear
    // without changing what the page renders.
    val dialogState by viewModel.progress.collectAsState()
    // Same local rebinding as the page state, so `content` can be smart-cast to
    // ResetSuccessDialog.
    when (val dialogState = dialogState) {
        is DialogState.AboutDialogShown -> when (val state =
            dialogState.dialog) {
            is ResetSuccessDialog -> SuccessDialog(
                state.value,
                closePage
            )
            else -> {
                //do nothing
            }
        }

        else -> {
            //do nothing
        }
    }
}
