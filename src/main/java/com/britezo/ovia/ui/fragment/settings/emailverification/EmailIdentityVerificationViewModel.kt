/*
 * Runs an e-mail or identity verification screen, in a mode read from the navigation arguments.
 * The init block builds one form model and may request a code at once. Screen states go out
 * through mutableState and dialogs through mutableProgress. requestVerificationCode and verifyCode
 * each send one update to the REST service, under event ids chosen by mode. The same form object
 * is shared by both calls and the UI, so flags such as loading and resendLocked are changed on it
 * in place.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification

import analytics.Analytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationState.ShowForm
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationState.VerificationSuccessful
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import app.main.AppPreferences
import com.britezo.pregnancy.R

internal class EmailIdentityVerificationViewModel(
    private val restService: OviaRestService,
    private val config: AppPreferences,
    args: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Without a source argument, -1 matches no case below, so the default form gets the plain
     * title, is read-only and can be cancelled.
     */
    private var source = args.get<Int>("source") ?: -1
    private var walletSource = args.get<String>("wallet_source") ?: "ovia_plus"
    // 1: e-mail verification, 2: identity verification
    private var mode = args.get<Int>("mode") ?: 1
    /**
     * Defaults to true, so a code is requested as soon as the view model is created unless the
     * caller passes false.
     */
    private var requestOnCreate = args.get<Boolean>("request_verification_code") ?: true
    /**
     * Read only by the identity form; the default form takes its address from the stored
     * preferences instead.
     */
    private val email = args.get<String>("email") ?: ""
    var form: EmailVerificationFormModel
        private set
    private var requestEventId: String
    private var verifyEventId: String

    init {
        // Only sources 3 and 5 allow editing; in the default form this also removes cancelling,
        // e.g. source 3 gives editable true and cancellable false.
        val editable = source == 3 || source == 5
        if (mode == 2) {
            requestEventId = "1199"
            verifyEventId = "1200"
            form = EmailVerificationIdentityForm(
                email = email,
                editable = editable,
                onRequestSent = { trackEvent("IdentityVerificationCodeSent") },
                onRequestError = { trackEvent("IdentityVerificationSendError") },
                onVerifyResult = { success ->
                    trackEvent(
                        "IdentityVerificationSubmitted",
                        mapOf("verification" to if (success) "success" else "failure")
                    )
                }
            )
        } else {
            requestEventId = "1193"
            verifyEventId = "1194"
            // Source 2 gives the edit-profile title, and source 4 reuses the description string as
            // the title.
            val titleId = when (source) {
                2 -> R.string.EW_Edit_Profile
                4 -> R.string.EW_Verify_Email_Desc
                else -> R.string.EW_Verify_Email
            }
            form = EmailVerificationDefaultForm(
                titleResId = titleId,
                email = config.userEmail,
                editable = editable,
                cancellable = !editable
            )
        }
        // Source 1 opens the form already in its loading state.
        if (source == 1) {
            form.loading = true
        }
        if (requestOnCreate) {
            requestVerificationCode()
        }
        mutableState.value = ScreenState.ContentState(
            ShowForm(form)
        )
    }

    /**
     * Every event carries the wallet source; additionalParams are added after it, so a key named
     * source in them would replace it.
     */
    private fun trackEvent(eventName: String, additionalParams: Map<String, String> = emptyMap()) {
        Analytics.logEventWithParams(
            eventName,
            mapOf("source" to walletSource) + additionalParams
        )
    }

    fun dismissDialog() {
        mutableProgress.value = DialogState.AboutDialogShown(
            EmailVerificationDialogState.HelpDialog.INSTANCE
        )
    }

    fun requestVerificationCode() {
        // Clears any lock left by an earlier failed verification before asking for a new code.
        form.resendLocked = false
        val update = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(requestEventId, true)
            .build(true)
        viewModelScope.safeLaunch(
            onError = { t, _ ->
                form.onRequestError?.invoke()
                mutableState.value = ScreenState.ContentState(
                    ShowForm(form)
                )
                mutableProgress.value = DialogState.AboutDialogShown(
                    EmailVerificationDialogState.VerificationError(
                        form.secondaryButtonResId,
                        form.backVisible
                    )
                )
                ExceptionReporter.report(t)
            }
        ) {
            // The form is republished and onRequestSent fires only after this call returns without
            // throwing.
            restService.updateDataCoroutine(update)
            mutableState.value = ScreenState.ContentState(
                ShowForm(form)
            )
            form.onRequestSent?.invoke()
        }
    }

    fun verifyCode() {
        form.resendLocked = false
        // The text the user typed, held in emailInput, is sent as the value under verifyEventId.
        val update = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(verifyEventId, form.emailInput)
            .build(true)
        viewModelScope.safeLaunch {
            val response = restService.updateDataCoroutineWithResponse(update)
            form.onVerifyResult?.invoke(response.isSuccessful)
            // The result callback has already fired for both outcomes; only mode 1 also clears the
            // stored verification-required flag.
            if (response.isSuccessful) {
                if (mode == 1) {
                    config.setEmailVerificationRequired(false)
                }
                mutableState.value = ScreenState.ContentState(
                    VerificationSuccessful
                )
            } else {
                mutableState.value = ScreenState.ContentState(
                    ShowForm(form)
                )
                // 429: too many requests
                if (response.code() == 429) {
                    // A 429 status shows the error dialog with the primary button label; any other
                    // failed status sets resendLocked on the form instead.
                    mutableProgress.value = DialogState.AboutDialogShown(
                        EmailVerificationDialogState.VerificationError(
                            form.primaryButtonResId,
                            form.backVisible
                        )
                    )
                } else {
                    form.resendLocked = true
                }
            }
        }
    }
}
