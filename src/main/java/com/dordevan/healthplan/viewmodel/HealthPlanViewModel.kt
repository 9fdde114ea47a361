/*
 * Runs a three-stage health-plan enrollment flow. Stage 1 picks state, insurance and employment.
 * Stage 2 collects personal and partner details. Stage 3 collects compliance toggles before
 * eligibility is checked. Each stage builds a UI model from the repository's shared health-plan
 * state, keeps it in a private field and publishes it through mutableState, while result dialogs
 * go through mutableProgress. The stage counter decides which analytics event fires, what back
 * navigation does and which screen finishVerification rebuilds. When an invite token is stored in
 * preferences, init() goes through the token check and may provision the account without showing
 * stage 1. Callers must call init() after construction; the Kotlin init block only reads the
 * arguments and whether a token is present.
 */
package com.dordevan.healthplan.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.main.AppPreferences
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.PartnerVerifiedEligible
import com.dordevan.healthplan.InsuranceInfoUiModel
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.ui.ToggleState
import com.dordevan.healthplan.data.model.ui.PlanUiState
import com.dordevan.healthplan.data.model.ui.toInsuranceInfoUiModel
import com.dordevan.healthplan.data.repository.HealthPlanRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.model.InsuranceInfo
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.ovia.viewmodel.FormField
import java.time.format.DateTimeFormatter
import kotlinx.collections.immutable.toImmutableList
import timber.log.Timber
import app.util.parseLocalDate

/**
 * Only source and landingPage are read from the saved-state arguments; every other flow field
 * below lives only in this instance and starts from its default value.
 */
class HealthPlanViewModel(
    private val repository: HealthPlanRepository,
    private val configuration: AppPreferences,
    arguments: SavedStateHandle
) : AbstractViewModel() {

    /**
     * Set only by stageThree once its compliance data is ready. finishVerification reads it with
     * !! whenever stage is 3, so stage must not be 3 while this is null.
     */
    private var stageThreeData: MemberVerification? = null
    /**
     * The last selection published by stageOne. onStageOneContinue does nothing while this is
     * null.
     */
    private var stageOneState: InsuranceSelection? = null
    /**
     * Assigned when stageTwo's coroutine has loaded details. stageTwo(false) republishes it
     * instead of reloading, which is how going back from stage 3 keeps what the user entered.
     */
    private var stageTwoData: PartnerMemberInfo? = null

    /**
     * The analytics fields below are only sent as event parameters. verificationResult is "",
     * success, failure or "not eligible", and toggleResult is "exit" or "enrolled".
     */
    private var source: String = ""
    private var landingPage: String = "none"
    private var verificationResult: String = ""
    private var toggleResult: String = "exit"

    /**
     * Starts as whether a token is stored. It is cleared when the token check fails or the token
     * is non-SSO, so that the next init() call takes the normal stage-1 path;
     * provisionEnterpriseAccount removes the stored token but leaves this flag as it is.
     */
    private var hasInviteToken = false
    private var tokenType = ""
    /**
     * Holds 1, 2 or 3. It starts at 1 and is changed by stageTwo, stageThree, setStage and
     * onBackPressed.
     */
    private var stage = 1

    // ---- Event emitters ----
    fun emitLoading() { mutableProgress.value = DialogState.AboutDialogShown(Loading) }
    fun emitIdle() { mutableProgress.value = DialogState.AboutDialogShown(Idle) }

    /**
     * Public entry point, separate from the Kotlin init block. checkTokenEligibility clears
     * hasInviteToken before it calls this again, so the second call goes down the else branch.
     */
    fun init() {
        viewModelScope.safeLaunch {
            if (hasInviteToken()) {
                checkTokenEligibility()
            } else {
                // This must complete before stageOne, because stageOne reads state names and
                // insurances from the repository state that this call fills.
                fetchStageOneInfo()
                stageOne()
                trackScreenOne()
            }
        }
    }

    // ---- Core logic ----
    init {
        // Missing arguments fall back to "" and "none", so the analytics maps never hold null
        // values.
        source = arguments.get<String>(ARG_SOURCE) ?: ""
        landingPage = arguments.get<String>(ARG_LANDING_PAGE) ?: "none"
        hasInviteToken = configuration.enterpriseInviteToken.isNotEmpty()
    }

    //region ---- Analytics ----
    private fun trackScreenOne() {
        // The event name and parameters both depend on source. For example, source "signup" logs
        // the AS event with only landing_page, while source "home" logs the plain event with
        // landing_page and source=home. The other screen trackers below follow the same rule.
        val event = if (source == SOURCE_SIGNUP) EVENT_SCREEN_ONE_DISPLAYED_AS else EVENT_SCREEN_ONE_DISPLAYED
        val params = mutableMapOf<String, String>(LANDING_PAGE to landingPage).apply {
            if (source != SOURCE_SIGNUP) this[SOURCE] = source
        }
        Analytics.logEventWithParams(event, params)
    }

    private fun trackDetailsScreen() {
        val event = if (source == SOURCE_SIGNUP) EVENT_SCREEN_DETAILS_AS else EVENT_SCREEN_DETAILS
        val params = mutableMapOf<String, String>(LANDING_PAGE to landingPage).apply {
            if (source != SOURCE_SIGNUP) this[SOURCE] = source
        }
        Analytics.logEventWithParams(event, params)
    }

    private fun trackTogglesPage() {
        // This sends whichever toggleResult was last set. It stays "exit" until provisioning or a
        // stage-3 submit sets it to "enrolled", and going back from stage 3 resets it.
        Analytics.logEventWithParams(EVENT_TOGGLES_PAGE, mutableMapOf(RESULT to toggleResult))
    }

    private fun trackPersonalScreen() {
        val event = if (source == SOURCE_SIGNUP) EVENT_PERSONAL_SCREEN_DISPLAYED_AS else EVENT_PERSONAL_SCREEN_DISPLAYED
        val params = mutableMapOf<String, String>(LANDING_PAGE to landingPage).apply {
            if (source != SOURCE_SIGNUP) this[SOURCE] = source
        }
        Analytics.logEventWithParams(event, params)
    }

    private fun trackPersonalDetails() {
        val event = if (source == SOURCE_SIGNUP) EVENT_PERSONAL_SCREEN_DETAILS_AS else EVENT_PERSONAL_SCREEN_DETAILS
        // verificationResult may still be "" here, either before any verification or after
        // onPinChanged has cleared it.
        val params = mutableMapOf<String, String>(
            RESULT to verificationResult,
            LANDING_PAGE to landingPage
        ).apply {
            if (source != SOURCE_SIGNUP) this[SOURCE] = source
        }
        Analytics.logEventWithParams(event, params)
    }

    private fun trackTokenFlow() {
        val event = if (source == SOURCE_SIGNUP) EVENT_TOKEN_FLOW_DISPLAYED_AS else EVENT_TOKEN_FLOW_DISPLAYED
        // On the auto-provision path tokenType has not been set yet, so the type parameter is
        // logged as "".
        Analytics.logEventWithParams(event, mutableMapOf(TYPE to tokenType))
    }

    private fun trackTokenFlowDetails() {
        val event = if (source == SOURCE_SIGNUP) EVENT_TOKEN_FLOW_DETAILS_AS else EVENT_TOKEN_FLOW_DETAILS
        Analytics.logEventWithParams(event, mutableMapOf(TYPE to tokenType, RESULT to verificationResult))
    }
    //endregion

    //region ---- Token & backend interactions ----

    /** Returns true when the stored coaching flag differed from the server value and was updated. */
    private suspend fun checkCoachingStatus(): Boolean {
        // This asks the server each time and writes the preference only when it differs. The
        // return value tells the welcome dialog whether coaching status changed.
        val hasCoaching = repository.isCoachingEnabled()
        if (configuration.isCoachingStatusState() != hasCoaching) {
            configuration.setCoachingStatusState(hasCoaching)
            return true
        }
        return false
    }

    /**
     * This sends the terms and HIPAA choices together with the invite token. It then removes the
     * token, reloads stage-1 data and records the result. On success, or when skipProvisionScreen
     * is set, it finishes with a status-1 eligibility. Otherwise it closes the page.
     */
    private suspend fun provisionEnterpriseAccount(
        terms: Boolean? = null,
        hipaa: Boolean? = null,
        skipProvisionScreen: Boolean = false
    ) {
        Timber.tag(LOG_TAG).d(APPSFLYER_LOG)
        // The token is read before removeEnterpriseInviteToken runs, because it is removed right
        // after the update call whatever that call returns.
        val token = configuration.enterpriseInviteToken
        val status = repository.updateTermsAndConditions(token, terms, hipaa)
        configuration.removeEnterpriseInviteToken()
        fetchStageOneInfo()
        if (status.isSuccess()) {
            verificationResult = RESULT_SUCCESS
            toggleResult = "enrolled"
        } else {
            verificationResult = RESULT_FAILURE
            toggleResult = "exit"
        }
        // When skipProvisionScreen is set, finishVerification runs even on failure; only
        // verificationResult and toggleResult record the failure.
        if (skipProvisionScreen) {
            finishVerification(PartnerVerifiedEligible(1, null, null))
        } else if (status.isSuccess()) {
            finishVerification(PartnerVerifiedEligible(1, null, null))
        } else {
            // The server's error message is shown only when terms was explicitly true. On the
            // auto-provision path terms is null, so ClosePage gets null.
            val errorMsg = if (terms == true) status.errorMessage else null
            mutableState.value = ScreenState.ContentState(ClosePage(errorMsg))
        }
    }

    private suspend fun checkTokenEligibility() {
        // Precondition: this is only reached when hasInviteToken() is true, so a token is expected
        // to be stored.
        val token = configuration.enterpriseInviteToken!!
        val resp = repository.verifyTokenEligibility(token)
        // On an error the token flow is abandoned. init() launches a fresh coroutine on the normal
        // stage-1 path, and this one returns.
        if (resp.hasError) { hasInviteToken = false; init(); return }

        val info = resp.insurerForm
        // A missing insurer form, or one marked autoProvision, skips every form and provisions the
        // account straight away.
        if (info == null || info.autoProvision) {
            trackTokenFlow()
            provisionEnterpriseAccount(skipProvisionScreen = true)
            return
        }

        // A non-SSO token is dropped and the flow restarts as a normal enrollment. An SSO token
        // jumps straight to stage 3 with the partner's requirements from the form.
        if (info.isNonSso) {
            tokenType = "non-sso"; trackTokenFlow()
            hasInviteToken = false
            configuration.removeEnterpriseInviteToken()
            init()
        } else {
            tokenType = "sso"; trackTokenFlow()
            stageThree(
                configuration.userFirstName,
                PlanUiState(
                    true,
                    info.isDataSharingRequired,
                    info.partnerName,
                    info.isHipaaRequired,
                    info.partnerId,
                    info.isPinRequired
                )
            )
        }
    }

    /**
     * This loads states and partner info and makes sure a state is selected. It then loads that
     * state's insurances, reconciles the current selection against them and saves the result to
     * preferences.
     */
    private suspend fun fetchStageOneInfo() {
        repository.fetchStatesAndPartnerInfo()
        if (repository.getHealthPlanState().insuranceInfo.state.isNullOrEmpty()) {
            // Fall back to the first known state when the server has no default
            val stateName = repository.fetchCalculatedUsState().ifEmpty {
                repository.getHealthPlanState().stateCodes.first()
            }
            repository.getHealthPlanState().insuranceInfo.state = stateName
        }
        // state is non-null here, because the block above assigns it whenever it was null or
        // empty.
        repository.fetchListOfInsurances(repository.getHealthPlanState().insuranceInfo.state!!)
        reconcileInsurance()
        configuration.saveInsuranceInfo(repository.getHealthPlanState().insuranceInfo)
    }

    /**
     * This refreshes the coaching flag and loads welcome cards. It then republishes the current
     * stage's screen so the welcome dialog appears over it. On stage 1 no screen is rebuilt.
     */
    private suspend fun finishVerification(eligibility: PartnerVerifiedEligible) {
        val status = checkCoachingStatus()
        val members = repository.fetchWelcomeCards()
        when (stage) {
            // refreshData keeps its default of true, so personal details are reloaded while the
            // stored partner toggle is reused.
            2 -> stageTwo(partnerInfo = stageTwoData?.partnerInfo)
            3 -> stageThree(stageThreeData!!.firstName, stageThreeData!!.verificationData)
        }
        mutableProgress.value = DialogState.AboutDialogShown(
            WelcomeEligibility(eligibility, members, status)
        )
    }

    private fun buildInsuranceOptions() =
        repository.getHealthPlanState().insurances.map { DropdownItem(it.name, it) }.toImmutableList()

    /**
     * stateNames and stateCodes are parallel lists paired by index. For example, names [Ohio,
     * Texas] with codes [OH, TX] give Ohio→OH and Texas→TX; a shorter code list throws.
     */
    private fun buildStateOptions() = repository.getHealthPlanState().let { state ->
        state.stateNames.mapIndexed { index, stateName ->
            DropdownItem(stateName, state.stateCodes[index])
        }.toImmutableList()
    }

    /**
     * Called on resume. It logs the current stage's details event again, plus the token-details
     * event while a token flow is active.
     */
    private fun updateUiState() {
        if (hasInviteToken) trackTokenFlowDetails()
        when (stage) {
            2 -> trackPersonalDetails()
            3 -> trackTogglesPage()
            else -> trackDetailsScreen()
        }
    }

    /** Drops a selected insurance that is not offered in the selected state. */
    private fun reconcileInsurance() {
        // When no state is set it returns early. When the selected id is missing from the loaded
        // list, it resets the id to -1 and clears the name. When the id is found and is not 1, the
        // name is copied from the list; for id 1 the stored name is kept.
        val state = repository.getHealthPlanState()
        val info = state.insuranceInfo
        if (info.state.isNullOrEmpty()) return
        val insurance = state.insurances.firstOrNull { it.id == info.id }
        if (insurance == null) {
            state.insuranceInfo.id = -1
            state.insuranceInfo.insuranceName = ""
            return
        }
        if (info.id != 1) {
            state.insuranceInfo.insuranceName = insurance.name
        }
    }

    private fun buildStageOneInfo(insuranceInfo: InsuranceInfoUiModel) {
        // Every field is validated first, so setErrors gets the current failing set. The caller
        // then reads hasErrors().
        insuranceInfo.allFields.forEach { it.validate() }
        insuranceInfo.setErrors(insuranceInfo.allFields.filter { it.hasError() })
    }

    private fun buildStageThreeData(stageThreeData: MemberVerification) {
        val verificationData = stageThreeData.verificationData
        val compliance = stageThreeData.compliance
        // Data sharing and PIN are validated only when the partner requires them, while terms is
        // always validated. A failing PIN also logs a separate no_pin toggles event.
        if (verificationData.isDataSharingRequired == true) {
            compliance.dataSharing.validate()
        }
        if (verificationData.isPinRequired == true) {
            compliance.pin.validate()
            if (compliance.pin.hasError()) {
                Analytics.logEventWithAttribute(EVENT_TOGGLES_PAGE, RESULT, "no_pin")
            }
        }
        compliance.terms.validate()
        compliance.errors = compliance.fields.filter { it.hasError() }.map { it.error }
    }

    /**
     * First name, last name, birth date and postal code are always validated. The enrollment code
     * is validated only when the partner toggle is checked. Terms are validated only while the
     * partner section is collapsed, which is also when onStageTwoSubmit uploads compliance data.
     */
    private fun buildStageTwoData(stageTwoData: PartnerMemberInfo) {
        val userInfo = stageTwoData.userInfo
        val partnerInfo = stageTwoData.partnerInfo
        val compliance = stageTwoData.complianceInfo
        userInfo.firstName.validate()
        userInfo.lastName.validate()
        userInfo.dateOfBirth.validate()
        userInfo.postalCode.validate()
        if (partnerInfo.checked) {
            userInfo.enrollmentCode.validate()
        }
        userInfo.setErrors(userInfo.fields.filter { it.hasError() }.map { it.error })
        if (!partnerInfo.expanded) {
            compliance.terms.validate()
            if (compliance.terms.hasError()) {
                compliance.errors = listOf(compliance.terms.error)
            }
        }
    }

    /**
     * A verified member moves on to stage 3, greeted by the first name they typed. An unverified
     * member has benefits eligibility set to 0 and gets a failure dialog carrying the entered
     * details. Stage two is then republished with the same data so nothing typed is lost.
     */
    private suspend fun verifyMember(stageTwoData: PartnerMemberInfo) {
        val verificationData = repository.verifyMember()
        if (verificationData.isVerified) {
            verificationResult = RESULT_SUCCESS
            trackPersonalDetails()
            stageThree(stageTwoData.userInfo.firstName.value, verificationData)
        } else {
            verificationResult = RESULT_FAILURE
            configuration.setBenefitsEligibility(0)
            val insuranceName = repository.getHealthPlanState().insuranceInfo.insuranceName
            val employerName = repository.getHealthPlanState().insuranceInfo.employerName
            val params = hashMapOf(
                "first_name" to stageTwoData.userInfo.firstName.value,
                "last_name" to stageTwoData.userInfo.lastName.value,
                "health_plan" to (insuranceName ?: ""),
                "employer" to (employerName ?: ""),
                "postal_code" to stageTwoData.userInfo.postalCode.value
            )
            // The birth date is converted from the form's MM/dd/yyyy to yyyy-MM-dd, so 03/07/1990
            // becomes 1990-03-07.
            params["date_of_birth"] = stageTwoData.userInfo.dateOfBirth.value.parseLocalDate("MM/dd/yyyy")
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
            mutableProgress.value = DialogState.AboutDialogShown(VerificationFailed(params))
            mutableState.value = ScreenState.ContentState(StageTwo(stageTwoData))
        }
    }
    //endregion

    // ---- Public API for UI/Nav ----
    fun <T : Any> updateField(field: FormField<T>, value: T) { field.value = value; if (field.hasError()) field.validate() }

    /**
     * While a token flow is active, back always closes the page whatever the stage.
     */
    fun onBackPressed() {
        if (hasInviteToken) {
            mutableState.value = ScreenState.ContentState(ClosePage())
            return
        }
        when (stage) {
            1 -> mutableState.value = ScreenState.ContentState(ClosePage())
            2 -> {
                // stage is set to 1 before stageOne runs, because stageOne itself does not change
                // stage. The personal-details event is logged first with the current
                // verificationResult.
                stage = 1
                trackPersonalDetails()
                stageOne()
                trackScreenOne()
            }
            3 -> {
                // refreshData is false, so the stored stage-2 entries are shown again; stageTwo
                // also sets stage back to 2.
                stageTwo(false)
                toggleResult = "exit"
                trackTogglesPage()
            }
        }
    }

    /**
     * These selection handlers update the repository's shared state and then republish stage 1
     * from it.
     */
    fun onInsuranceNameSelected(insuranceName: String) {
        repository.setInsuranceName(insuranceName)
        stageOne()
    }

    fun onEmployerSelected(employerName: String, employerId: Int) {
        repository.setEmployer(employerName, employerId)
        stageOne()
    }

    /**
     * Switching to employed from another type clears the employer (id -1, name null) so one must
     * be chosen. Staying employed keeps the current employer. Any other type sets employer id 2
     * and uses the caller's noneString as the name.
     */
    fun onEmploymentTypeSelected(employmentType: EmploymentType, noneString: String) {
        val oldValue = repository.getHealthPlanState().insuranceInfo.employmentType
        repository.selectEmploymentType(employmentType)

        if (employmentType == EmploymentType.EMPLOYED &&
            oldValue != EmploymentType.EMPLOYED) {

            repository.getHealthPlanState().insuranceInfo.employerId = -1
            repository.getHealthPlanState().insuranceInfo.employerName = null

        } else if (employmentType != EmploymentType.EMPLOYED) {

            repository.getHealthPlanState().insuranceInfo.employerId = 2
            repository.getHealthPlanState().insuranceInfo.employerName = noneString
        }

        stageOne()
    }

    fun onInsuranceSelected(insurance: Insurance) {
        repository.selectInsurance(insurance)
        stageOne()
    }

    fun onScreenResumed() { updateUiState() }

    /**
     * Any PIN change clears verificationResult. On stage 3, the PIN toggle is kept equal to
     * whether a PIN is stored, and the screen is republished only when that flips. For example, a
     * stored PIN of length 4 with the toggle off turns it on.
     */
    fun onPinChanged() {
        verificationResult = ""
        if (stage != 3) return

        stageThreeData?.let {
            val len = configuration.pin.length
            if ((len > 0) != it.compliance.pin.value) {
                it.compliance.pin.value = len > 0
                mutableState.value = ScreenState.ContentState(StageThree(it))
            }
        }
    }

    fun onStageOneContinue() {
        // This local stage shadows the stage field and refers to the stage-1 selection.
        val stage = stageOneState ?: return
        buildStageOneInfo(stage.insuranceInfo)

        if (!stage.insuranceInfo.hasErrors()) {
            val info = stage.insuranceInfo
            // The values from the UI fields are written to preferences. The server update below
            // sends the repository's insuranceInfo instead.
            configuration.saveInsuranceInfo(
                InsuranceInfo(
                    info.getHolderName().value as String?,
                    info.getInsuranceId().value as Int,
                    info.getInsuranceName().value as String?,
                    info.getEmploymentType().value as EmploymentType?,
                    info.getEmployerId().value as Int,
                    info.getMemberNumber().value as String?
                )
            )
            viewModelScope.safeLaunch {
                val result = repository.updateHealthPlanInfo(repository.getHealthPlanState().insuranceInfo)
                if (result.isSuccess()) {
                    trackDetailsScreen()
                    stageTwo()
                    trackPersonalScreen()
                } else {
                    mutableState.value = ScreenState.ErrorState(RestError(null))
                }
            }
        }
    }

    /**
     * With an invite token, this provisions the account using the terms and HIPAA values, and
     * uploads data sharing afterwards if it is required. Otherwise it uploads compliance data,
     * stops with an error state if that fails, and then asks the server for partner eligibility.
     */
    fun onStageThreeSubmit() {
        val state = stageThreeData ?: return
        buildStageThreeData(state)

        if (state.compliance.hasErrors()) return
        viewModelScope.safeLaunch {
            if (hasInviteToken()) {
                provisionEnterpriseAccount(
                    state.compliance.terms.value,
                    state.compliance.hipaa.value
                )
                if (state.verificationData.isDataSharingRequired == true) {
                    repository.updateComplianceData(state.compliance)
                }
                return@safeLaunch
            }

            val status = repository.updateComplianceData(state.compliance)
            if (!status.isSuccess()) {
                mutableState.value = ScreenState.ErrorState(RestError(null)); return@safeLaunch
            }

            val response = repository.verifyPartnerEligibility()
            // This stays true for a non-eligible response; only status 1 runs the real coaching
            // check.
            var coachingStatusChanged = true
            val members = if (response.status == 1) {
                configuration.setBenefitsEligibility(1)
                verificationResult = RESULT_SUCCESS
                coachingStatusChanged = checkCoachingStatus()
                repository.fetchWelcomeCards()
            } else {
                configuration.setBenefitsEligibility(0)
                verificationResult = RESULT_FAILURE
                emptyList()
            }
            mutableProgress.value = DialogState.AboutDialogShown(
                WelcomeEligibility(response, members, coachingStatusChanged)
            )
            // This is set only after the dialog is emitted, and it is set whatever the eligibility
            // result.
            toggleResult = "enrolled"
        }
    }

    /**
     * This validates stage 2 and sends the personal details. With an invite token the send status
     * is not checked, and the flow goes to stage 3 with requirements taken from the insurer form,
     * using partner id -1 when there is no form. Otherwise compliance data is uploaded only while
     * the partner section is collapsed, and the results go to finishStageTwo.
     */
    fun onStageTwoSubmit() {
        val stageTwoInput = stageTwoData ?: return
        buildStageTwoData(stageTwoInput)

        if (stageTwoInput.userInfo.hasInvalidFields() || stageTwoInput.complianceInfo.hasErrors()) return

        viewModelScope.safeLaunch {
            val status = repository.updatePersonalDetails(stageTwoInput.userInfo)
            if (hasInviteToken()) {
                val form = repository.getHealthPlanState().insurerForm
                val plan = PlanUiState(
                    false,
                    form?.isDataSharingRequired,
                    form?.partnerName,
                    form?.isHipaaRequired,
                    form?.partnerId ?: -1,
                    form?.isPinRequired
                )
                stageThree(stageTwoInput.userInfo.firstName.value, plan)
                return@safeLaunch
            }

            val compliance = if (stageTwoInput.partnerInfo.expanded) {
                null
            } else {
                repository.updateComplianceData(stageTwoInput.complianceInfo)
            }
            finishStageTwo(stageTwoInput, status, compliance)
        }
    }

    private suspend fun finishStageTwo(
        stageTwoData: PartnerMemberInfo,
        status: PropertiesStatus,
        complianceStatus: PropertiesStatus?
    ) {
        // A null complianceStatus means compliance was not sent, which counts as success here.
        if (status.isSuccess() && (complianceStatus == null || complianceStatus.isSuccess())) {
            verifyMember(stageTwoData)
        } else {
            mutableState.value = ScreenState.ErrorState(RestError(null))
        }
        // When compliance was sent, a not-eligible dialog (status 333) is emitted after the
        // results are checked, unless verifyMember verified the member.
        if (complianceStatus != null && verificationResult != RESULT_SUCCESS) {
            configuration.setBenefitsEligibility(0)
            verificationResult = RESULT_NOT_ELIGIBLE
            val eligibility = PartnerVerifiedEligible(333, null, null)
            val welcomeEligibility = WelcomeEligibility(eligibility, emptyList(), true)
            mutableProgress.value = DialogState.AboutDialogShown(
                welcomeEligibility
            )
        }
    }

    /**
     * selectState updates the repository before the launch. Insurances are then reloaded for the
     * new state, and the current choice is reconciled against them before stage 1 is republished.
     */
    fun onStateChanged(state: String) {
        repository.selectState(state)
        viewModelScope.safeLaunch {
            repository.fetchListOfInsurances(repository.getHealthPlanState().insuranceInfo.state!!)
            reconcileInsurance()
            stageOne()
        }
    }

    fun emitReset() { mutableProgress.value = DialogState.AboutDialogShown(Reset) }

    fun setStage(stage: Int) { this.stage = stage }

    /**
     * This builds the stage-1 model from repository state, with state and insurance dropdowns,
     * publishes it, and keeps it for onStageOneContinue. It does not change stage.
     */
    fun stageOne() {
        val stateOptions = buildStateOptions()
        val selection = InsuranceSelection(
            repository.getHealthPlanState().insuranceInfo.toInsuranceInfoUiModel(stateOptions),
            buildInsuranceOptions()
        )
        mutableState.value = ScreenState.ContentState(StageOne(selection))
        stageOneState = selection
    }

    fun stageThree(name: String, verificationData: PlanUiState) {
        // sharingType is only a flag here: it is non-null when data sharing is required.
        val sharingType = if (verificationData.isDataSharingRequired == true) -1 else null
        // The PIN toggle starts on only when a PIN is required and one is already stored.
        val pinValue = verificationData.isPinRequired == true && configuration.pin.isNotEmpty()
        viewModelScope.safeLaunch {
            // When neither data sharing nor HIPAA is required, compliance is built locally without
            // a network call. Its HIPAA value is the negation of isHipaaRequired, so false gives
            // true and null stays null.
            val compliance = if (sharingType == null && verificationData.isHipaaRequired != true) {
                ComplianceDataUi(false, verificationData.isHipaaRequired?.let { !it }, null, pinValue)
            } else {
                repository.fetchComplianceData().also { it.pin.value = pinValue }
            }
            val data = MemberVerification(name, compliance, verificationData)
            stageThreeData = data
            // stage becomes 3 only once the data is ready, so a back press during the load acts on
            // the earlier stage.
            setStage(3)
            mutableState.value = ScreenState.ContentState(StageThree(data))
        }
    }

    /**
     * stage becomes 2 at once. Cached data is reused only when refreshData is false and a cache
     * exists; otherwise partner info (the given one, or a lookup) and personal details are loaded
     * with empty compliance.
     */
    fun stageTwo(refreshData: Boolean = true, partnerInfo: ToggleState? = null) {
        stage = 2
        if (!refreshData && stageTwoData != null) {
            mutableState.value = ScreenState.ContentState(StageTwo(stageTwoData!!))
            return
        }
        viewModelScope.safeLaunch {
            val data = partnerInfo ?: repository.lookUpPartnerInfo()
            val personalDetails = repository.fetchPersonalDetails()
            val info = PartnerMemberInfo(personalDetails, data, ComplianceDataUi(false))
            mutableState.value = ScreenState.ContentState(StageTwo(info))
            stageTwoData = info
        }
    }

    /**
     * Returns false when stage three has not been built yet.
     */
    fun isStageThreeVerified() = stageThreeData?.verificationData?.isVerified ?: false

    fun getSource() = source
    fun getStage() = stage
    fun hasInviteToken() = hasInviteToken

    //region ---- Constants ----
    private companion object {
        /**
         * Tag and message for the debug log written when provisioning starts.
         */
        const val LOG_TAG = "HealthPlanFragment"
        const val APPSFLYER_LOG = "AppsFlyer | provisionEnterpriseAccount()"

        /**
         * Keys read from SavedStateHandle in the init block.
         */
        const val ARG_SOURCE = "arg_source"
        const val ARG_LANDING_PAGE = "arg_landing_page"

        /**
         * SOURCE_SIGNUP selects the AS variant of each event and drops the source parameter; the
         * others are parameter keys.
         */
        const val SOURCE_SIGNUP = "signup"
        const val LANDING_PAGE = "landing_page"
        const val SOURCE = "source"
        const val RESULT = "result"
        const val TYPE = "type"

        const val RESULT_SUCCESS = "success"
        const val RESULT_FAILURE = "failure"
        const val RESULT_NOT_ELIGIBLE = "not eligible"

        /**
         * Every screen event has a plain and an AS-suffixed name, and the tracking methods choose
         * between them by source.
         */
        const val EVENT_SCREEN_ONE_DISPLAYED = "HPEScreenOneDisplayed"
        const val EVENT_SCREEN_ONE_DISPLAYED_AS = "HPEScreenOneDisplayedAS"
        const val EVENT_SCREEN_DETAILS = "HPEScreenDetails"
        const val EVENT_SCREEN_DETAILS_AS = "HPEScreenDetailsAS"
        const val EVENT_TOGGLES_PAGE = "HPETogglesPage"
        const val EVENT_PERSONAL_SCREEN_DISPLAYED = "HPEPersonalScreenDisplayed"
        const val EVENT_PERSONAL_SCREEN_DISPLAYED_AS = "HPEPersonalScreenDisplayedAS"
        const val EVENT_PERSONAL_SCREEN_DETAILS = "HPEPersonalScreenDetails"
        const val EVENT_PERSONAL_SCREEN_DETAILS_AS = "HPEPersonalScreenDetailsAS"
        const val EVENT_TOKEN_FLOW_DISPLAYED = "HPETokenFlowDisplayed"
        const val EVENT_TOKEN_FLOW_DISPLAYED_AS = "HPETokenFlowDisplayedAS"
        const val EVENT_TOKEN_FLOW_DETAILS = "HPETokenFlowDetails"
        const val EVENT_TOKEN_FLOW_DETAILS_AS = "HPETokenFlowDetailsAS"
    }
    //endregion
}
