/*
 * Holds the email typed on a password-reset screen and checks it with an email validator. On
 * submit, a valid address moves the screen to a loading state and asks the REST service to send a
 * reset. A successful reply shows a success dialog through the progress state, and a failed reply
 * becomes an error state. The error flag follows the text live only after a submit has already
 * failed validation.
 */
package com.britezo.ovia.ui.activity

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState.ContentState
import com.britezo.ovia.viewmodel.ScreenState.ErrorState
import com.britezo.ovia.viewmodel.ScreenState.LoadingState
import kotlinx.coroutines.launch
import app.validation.EmailValidator
import com.dordevan.coaching.viewmodel.InitialState
import com.britezo.ovia.ui.activity.ResetSuccessDialog

class ForgotPasswordViewModel(
    private val restService: OviaRestService,
) : AbstractViewModel(ContentState(InitialState.INSTANCE)) {

    /**
     * Compose state, so the UI recomposes when the value changes.
     */
    private val email = mutableStateOf("")
    private val showError = mutableStateOf(false)

    private val emailValidator = EmailValidator("")

    /**
     * Re-checks only while an error is already shown, so a half-typed address is not flagged
     * before the first submit.
     */
    fun onEmailChanged(email: String) {
        setEmail(email)
        if (getShowError()) {
            setShowError(!emailValidator.isValidEmail(getEmail()))
        }
    }

    fun onSubmit() {
        // Submit always validates, which is what turns live checking on for later edits.
        setShowError(!emailValidator.isValidEmail(getEmail()))
        if (!getShowError()) {
            // Set before the coroutine starts so the loading UI appears at once.
            mutableState.value = LoadingState

            viewModelScope.launch {
                safeNetworkCall {
                    val response = restService.resetPassword(getEmail())
                    if (response.isSuccessful) {
                        // The message may be null if the body or its message is missing, and the
                        // dialog receives it as is.
                        mutableProgress.value = DialogState.AboutDialogShown(
                            ResetSuccessDialog(response.body()?.message),
                        )
                    } else {
                        // A non-successful HTTP response becomes a RestError for the error state.
                        mutableState.value = ErrorState(RestError.fromUnsuccessfulResponse(response))
                    }
                }
            }
        }
    }

    fun setEmail(value: String) {
        email.value = value
    }

    fun getEmail(): String = email.value

    fun getShowError(): Boolean = showError.value

    fun setShowError(value: Boolean) {
        showError.value = value
    }
}
