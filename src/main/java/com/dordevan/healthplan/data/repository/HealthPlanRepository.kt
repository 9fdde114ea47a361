/*
 * Wraps the REST service for the health plan flow. It reads stored field values and eligibility
 * data, decodes the JSON bodies with one shared Moshi instance, and writes user choices back as
 * UpdatableBuilder batches. Two error styles sit side by side. Methods that return a single parsed
 * model throw HttpException on a failed response, IOException on a missing or unparsable body, and
 * NoSuchElementException when the decoded map is empty. Methods that return InsuranceState record
 * a failed response with setError, only log parse failures, and mutate one shared state object
 * that the select and set methods also change.
 */
package com.dordevan.healthplan.data.repository

import com.dordevan.healthplan.data.model.ComplianceData
import com.dordevan.healthplan.data.model.EligibilityResponse
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.data.model.MemberVerificationData
import com.dordevan.healthplan.data.model.PartnerAssociationData
import com.dordevan.healthplan.data.model.PartnerInfo
import com.dordevan.healthplan.data.model.PartnerVerifiedEligible
import com.dordevan.healthplan.data.model.PersonalDetails
import com.dordevan.healthplan.data.model.StatesAndPartnerInfo
import com.dordevan.healthplan.data.model.ui.ComplianceDataUi
import com.dordevan.healthplan.data.model.ui.PlanUiState
import com.dordevan.healthplan.data.model.ui.ToggleState
import com.dordevan.healthplan.data.model.UserInfoUiModel
import com.britezo.ovia.data.network.AnyAdapter
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.InsuranceInfo
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.network.OviaRestService
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import insurance.state.InsuranceState
import app.util.parseDate
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import java.time.format.DateTimeFormatter

/**
 * Holds one InsuranceState for its whole lifetime, so every fetch that returns InsuranceState
 * hands back the same instance with its fields updated in place.
 */
class HealthPlanRepository(private val restService: OviaRestService) {
    /**
     * Shared mutable state; callers that keep a reference see later changes made by fetches and by
     * the select and set methods.
     */
    private val healthPlanState = InsuranceState()
    /**
     * Moshi tries adapters in the order they were added, so AnyAdapter is consulted before the
     * reflective Kotlin factory for each type.
     */
    private val moshi = Moshi.Builder()
        .add(AnyAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Replaces both form maps on the state wholesale. When two forms share a key, the later one in
     * the list wins. For example, insurerId 5 goes to formsByInsurer[5], while insurerId 1 or 0
     * goes to formsByEmployer under its employerId.
     */
    private fun populateInsurerForms(state: InsuranceState, forms: List<InsurerForm>) {
        // Forms with an insurer id above 1 are keyed by insurer, the others by employer.
        val formsByInsurer = mutableMapOf<Int, InsurerForm>()
        val formsByEmployer = mutableMapOf<Int, InsurerForm>()
        for (form in forms) {
            if (form.insurerId > 1) {
                formsByInsurer[form.insurerId] = form
            } else {
                formsByEmployer[form.employerId] = form
            }
        }
        // Assigned only after both maps are fully built, so the state never holds a half-filled
        // map from this call.
        state.store.formsByInsurer = formsByInsurer
        state.store.formsByEmployer = formsByEmployer
    }

    /**
     * Returns the string value of the first item in the first ResponseData entry. A failed
     * response, a body that is not a list, an empty list, or a missing or empty value all give an
     * empty string rather than an error.
     */
    internal suspend fun fetchCalculatedUsState(): String {
        val response = restService.getLatestValueCoroutine(FIELD_ID_STATE_CALCULATED)
        if (response.isSuccessful) {
            val responseDataList = response.body() as? List<ResponseData>
            if (responseDataList?.isNotEmpty() == true) {
                val data = responseDataList.get(0)
                val usStateStr = data?.data?.getOrNull(0)?.stringValue
                if (usStateStr?.isNotEmpty() == true) {
                    return usStateStr
                }
            }
        }
        return ""
    }

    /**
     * The body is a JSON object keyed by strings, and only the first value is used. The first
     * ComplianceDataUi argument is always false here; the other two come from that entry.
     */
    internal suspend fun fetchComplianceData(): ComplianceDataUi {
        val response = restService.getLatestValueJsonCoroutine(FIELD_ID_COMPLIANCE_DATA)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        // use closes the body source after decoding, including when decoding throws.
        return source.use { source ->
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, ComplianceData::class.java)
            val complianceMap: Map<String, ComplianceData> = moshi.adapter<Map<String, ComplianceData>>(dataType).fromJson(source) ?: throw IOException("Unable to parse JSON")
            // first() throws NoSuchElementException if the object has no entries, and this
            // propagates to the caller.
            val first = complianceMap.values.first()
            ComplianceDataUi(
                false,
                first.hipaaOptIn,
                first.enterpriseDataSharingType
            )
        }
    }

    /**
     * Reads the insurance list for a country code and keeps only the list stored under the
     * FIELD_ID_INSURANCE_OTHER key. A failed response or a missing body goes to setError, and
     * parse errors are logged and swallowed.
     */
    internal suspend fun fetchListOfInsurances(countryCode: String): InsuranceState {
        val response = restService.getInsuranceListCoroutine(countryCode)
        // A successful response with a null body also gives null here and falls through to
        // setError.
        val source = if (response.isSuccessful) response.body()?.source() else null

        if (source != null) {
            source.use { s ->
                try {
                    val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, Types.newParameterizedType(MutableList::class.java, Insurance::class.java))
                    val insurancesMap: Map<String, List<Insurance>>? = moshi.adapter<Map<String, List<Insurance>>>(dataType).fromJson(s)
                    
                    // Cleared only after decoding succeeds. If fromJson throws, the previous list
                    // is kept. If it returns null or lacks the key, the list stays empty.
                    healthPlanState.insurances.clear()
                    if (insurancesMap != null) {
                        val insurances = insurancesMap[FIELD_ID_INSURANCE_OTHER]
                        if (insurances != null) {
                            healthPlanState.insurances.addAll(insurances)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error parsing insurance list")
                }
            }
        } else {
            healthPlanState.setError(RestError.fromUnsuccessfulResponse(response))
        }
        return healthPlanState
    }

    /**
     * Decodes the JSON object and returns its first value unchanged. It throws on a failed
     * response, an empty body, unparsable JSON or an empty object.
     */
    internal suspend fun fetchPartnerAssociationData(): PartnerAssociationData {
        val response = restService.getLatestValueJsonCoroutine(FIELD_ID_PARTNER_ASSOCIATION_DATA)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        return source.use {
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, PartnerAssociationData::class.java)
            val map: Map<String, PartnerAssociationData> = moshi.adapter<Map<String, PartnerAssociationData>>(dataType).fromJson(it) ?: throw IOException("Unable to parse JSON")
            map.values.first()
        }
    }

    /**
     * Same decode path as the partner association lookup, but the first value is mapped to the UI
     * model with toUiModel.
     */
    internal suspend fun fetchPersonalDetails(): UserInfoUiModel {
        val response = restService.getLatestValueJsonCoroutine(FIELD_ID_PERSONAL_DETAILS)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        return source.use {
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, PersonalDetails::class.java)
            val map: Map<String, PersonalDetails> = moshi.adapter<Map<String, PersonalDetails>>(dataType).fromJson(it) ?: throw IOException("Unable to parse JSON")
            map.values.first().toUiModel()
        }
    }

    /**
     * Requests several fields in one call and copies the first entry of each list into
     * insuranceInfo.
     */
    internal suspend fun fetchStatesAndPartnerInfo(): InsuranceState {
        // The ids are joined with commas, giving "1116,527,513,187,310,227". The string constant
        // is converted with toInt so all items have the same type.
        val fieldIds = listOf(
            FIELD_ID_MATERNITY_BENEFIT_PROGRAM.toInt(),
            FIELD_ID_MATERNITY_USER_STATE,
            FIELD_ID_MATERNITY_INSURANCE_COMPANY,
            FIELD_ID_MATERNITY_INSURANCE_NAME,
            FIELD_ID_MATERNITY_EMPLOYMENT_TYPE,
            FIELD_ID_MATERNITY_EMPLOYER_COMPANY,
        ).joinToString(",")
        val response = restService.getLatestValueJsonCoroutine(fieldIds)
        val source = if (response.isSuccessful) response.body()?.source() else null

        if (source != null) {
            source.use { s ->
                try {
                    val statesAndPartnerInfo: StatesAndPartnerInfo? = moshi.adapter(StatesAndPartnerInfo::class.java).fromJson(s)
                    if (statesAndPartnerInfo != null) {
                        // stateCodes and stateNames are cleared and refilled on each call. Each
                        // code lines up with its name at the same index.
                        statesAndPartnerInfo.states?.let { insurerForms ->
                            healthPlanState.stateCodes.clear()
                            healthPlanState.stateNames.clear()
                            // The map's iteration order decides the order of both lists.
                            insurerForms.forEach { (k, v) ->
                                healthPlanState.stateCodes.add(k)
                                healthPlanState.stateNames.add(v)
                            }
                        }
                        // Each missing list or empty list falls back to a default: an empty state,
                        // id -1, an empty name, and EmploymentType.parse(-1). These defaults
                        // overwrite whatever was stored before.
                        healthPlanState.insuranceInfo.state = statesAndPartnerInfo.insuranceStates?.firstOrNull()?.state ?: ""
                        healthPlanState.insuranceInfo.id = statesAndPartnerInfo.insurances?.firstOrNull()?.id ?: -1
                        healthPlanState.insuranceInfo.insuranceName = statesAndPartnerInfo.insuranceNames?.firstOrNull()?.name ?: ""
                        healthPlanState.insuranceInfo.employmentType = EmploymentType.parse(statesAndPartnerInfo.employmentTypes?.firstOrNull()?.type ?: -1)
                        // Unlike the other fields, the employer id and name are left unchanged
                        // when no employer entry is present.
                        val employer = statesAndPartnerInfo.employers?.firstOrNull()
                        if (employer != null) {
                            healthPlanState.insuranceInfo.employerId = employer.id
                            healthPlanState.insuranceInfo.employerName = employer.name
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Timber.e(ex, "Error parsing states and partner info")
                }
            }
        } else {
            healthPlanState.setError(RestError.fromUnsuccessfulResponse(response))
        }
        return healthPlanState
    }

    /**
     * Returns the cards from the welcome cards call directly; any exception from the service
     * propagates.
     */
    internal suspend fun fetchWelcomeCards() = restService.getNativeHealthWelcomeCardsCoroutine().cards

    /**
     * Uses the stored insurance name when it is non-empty, when the id is -1, or when the state is
     * null or empty. Otherwise it fetches the list using the state as the country code and looks
     * up the name by id.
     */
    suspend fun getHealthPlanName(info: InsuranceInfo): String {
        return try {
            val state = info.state
            val name = if (!info.insuranceName.isNullOrEmpty() || info.id == -1 || state.isNullOrEmpty()) {
                info.insuranceName
            } else {
                // This call also clears and refills the shared insurance list, and may set an
                // error on the shared state, as a side effect of looking up one name.
                val dailyState = fetchListOfInsurances(state)
                val selectedInsurance = dailyState.insurances.firstOrNull { insurance -> insurance.id == info.id }
                selectedInsurance?.name
            }
            // A missing match and any exception other than cancellation give an empty string.
            name ?: ""
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation is not turned into an empty
            // result.
            throw e
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns the live shared instance, not a copy.
     */
    fun getHealthPlanState(): InsuranceState {
        return healthPlanState
    }

    /**
     * Asks the feature flag endpoint with the coaching flag id and returns its isEnabled value;
     * failures propagate.
     */
    internal suspend fun isCoachingEnabled(): Boolean {
        val response = restService.getIsFeatureEnabledCoroutine(IS_COACHING_ENABLED)
        return response.isEnabled
    }

    /**
     * Same decode path as the other single-model lookups, with the first value converted by
     * toToggleState.
     */
    internal suspend fun lookUpPartnerInfo(): ToggleState {
        val response = restService.getLatestValueJsonCoroutine(FIELD_ID_PARTNER_INFO)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        return source.use {
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, PartnerInfo::class.java)
            val map: Map<String, PartnerInfo> = moshi.adapter<Map<String, PartnerInfo>>(dataType).fromJson(it) ?: throw IOException("Unable to parse JSON")
            map.values.first().toToggleState()
        }
    }

    fun setInsuranceName(name: String) {
        healthPlanState.insuranceInfo.insuranceName = name
    }

    fun selectEmploymentType(employmentType: EmploymentType) {
        Timber.tag("HealthPlanFragment").d("SELECTED EMPLOYMENT TYPE = $employmentType")
        healthPlanState.insuranceInfo.employmentType = employmentType
    }

    /**
     * Id 1 clears the stored name, so a free-text name must be supplied later through
     * setInsuranceName. updateHealthPlanInfo sends a name only when the id is 1.
     */
    fun selectInsurance(insurance: Insurance) {
        Timber.tag("HealthPlanFragment").d("SELECTED INSURANCE = $insurance")
        healthPlanState.insuranceInfo.id = insurance.id
        if (insurance.id == 1) {
            healthPlanState.insuranceInfo.insuranceName = ""
        } else {
            healthPlanState.insuranceInfo.insuranceName = insurance.name
        }
    }

    fun setEmployer(employerName: String, employerId: Int) {
        healthPlanState.insuranceInfo.employerName = employerName
        healthPlanState.insuranceInfo.employerId = employerId
    }

    /**
     * Logs and assigns only when the value changes; selecting the current state again does
     * nothing.
     */
    fun selectState(selectedState: String) {
        if (selectedState != healthPlanState.insuranceInfo.state) {
            Timber.tag("HealthPlanFragment").d("SELECTED STATE = %s", selectedState)
            healthPlanState.insuranceInfo.state = selectedState
        }
    }

    /**
     * The token is always sent. Each flag is added only when it is non-null, and
     * enterpriseDataSharing is written under the hipaa_opt_in key. With acceptedTerms = true and
     * enterpriseDataSharing = null, the map is token plus accepted_terms_and_conditions.
     */
    suspend fun updateTermsAndConditions(token: String, acceptedTerms: Boolean?, enterpriseDataSharing: Boolean?): PropertiesStatus {
        val propertyMap = mutableMapOf<String, Any?>()
        propertyMap["token"] = token
        if (acceptedTerms != null) {
            propertyMap["accepted_terms_and_conditions"] = acceptedTerms
        }
        if (enterpriseDataSharing != null) {
            propertyMap["hipaa_opt_in"] = enterpriseDataSharing
        }
        
        // All entries go as one mapped property under the token field id in a single update
        // request.
        val builder = UpdatableBuilder.Builder().addBasicMappedProperty(FIELD_ID_TOKEN, propertyMap)
        return restService.updateDataCoroutine(builder.build())
    }

    /**
     * Terms are always sent, even when null. The sharing type is sent only when it is an Int other
     * than -1, and the opt-in flag only when it is a Boolean.
     */
    suspend fun updateComplianceData(complianceData: ComplianceDataUi): PropertiesStatus {
        val builder = UpdatableBuilder.Builder()
        val propertyMap = mutableMapOf<String, Any?>()
        propertyMap["terms"] = complianceData.terms.value
        val enterpriseDataSharingType = complianceData.enterpriseDataSharingType.value as? Int
        if (enterpriseDataSharingType != null && enterpriseDataSharingType != -1) {
            propertyMap["enterprise_data_sharing_type"] = enterpriseDataSharingType
        }
        val hipaaOptIn = complianceData.hipaaOptIn.value as? Boolean
        if (hipaaOptIn != null) {
            propertyMap["hipaa_opt_in"] = hipaaOptIn
        }
        builder.addBasicMappedProperty(FIELD_ID_COMPLIANCE_DATA, propertyMap)
        return restService.updateDataCoroutine(builder.build())
    }

    /**
     * Each field is added only when it holds a usable value. For example, id 1 with name "Acme"
     * sends both the name and company id 1, while id 42 sends only the company id. Ids of 0 or
     * below send no insurance field.
     */
    suspend fun updateHealthPlanInfo(healthPlanInfo: InsuranceInfo): PropertiesStatus {
        val builder = UpdatableBuilder.Builder()
        if (!healthPlanInfo.state.isNullOrEmpty()) {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_USER_STATE, healthPlanInfo.state)
        }
        if (healthPlanInfo.id == 1 && !healthPlanInfo.insuranceName.isNullOrEmpty()) {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_INSURANCE_NAME, healthPlanInfo.insuranceName)
        }
        if (healthPlanInfo.id > 0) {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_INSURANCE_COMPANY, healthPlanInfo.id)
        }
        // Employer id 1 sends the employer name, or an empty string when it is null, and then the
        // id check below also sends company id 1.
        if (healthPlanInfo.employerId == 1) {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_EMPLOYER_NAME, healthPlanInfo.employerName ?: "")
        }
        if (healthPlanInfo.employerId > 0) {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_EMPLOYER_COMPANY, healthPlanInfo.employerId)
        }
        // A null employment type is left out; otherwise its value field is sent.
        healthPlanInfo.employmentType?.let {
            builder.addBasicTimestampProperty(FIELD_ID_MATERNITY_EMPLOYMENT_TYPE, it.value)
        }

        return restService.updateDataCoroutine(builder.build())
    }

    /**
     * Builds one mapped property from the form fields. The enrollment code is included only when
     * its value is a String.
     */
    suspend fun updatePersonalDetails(personalDetails: UserInfoUiModel): PropertiesStatus {
        val builder = UpdatableBuilder.Builder()
        val propertyMap = mutableMapOf<String, Any?>()
        propertyMap["first_name"] = personalDetails.firstName.value
        propertyMap["last_name"] = personalDetails.lastName.value
        // The cast throws if the value is not a String. The date is read as MM/dd/yyyy and
        // rewritten as yyyy-MM-dd, so 03/14/1990 becomes 1990-03-14.
        propertyMap["date_of_birth"] = (personalDetails.dateOfBirth.value as String).parseDate("MM/dd/yyyy").format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        propertyMap["zip_code"] = personalDetails.postalCode.value
        val enrollmentCode = personalDetails.enrollmentCode.value as? String
        if (enrollmentCode != null) {
            propertyMap["enrollment_code"] = enrollmentCode
        }
        builder.addBasicMappedProperty(FIELD_ID_PERSONAL_DETAILS, propertyMap)
        return restService.updateDataCoroutine(builder.build())
    }

    /**
     * Decodes the member verification object and maps its first value to the plan UI state. It
     * throws on the same conditions as the other single-model lookups.
     */
    internal suspend fun verifyMember(): PlanUiState {
        val response = restService.getLatestValueJsonCoroutine(FIELD_ID_MEMBER_VERIFICATION)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        return source.use {
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, MemberVerificationData::class.java)
            val map: Map<String, MemberVerificationData> = moshi.adapter<Map<String, MemberVerificationData>>(dataType).fromJson(it) ?: throw IOException("Unable to parse JSON")
            map.values.first().toUiModel()
        }
    }


    /**
     * Uses a dedicated eligibility endpoint instead of a field lookup, but decodes the body the
     * same way and returns its first value.
     */
    internal suspend fun verifyPartnerEligibility(): PartnerVerifiedEligible {
        val response = restService.getPartnerVerifiedEligibleCoroutine()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val source = response.body()?.source() ?: throw IOException("Empty response body")
        return source.use {
            val dataType = Types.newParameterizedType(MutableMap::class.java, String::class.java, PartnerVerifiedEligible::class.java)
            val map: Map<String, PartnerVerifiedEligible> = moshi.adapter<Map<String, PartnerVerifiedEligible>>(dataType).fromJson(it) ?: throw IOException("Unable to parse JSON")
            map.values.first()
        }
    }


    /**
     * Loads the eligibility form for a token and, when the response includes insurer forms,
     * rebuilds the state's form maps. A null form list leaves the existing maps as they are.
     */
    internal suspend fun verifyTokenEligibility(token: String): InsuranceState {
        val response = restService.getHealthPlanEligibilityForm(token)
        val source = if (response.isSuccessful) response.body()?.source() else null

        if (source != null) {
            source.use { s ->
                try {
                    val adapter = moshi.adapter(EligibilityResponse::class.java)
                    val eligibilityResponse = adapter.fromJson(s)
                    eligibilityResponse?.insurerForms?.let { forms ->
                        populateInsurerForms(healthPlanState, forms)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error parsing eligibility data")
                }
            }
        } else {
            // As in the other state fetches, a successful response with no body also lands here.
            healthPlanState.setError(RestError.fromUnsuccessfulResponse(response))
        }
        return healthPlanState
    }

    /**
     * The string ids are passed to field lookups that take a string. The int ids are passed to the
     * timestamped update builder and to the joined multi-field request.
     */
    companion object {
        private const val FIELD_ID_INSURANCE_OTHER = "1079"
        private const val FIELD_ID_STATE_CALCULATED = "1080"
        private const val FIELD_ID_MATERNITY_BENEFIT_PROGRAM = "1116"
        private const val FIELD_ID_TOKEN = "1163"
        private const val FIELD_ID_PARTNER_ASSOCIATION_DATA = "1191"
        private const val FIELD_ID_PARTNER_INFO = "1195"
        private const val FIELD_ID_MEMBER_VERIFICATION = "1196"
        private const val FIELD_ID_PERSONAL_DETAILS = "1197"
        private const val FIELD_ID_COMPLIANCE_DATA = "1198"
        private const val FIELD_ID_MATERNITY_INSURANCE_NAME = 187
        private const val FIELD_ID_MATERNITY_EMPLOYER_COMPANY = 227
        private const val FIELD_ID_MATERNITY_EMPLOYER_NAME = 228
        private const val FIELD_ID_MATERNITY_EMPLOYMENT_TYPE = 310
        private const val FIELD_ID_MATERNITY_INSURANCE_COMPANY = 513
        private const val FIELD_ID_MATERNITY_USER_STATE = 527
        private const val IS_COACHING_ENABLED = 26
    }
}
