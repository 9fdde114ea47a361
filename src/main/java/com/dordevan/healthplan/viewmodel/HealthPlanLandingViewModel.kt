/*
 * Builds the health plan landing screen state and decides what happens when the user continues.
 * initialize either loads personal details, stored insurance info and, for Ent users, partner
 * association data inside a coroutine, or, when both flags are false, emits
 * UnconfirmedConsumerEvent at once. The loaded parts are merged into one HealthPlanUiModel,
 * wrapped as OviaPlusMember or ConfirmedConsumer. onContinue branches on whatever content state
 * initialize last set, so calling it before loading finishes takes the launch path.
 */
package com.dordevan.healthplan.viewmodel

import androidx.lifecycle.viewModelScope
import app.main.AppPreferences
import com.dordevan.healthplan.data.model.PartnerAssociationData
import com.dordevan.healthplan.data.model.ui.HealthPlanUiModel
import com.dordevan.healthplan.data.repository.HealthPlanRepository
import com.britezo.ovia.ui.view.compose.InsuranceDetailsUi
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.BaseErrorType
import com.britezo.ovia.viewmodel.ScreenState

class HealthPlanLandingViewModel(
    private val configuration: AppPreferences,
    private val repository: HealthPlanRepository
) : AbstractViewModel() {
    /**
     * Only forwards the exception to ExceptionReporter; errorType is ignored and no screen state
     * is set here.
     */
    override fun onError(e: Exception, errorType: BaseErrorType?) {
        ExceptionReporter.report(e)
    }

    fun initialize() {
        when {
            // When both flags are false, no repository call is made and the unconfirmed event is
            // set synchronously.
            configuration.isUserEnt() || configuration.isHpeFormSubmittedDefaultTrue() -> {
                safeLaunch(scope = viewModelScope) {
                    val userInfo = repository.fetchPersonalDetails()

                    val insuranceInfo = configuration.getInsuranceInfo()
                    // Non-Ent users, who get here through the form-submitted flag, use an empty
                    // default PartnerAssociationData instead of a repository fetch.
                    val partnerAssociationData = if (!configuration.isUserEnt()) {
                        PartnerAssociationData()
                    } else repository.fetchPartnerAssociationData()

                    // Null insurance fields become empty strings, while personal fields are
                    // unwrapped from their value holders.
                    val userInfoModel = InsuranceDetailsUi(
                        insuranceName = insuranceInfo.insuranceName.orEmpty(),
                        state = insuranceInfo.state.orEmpty(),
                        employer = insuranceInfo.employerName.orEmpty(),
                        firstName = userInfo.firstName.value,
                        lastName = userInfo.lastName.value,
                        email = userInfo.email.value,
                        phone = userInfo.phone.value,
                    )
                    val model = HealthPlanUiModel(
                        coverage = partnerAssociationData.toUiModel(),
                        details = userInfoModel
                    )

                    // isUserEnt is read again after the suspending fetches rather than reused from
                    // the earlier check.
                    mutableState.value = if (configuration.isUserEnt()) {
                        ScreenState.ContentState(OviaPlusMember(model))
                    } else {
                        ScreenState.ContentState(ConfirmedConsumer(model))
                    }
                }
            }
            else -> mutableState.value = ScreenState.ContentState(UnconfirmedConsumerEvent.INSTANCE)
        }
    }

    fun onContinue() {
        // Any state that is not ContentState, including null, makes state null and falls to the
        // else branch.
        val state = mutableState.value as? ScreenState.ContentState
        when (state?.type) {
            is OviaPlusMember -> {
                // OviaPlusMember shows the confirmation dialog through the progress flow and
                // leaves the screen state unchanged.
                mutableProgress.value = DialogState.AboutDialogShown(ConfirmationDialogEvent.INSTANCE)
            }
            else -> {
                // Every other case, including ConfirmedConsumer, replaces the screen state with
                // the launch event.
                mutableState.value = ScreenState.ContentState(LaunchHealthPlanEvent.INSTANCE)
            }
        }
    }
}
