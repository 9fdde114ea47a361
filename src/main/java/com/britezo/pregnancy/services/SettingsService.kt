/*
 * Applies a batch of server settings values to the app configuration as a WorkManager worker built
 * on BaseSettingsWorker. handleSettingsValues goes through the list once and branches on each
 * entry's property id. Entries with no data get a few reset actions. Entries with data either
 * write config fields directly or store health-plan values in locals. Insurance fields on a single
 * insuranceInfo object are also filled during that pass. After the loop, the collected values are
 * combined into that object, which is then stored, and a profile update is triggered.
 * getPropertyIds, getConfig and getRestService give the base worker the id list and the injected
 * dependencies it uses.
 */
package com.britezo.pregnancy.services

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.WorkerParameters
import api.CalendarService
import com.dordevan.biometrics.PinActivity
import com.dordevan.healthplan.data.repository.BaseHealthPlanRepository
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.domain.model.ResponseData
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.utils.ErrorLogger
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.ui.fragment.trends.TrendsSettings
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import timber.log.Timber

@HiltWorker
class SettingsService @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val restService: CalendarService,
    private val configuration: AppConfig,
    private val healthPlanRepository: BaseHealthPlanRepository,
) : BaseSettingsWorker(context, params, restService, configuration) {

    /**
     * These overrides return the constructor-injected instances, so the base worker and this class
     * share the same config and rest service.
     */
    override fun getConfig() = configuration

    override fun getRestService() = restService

    // Settings property ids requested when no explicit ids are given
    override fun getPropertyIds(vararg extraProperties: Int) = when (extraProperties.isNotEmpty()) {
        // When ids are passed in, only those ids are joined and the default list is not merged in;
        // the !! throws if IdJoiner.join returns null.
        true -> {
            IdJoiner.join(*extraProperties)!!
        }

        else -> IdJoiner.join(
            69, 70, 47, 38, 50, 212, 1060, 85, 86, 87, 41, 90, 88, 89, 39, 40, 84, 292, 1040, 58, 49, 1047,
            148, 1063, 527, 513, 187, 310, 227, 228, 171, 198, 250, 208, 1113, 1161, 1117, 217, 225, 226, 3942,
            1173, 274, 1183, 281, 293, 294, 296, 572, 584, 313, 1192, 316, 317, 318,
        )!!
    }

    /**
     * Each entry's data list is read mostly through data[0], in the typed field that the
     * property's branch expects. The health plan name and the two choice ids from 226, 187 and 228
     * can arrive in any order, so they are only combined after the whole list has been seen.
     */
    override suspend fun handleSettingsValues(values: List<ResponseData>) {
        // These three locals stay null unless their property appears with data; the post-loop
        // steps use them as they are, null included.
        var healthPlanName: String? = null
        var firstChoiceHealthPlanId: String? = null
        var secondChoiceHealthPlanId: String? = null
        // The same insuranceInfo instance is changed by 310, 513, 527 and 227 during the loop and
        // is passed back to updateInsuranceInfo at the end.
        val insuranceInfo = getConfig().insuranceInfo

        values.forEach { info ->
            val property = info.property
            // Property 1183 is handled before the empty/non-empty split, so it runs in both cases:
            // empty data sets week start Sunday to false, otherwise it uses the first value's
            // boolean.
            if (property == 1183) {
                getConfig().setIsWeekStartSunday(
                    if (info.data.isEmpty()) false else info.data[0].booleanValue!!,
                )
                // When PIN lock is on but the stored pin is empty, PinActivity is launched from
                // the application context with argument 3.
                if (getConfig().isPinLocked()) {
                    if (getConfig().pin.isEmpty()) {
                        PinActivity.launch(BaseApplication.getInstance().applicationContext, 3)
                    }
                }
            }
            // With empty data only 274, 572 and 3942 do anything; every other property is skipped
            // without being logged.
            if (info.data.isEmpty()) {
                when (property) {
                    274 ->
                        PregnancyApplication.getInstance().registerSecondaryLifestage()

                    572 -> getConfig().setIncrementalWeight(false)
                    3942 -> getConfig().clearAppointment()
                    else -> {}
                }
            } else {
                // Most branches read only data[0]; 148, 217, 1047, 1063 and 318 use the whole
                // list.
                when (property) {
                    49 -> getConfig().timeLocale = info.data[0].stringValue

                    50 -> getConfig().saveLastName(
                        info.data[0].stringValue.trim(),
                    )

                    69 -> getConfig().saveCycleLength(
                        info.data[0].stringValue,
                    )

                    70 -> getConfig().savePhase(
                        info.data[0].stringValue,
                    )

                    38 -> getConfig().saveDueDate(info.data[0].stringValue)
                    39 -> getConfig().setWeight(info.data[0].integerValue)
                    40 -> getConfig().setHeight(info.data[0].integerValue)
                    41 -> getConfig().setLeftInfoIcon(
                        info.data[0].stringValue,
                    )

                    47 -> getConfig().saveFirstName(
                        info.data[0].stringValue,
                    )

                    58 -> getConfig().setUserHipaaSigned(info.data[0].stringValue)
                    148 -> getConfig().saveWeightLoggingArticles(info.data)
                    171 -> getConfig().setPushDenied(info.data[0].integerValue)
                    187 -> firstChoiceHealthPlanId = info.data[0].stringValue
                    198 -> getConfig().setPhotoConsent(info.data[0].integerValue)
                    208 -> {
                        val data = info.data
                        val currentChoiceId = getConfig().lifestageChoiceId
                        val newChoiceId = data[0].integerValue
                        // The config is saved and MainBottomNavActivity restarted only when the id
                        // is null or differs from the stored one, so a repeated identical value
                        // causes no restart.
                        if (newChoiceId == null || currentChoiceId != newChoiceId) {
                            getConfig().setLifestageChoiceId(data[0].integerValue)
                            MainBottomNavActivity.restart(applicationContext)
                        }
                    }

                    212 -> getConfig().saveFetalImage(
                        info.data[0].stringValue,
                    )

                    // Each entry's type picks one provider field: 1 name, 2 phone, 3 license, 4
                    // NPI (trimmed). Any other type only logs a warning.
                    217 ->
                        info.data.forEach {
                            when (it.type) {
                                1 -> getConfig().providerName = it.stringValue
                                2 -> getConfig().providerPhone = it.stringValue
                                3 ->
                                    getConfig().providerLicense = it.stringValue

                                4 ->
                                    getConfig().providerNpi = it.stringValue.trim()

                                else ->
                                    Timber.w(
                                        "Doctor provider info property ${it.type} not handled",
                                    )
                            }
                        }

                    250 -> getConfig().setLifestageSoftTransition(info.data[0].integerValue)

                    // The baby-registered flag is written and lifestages are refetched only when
                    // the value changes, but registerSecondaryLifestage runs every time, as it
                    // also does in the empty-data branch.
                    274 -> {
                        if (info.data[0].booleanValue != getConfig().isBabyRegistered) {
                            getConfig().setBabyRegistered(info.data[0].booleanValue)
                            PregnancyApplication.getInstance().fetchLifestages()
                        }
                        PregnancyApplication.getInstance().registerSecondaryLifestage()
                    }

                    // Nothing happens unless the value differs from the stored one;
                    // registerSecondaryLifestage runs only on a change to true.
                    281 -> {
                        val v2Enabled = info.data[0].booleanValue
                        val isOldV2Enabled = getConfig().isSymptomsV2Enabled
                        if (isOldV2Enabled != v2Enabled) {
                            getConfig().setSymptomsV2(v2Enabled)
                            if (v2Enabled) {
                                PregnancyApplication.getInstance().registerSecondaryLifestage()
                            }
                        }
                    }

                    296 ->
                        getConfig().setIsLocationBasedInsurance(
                            info.data[0].booleanValue,
                        )

                    310 -> insuranceInfo.employmentType =
                        EmploymentType.parse(info.data[0].integerValue)

                    // The value is inverted: a received true stores false, and false or null
                    // stores true.
                    313 -> getConfig().setEnableAddUSAToPref(
                        info.data[0].booleanValue != true,
                    )

                    513 -> insuranceInfo.id = info.data[0].integerValue
                    527 -> insuranceInfo.state = info.data[0].stringValue

                    572 -> getConfig().setIncrementalWeight(
                        info.data[0].booleanValue,
                    )

                    // Only an integer of exactly 1 enables the popup; 0, 2 or any other value
                    // stores false.
                    584 -> getConfig().setIsSymptomConfirmationPopupEnabled(
                        info.data[0].integerValue == 1,
                    )

                    1040 -> getConfig().address = info.data[0].stringValue

                    1047 -> {
                        val trendsSettings = TrendsSettings.fromData(info.data)
                        getConfig().setTrendSettings(trendsSettings)
                    }

                    1060 -> getConfig().setThisActiveWeekInfo(
                        info.data[0].stringValue,
                    )

                    // Subtype 161 only ever sets the plan feature to enabled here, never to
                    // disabled; subtype 1030 stores its integer, and other subtypes are ignored.
                    1063 ->
                        info.data.forEach {
                            when (it.subtype) {
                                161 -> getConfig().setPlanFeatureEnabled(true)
                                1030 -> getConfig().setPlanFeatureValue(it.integerValue)
                                else -> {}
                            }
                        }

                    1113 -> getConfig().goCommunicationPreferenceOptIn(
                        info.data[0].integerValue,
                    )

                    1117 -> {
                        val data = info.data
                        getConfig().setHasPharmacies(
                            if (data.isEmpty()) false else data[0].booleanValue,
                        )
                    }

                    1161 -> {
                        val data = info.data
                        getConfig().setCycleLength(
                            if (data.isEmpty()) -1 else data[0].integerValue,
                        )
                    }

                    1173 -> {
                        if (info.data[0] != null) {
                            getConfig().saveCustomBabyMovementsValue(info.data[0].stringValue)
                        }
                    }

                    1192 ->
                        getConfig().setHasUsAs(info.data[0].booleanValue == true)

                    // true enables the appointment and false clears it; an empty data list clears
                    // it too, in the branch above.
                    3942 -> {
                        if (info.data[0].booleanValue) {
                            getConfig().enableAppointment()
                        } else {
                            getConfig().clearAppointment()
                        }
                    }

                    84 -> getConfig().setBmr(info.data[0].integerValue)
                    85 -> getConfig().setLeftNextInfoIcon(
                        info.data[0].doubleValue,
                    )

                    86 -> getConfig().setRightNextInfoIcon(
                        info.data[0].integerValue.toInt(),
                    )

                    87 -> getConfig().setGender(info.data[0].stringValue)
                    88 -> getConfig().setRightInfoIcon(
                        info.data[0].stringValue,
                    )

                    89 -> getConfig().dob = info.data[0].integerValue
                    90 -> getConfig().setMiddleInfoIcon(
                        info.data[0].integerValue,
                    )

                    225 -> getConfig().setNextWeekInfo(
                        info.data[0].integerValue,
                    )

                    226 -> healthPlanName = info.data[0].stringValue
                    // The employer name is copied only for ids above 1. For id 1 the name is set
                    // after the loop from the 228 value; for example, employerId 1 with 228 = "X"
                    // ends with employerName "X".
                    227 -> {
                        insuranceInfo.employerId = info.data[0].id
                        if (insuranceInfo.employerId > 1) {
                            insuranceInfo.employerName = info.data[0].name
                        }
                    }

                    228 -> secondChoiceHealthPlanId = info.data[0].stringValue

                    292 -> {
                        getConfig().activityLevel = info.data[0].integerValue
                    }

                    293 ->
                        getConfig().setMaxDaysAfterEdd(info.data[0].integerValue)

                    294 -> {
                        getConfig().setPushPopupStyle(info.data[0].type)
                        getConfig().setPushPopupContent(info.data[0].stringValue)
                    }

                    316 -> getConfig().insurancePlanId = info.data[0].stringValue

                    317 ->
                        getConfig().secondInsurancePlanId = info.data[0].stringValue

                    // Entries are matched by type: 3 sets member, 1 sets plus and 2 sets trial. A
                    // null boolean counts as false, and other types are ignored.
                    318 -> {
                        for (it in info.data) {
                            val type = it.type
                            if (type == Integer.parseInt("3")) {
                                getConfig().setIsMemberUser(it.booleanValue == true)
                            } else if (type == Integer.parseInt("1")) {
                                getConfig().setIsOviaPlusUser(it.booleanValue == true)
                            } else if (type == Integer.parseInt("2")) {
                                getConfig().setIsTrialUser(it.booleanValue == true)
                            }
                        }
                    }

                    // Already applied above the data check; this empty branch keeps 1183 from
                    // reaching the unhandled-property logger.
                    1183 -> {}
                    else -> ErrorLogger.logUnhandledProperty(property)
                }
            }
        }
        // Only when lifeStageId is 1 is the 226 plan name saved, and it is null if 226 had no data
        // in this batch.
        if (getConfig().lifeStageId == 1) {
            getConfig().saveMedicaidHealthPlan(healthPlanName)
        }
        // Runs after the loop so that a 227 employer id of 1 and a 228 value in any order still
        // pair up.
        if (insuranceInfo.employerId == 1) {
            insuranceInfo.employerName = secondChoiceHealthPlanId
        }
        // An insurance id of 1 takes the 187 first-choice id as the name; any other id, including
        // one left unset by this batch, gets the name from the health plan repository.
        insuranceInfo.insuranceName = if (insuranceInfo.id == 1) {
            firstChoiceHealthPlanId
        } else {
            healthPlanRepository.fetchInsuranceName(insuranceInfo!!)
        }
        // The insurance info is stored first, and then a profile update is triggered, so the
        // update runs after every change from this batch has been applied.
        getConfig().updateInsuranceInfo(insuranceInfo)
        getConfig().triggerProfileUpdate()
    }
}
