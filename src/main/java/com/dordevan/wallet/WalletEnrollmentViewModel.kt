/*
 * Drives a wallet benefit-enrollment form. On creation it loads the form, user details and a list
 * of states from the repository and publishes them as screen content. submit first runs
 * validation, which stores error flags and a list of error string resources on the shared
 * formState, and refuses to post while any error remains. Otherwise it posts, stores the account
 * value from getFirstDollarSsoUrl and reports the result as a dialog state. emitNextStep relies on
 * that stored value, so it only moves on after a submit has finished. Every analytics event
 * carries the source argument and whether the user is first-time or subsequent.
 */
package com.dordevan.wallet

import analytics.Analytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.content.toPersistentList
import app.util.isValidDate
import app.util.parseIsoDate
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.wallet.model.BenefitCoverageFormState
import com.dordevan.wallet.model.SelectableOption
import com.dordevan.wallet.model.TermsAndConditionsUiModel
import com.britezo.ovia.ui.view.compose.BenefitCoverageUi
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import java.time.format.DateTimeFormatter

class WalletEnrollmentViewModel(
    private val repository: WalletRepository,
    args: SavedStateHandle
) : AbstractViewModel() {

    private var accountId: String? = null

    /**
     * Set once a submit passes validation, before the request runs, so trackFormDismissal logs
     * nothing afterwards even if the request then fails.
     */
    private var submitted: Boolean = false

    /**
     * Falls back to "ovia_plus" when the navigation argument is absent, and is sent as the
     * "source" param on every event.
     */
    private val source = args.get<String>("arg_source") ?: "ovia_plus"

    /**
     * Starts as an empty default and is replaced as a whole in initialize, so anything read before
     * loading finishes, such as isActive in trackEvent, sees default values.
     */
    var formState = BenefitCoverageFormState()

    init {
        initialize()
    }

    /**
     * Recomputes all error flags on formState and collects the matching messages into items, which
     * submit then checks through isLoading.
     */
    private fun updateFormState() {
        // Address fields are validated only when isActive is false, because only postNewUser sends
        // an address.
        if (!formState.isActive) {
            formState.address.fields.forEach { it.updateFlag() }
        }
        formState.termsAndConditions.fields.forEach { it.updateFlag() }
        updateFundsSelected()
        // isLoading is true when any of the three error sources is set, and submit returns early
        // on it.
        formState.isLoading = formState.isSubmitted ||
                formState.address.hasErrors() ||
                formState.termsAndConditions.hasErrors()

        // items keeps a fixed order: the fund error, then the index of each flagged address field,
        // then the terms error. For example, with no fund chosen and one flagged field, items is
        // [error_select_fund, that field's index].
        val items = mutableListOf<Int>()
        if (formState.isSubmitted) items.add(R.string.error_select_fund)
        items.addAll(
            formState.address.fields
                .filter { it.isFlagged() }
                .map { it.getIndex() }
        )
        if (formState.termsAndConditions.hasErrors()) items.add(R.string.error_select_all)
        formState.items = items
    }

    fun trackFormDismissal() {
        if (!submitted) {
            // An empty fund list counts as no fund checked.
            val fundChecked = if (formState.funds.isNotEmpty()) {
                formState.funds.any { it.isExpanded }
            } else false
            trackEvent(
                "WalletFormDismissal", mapOf(
                    "fund_checked" to fundChecked.toString(),
                    "address" to (formState.address.streetAddress.value.isNotEmpty()).toString(),
                    "city" to (formState.address.city.value.isNotEmpty()).toString(),
                    "state" to (formState.address.state.value.isNotEmpty()).toString(),
                    "postal_code" to (formState.address.postalCode.value.isNotEmpty()).toString(),
                    "toggle_pp_tou" to formState.termsAndConditions.oviaTerms.value.toString(),
                    "toggle_share_data" to formState.termsAndConditions.healthDataTerms.value.toString(),
                    "toggle_eligibility" to formState.termsAndConditions.eligibilityTerms.value.toString(),
                )
            )
        }
    }

    fun initialize() {
        viewModelScope.safeLaunch {
            val response = repository.getEnrollmentForm()
            // An error response stops here, before the !! reads of funds and userDetails.
            response.restError?.let {
                mutableState.value = ScreenState.ErrorState(it)
                return@safeLaunch
            }
            val funds = response.funds!!
                .map { SelectableOption(it.id, it.title, it.details, it.isEnrolled) }
                .toPersistentList()
            val userDetails = response.userDetails!!
            val firstName = userDetails.firstName
            val lastName = userDetails.lastName
            val email = userDetails.email
            val dobDate = userDetails.dateOfBirth
            // Only a yyyy-MM-dd birth date is reformatted, so "1990-04-23" becomes "04/23/1990".
            // Any other value gives an empty string.
            val dob = if (dobDate.isValidDate("yyyy-MM-dd")) {
                dobDate.parseIsoDate()
                    .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
            } else ""

            val benefitCoverageUi =
                BenefitCoverageUi(
                    firstName = firstName,
                    lastName = lastName,
                    email = email,
                    dob = dob,
                )
            val termsAndConditions = TermsAndConditionsUiModel()
            formState = BenefitCoverageFormState(
                isActive = userDetails.existingUser,
                funds = funds,
                attestationArticleUrl = response.attestationArticle,
                benefitCoverageUi = benefitCoverageUi,
                termsAndConditions = termsAndConditions
            )
            // Map keys become dropdown values and map values become labels. The list stays null if
            // fetchStates returns null.
            formState.address.states = repository.fetchStates()?.map {
                DropdownItem(label = it.value, value = it.key)
            }?.toPersistentList()
            // Pre-fills the state field with the value the repository works out.
            formState.address.state.value = repository.fetchCalculatedUsState()
            trackEvent("WalletFormView")
            // Content is published only after formState has been replaced and filled, so the
            // screen gets the loaded form.
            mutableState.value = ScreenState.ContentState(WalletEnrollmentEntity.BenefitCoverageEntity(formState))
        }
    }

    fun emitNextStep() {
        // accountId stays null until a submit has fetched it. A value that LinkRouter rejects
        // shows an error dialog instead of the next screen.
        if (!LinkRouter.isFirstDollarUrl(accountId)) {
            mutableProgress.value = DialogState.AboutDialogShown(
                WalletEnrollmentResult.InvalidFirstDollarSsoUrl(accountId)
            )
            return
        }
        mutableState.value = ScreenState.ContentState(WalletEnrollmentEntity.FirstDollarEntity(accountId!!))
    }

    fun trackEvent(eventName: String, additionalParams: Map<String, String> = emptyMap()) {
        val baseParams = mapOf(
            "source" to source,
            "type" to if (formState.isActive) "subsequent" else "first"
        )
        // On a key clash, additionalParams override the base params, because the right side of the
        // map plus wins.
        Analytics.logEventWithParams(eventName, baseParams + additionalParams)
    }

    fun submit() {
        updateFormState()
        if (formState.isLoading) return
        // Past this point validation has passed, so the request runs with the current field
        // values.
        submitted = true
        trackEvent("WalletFormSubmission")
        viewModelScope.safeLaunch {
            val response =
                if (!formState.isActive) {
                    // Only funds that are expanded and not enabled are sent.
                    val selectedFunds =
                        formState.funds.filter { it.isExpanded && !it.isEnabled }.map { it.id }
                    repository.postNewUser(
                        selectedFunds = selectedFunds,
                        addressLine1 = formState.address.streetAddress.value,
                        addressLine2 = formState.address.addressLine2.value,
                        city = formState.address.city.value,
                        state = formState.address.state.value,
                        postalCode = formState.address.postalCode.value,
                        terms = formState.termsAndConditions.oviaTerms.value,
                        attestation = formState.termsAndConditions.healthDataTerms.value,
                        emailPromotions = formState.termsAndConditions.eligibilityTerms.value
                    )
                } else {
                    val selectedFunds =
                        formState.funds.filter { it.isExpanded && !it.isEnabled }.map { it.id }
                    repository.updateExistingUser(
                        selectedFunds = selectedFunds,
                        terms = formState.termsAndConditions.oviaTerms.value,
                        attestation = formState.termsAndConditions.healthDataTerms.value,
                        emailPromotions = formState.termsAndConditions.eligibilityTerms.value
                    )
                }
            // A general error ends here, without fetching the account value.
            if (response.isGeneralError) {
                mutableProgress.value =
                    DialogState.AboutDialogShown(WalletEnrollmentResult.EnrollmentFailed(formState.isActive))
                return@safeLaunch
            }
            // Fetched on every result other than a general error, including the duplicate-email
            // case.
            accountId = repository.getFirstDollarSsoUrl()

            mutableProgress.value = if (response.isDuplicateEmailError) {
                // Email already in use error
                DialogState.AboutDialogShown(WalletEnrollmentResult.EmailInUseError)
            } else if (formState.isActive) {
                // Subsequent Enrollment success
                DialogState.AboutDialogShown(WalletEnrollmentResult.SubsequentEnrollmentSuccess)
            } else {
                // General Enrollment Success
                DialogState.AboutDialogShown(WalletEnrollmentResult.EnrollmentSuccess)
            }
        }
    }

    // Flags the fund selection error when no fund is selected
    fun updateFundsSelected() {
        // A fund counts as selected only if at least one is expanded. An empty list sets the fund
        // error, which updateFormState turns into error_select_fund.
        val interacted =
            formState.funds.isNotEmpty() && formState.funds.any { it.isExpanded }
        formState.isSubmitted = !interacted
    }
}
