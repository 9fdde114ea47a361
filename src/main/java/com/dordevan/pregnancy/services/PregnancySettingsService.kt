/*
 * Pulls a set of numbered settings properties from the server and applies each returned value to
 * the local app configuration and to the stored insurance record. `buildPropertyQuery` chooses
 * which property numbers to request. `handleSettingsValues` walks the response in order, clears a
 * few settings when a property comes back with no data, and otherwise dispatches on the property
 * number. The insurance record is read once, changed in place during the loop, and saved only
 * after the loop. The hospital, employer and insurance names are held in locals until the loop
 * ends, because which name applies depends on ids that may arrive anywhere in the same response.
 */
package com.dordevan.pregnancy.services

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.WorkerParameters
import app.main.BaseApplication
import com.britezo.pregnancy.application.AppConfig
import app.main.AppDelegate
import com.dordevan.biometrics.PinActivity
import com.dordevan.healthplan.data.repository.HealthPlanRepository
import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.model.WeightGoals
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.network.OviaRepository
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.SubtypeLogger
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import network.RestService
import timber.log.Timber

/**
 * Worker that pulls the pregnancy-app settings properties from the server and writes them into
 * AppConfig and the stored insurance info.
 */
@HiltWorker
class PregnancySettingsService @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    override val restService: RestService,
    override val configuration: AppConfig,
    private val appDelegate: AppDelegate,
    private val repository: OviaRepository,
    private val healthPlanRepository: HealthPlanRepository
) : BaseSettingsWorker(context, params, restService, configuration) {
    /**
     * Joins the caller's property numbers when any are given; an empty array falls back to the
     * fixed default list below, which includes every number the `when` in `handleSettingsValues`
     * handles. The `!!` asserts that `joinIntegers` returned a non-null string.
     */
    override fun buildPropertyQuery(extraProperties: IntArray): String {

        return if (extraProperties.isNotEmpty()) {
            AppUtils.joinIntegers(*extraProperties)!!
        } else {
            AppUtils.joinIntegers(
                69, 70, 47, 38, 50, 212, 1060, 85, 86, 87, 41, 90, 88, 89, 39, 40, 84, 292, 1040, 58, 49, 1047,
                148, 1063, 527, 513, 187, 310, 227, 228, 171, 198, 250, 208, 1113, 1161, 1117, 217, 225, 226, 3942,
                1173, 274, 1183, 281, 293, 294, 296, 572, 584, 313, 316, 317, 318
            )!!
        }

    }

    /**
     * Applies the server's settings response. Each `ResponseData` carries a property number and a
     * list of items, and most branches read only the first item.
     */
    override suspend fun handleSettingsValues(data: List<ResponseData>) {

        // This single instance is changed by several branches and by the steps after the loop, and
        // is then saved once by `saveInsuranceInfo` at the end.
        val insuranceInfo = configuration.insuranceInfo
        // These three names are buffered rather than stored directly, because whether they are
        // used depends on `hospitalId`, `employerId` and `insuranceInfo.id`, which may be set
        // later in the same loop.
        var providerName: String? = null
        var insuranceName: String? = null
        var employerName: String? = null
        for (rd in data) {
            val property = rd.property

            // The PIN setting is applied whether or not the value is present
            if (property == 1183) {
                // An empty item list counts as false, so the PIN requirement is switched off
                // rather than left unchanged.
                configuration.setPinLoginRequired(if (rd.data.isEmpty()) false else rd.data[0].booleanValue)
                // When a PIN is now required but none is stored, the PIN screen is opened from the
                // application context so the user can set one.
                if (configuration.isPinLoginRequired && configuration.pin.isEmpty()) {
                    PinActivity.start(
                        BaseApplication.getInstance().applicationContext,
                        3
                    )
                }
            }

            // Every branch of the second `when` reads `rd.data[0]`, so empty lists must be handled
            // here and skipped by `continue`; otherwise indexing would throw.
            if (rd.data.isEmpty()) {
                //data is empty, do delete based on property
                when (property) {
                    274 -> {
                        // For an empty ads property, the ads are refreshed without changing the
                        // personalized-ads flag.
                        appDelegate.refreshAds()
                    }

                    572 -> {
                        // An empty value for this property resets the form-submitted flag to
                        // false.
                        configuration.setHpeFormSubmitted(false)
                    }

                    3942 -> {
                        configuration.disableMyqNotificationAvailability()
                    }
                }
                continue
            }

            when (property) {
                171 -> {
                    configuration.setAppColorTheme(rd.data[0].intValue)
                }

                310 -> {
                    // The raw integer is mapped to an `EmploymentType` through `parse`.
                    insuranceInfo.employmentType =
                        EmploymentType.parse(rd.data[0].intValue)
                }

                227 -> {
                    insuranceInfo.employerId = rd.data[0].id
                    // Ids above 1 take the name carried on the item itself. An id of exactly 1
                    // gets its name after the loop from property 228 instead, and that name is
                    // null if 228 is absent.
                    if (insuranceInfo.employerId > 1) {
                        insuranceInfo.employerName = rd.data[0].name
                    }
                }

                513 -> insuranceInfo.id =
                    rd.data[0].intValue

                527 -> insuranceInfo.state = rd.data[0].stringValue

                187 -> {
                    insuranceName = rd.data[0].stringValue
                }

                228 -> {
                    employerName = rd.data[0].stringValue
                }

                69 -> {
                    val firstName = rd.data[0].stringValue
                    configuration.setUserFirstName(firstName)
                }

                70 -> {
                    val lastName = rd.data[0].stringValue
                    configuration.setUserLastName(lastName)
                }

                90 -> {
                    val babyCount = rd.data[0].intValue
                    val previousBabyCount = configuration.getBabiesCount()
                    // If the server reports 0 or `UNKNOWN` while a known count is stored locally,
                    // the local value is pushed back to the server under property 90 and the local
                    // setting is left as it is. Any other server value overwrites the local count.
                    if ((babyCount == 0 || babyCount == BabiesCount.UNKNOWN.value) && previousBabyCount != BabiesCount.UNKNOWN) {
                        val builder = UpdatableBuilder.Builder().addBasicTimestampProperty(
                            90,
                            previousBabyCount.value
                        ).build(true)
                        restService.updateDataCoroutine(builder)
                    } else {
                        configuration.setBabiesCount(babyCount)
                    }
                }

                88 -> {
                    configuration.setBabyNickname(rd.data[0].stringValue)
                }

                38 -> {
                    val email = rd.data[0].stringValue
                    configuration.setUserEmail(email)
                }

                87 -> {
                    configuration.setPartnerEmail(rd.data[0].stringValue)
                }

                1040 -> {
                    configuration.setPartnerName(rd.data[0].stringValue)
                }

                212 -> {
                    val url = rd.data[0].stringValue
                    configuration.setUserAvatar(url)
                }

                47 -> {
                    configuration.setUserBirthDate(rd.data[0].stringValue)
                }

                50 -> {
                    // Whitespace is trimmed before the zip code is stored.
                    val zipCode = rd.data[0].stringValue.trim()
                    configuration.setZipCode(zipCode)
                }

                1047 -> {
                    // Weight goals are built from the whole item list, not only the first item.
                    val weightGoals = WeightGoals.createInstance(rd.data)
                    configuration.setWeightGoals(weightGoals)
                }

                89 -> {
                    val gender = rd.data[0].intValue
                    val savedGender = configuration.babyGender
                    // This follows the same rule as the babies count: an unknown server gender
                    // never replaces a known local gender, and the saved value is sent back to the
                    // server instead.
                    if ((gender == 0 || gender == Gender.UNKNOWN.value) && savedGender != Gender.UNKNOWN) {
                        val builder = UpdatableBuilder.Builder().addBasicTimestampProperty(
                            89,
                            savedGender.value
                        ).build(true)
                        restService.updateDataCoroutine(builder)

                    } else {
                        configuration.setBabyGender(gender)
                    }
                }

                39 -> {
                    configuration.setTemperatureMeasureUnits(rd.data[0].intValue)
                }

                148 -> {
                    // Letter filters are stored from the full item list.
                    configuration.setLetterFilters(rd.data)
                }

                58 -> {
                    configuration.setBabyDueDate(rd.data[0].stringValue)
                }

                49 -> {
                    configuration.setPregnancyStartDate(rd.data[0].stringValue)
                }

                1060 -> {
                    configuration.setUserLocale(rd.data[0].stringValue)
                }

                1063 -> {
                    // Items are matched by subtype. Subtype 161 only ever sets the miscarriage
                    // state to true; nothing in this method sets it back to false.
                    for (data1 in rd.data) {
                        when (data1.subtype) {
                            1030 -> {
                                configuration.setPregnancyCurrentWeek(data1.intValue)
                            }

                            161 -> {
                                configuration.setMiscarriageState(true)
                            }
                        }
                    }
                }

                225 -> {
                    configuration.setHospitalId(rd.data[0].intValue)
                }

                217 -> {
                    for (data1 in rd.data) {
                        val value = data1.stringValue
                        // Doctor details arrive as one item per field, keyed by `type`. Only the
                        // phone number is trimmed, and unknown types are logged as warnings.
                        when (data1.type) {
                            1 -> configuration.setDoctorName(value)
                            2 -> configuration.setDoctorEmail(value)
                            3 -> configuration.setDoctorState(value)
                            4 -> configuration.setDoctorPhone(value.trim())
                            else -> Timber.w("Doctor provider info property ${data1.type} not handled")
                        }
                    }
                }

                226 -> {
                    // The provider name is applied after the loop, and only when the hospital id
                    // is 1.
                    providerName = rd.data[0].stringValue
                }

                40 -> {
                    configuration.setWeightMeasureUnits(rd.data[0].intValue)
                }

                84 -> {
                    configuration.setHeightMeasureUnits(rd.data[0].intValue)
                }

                292 -> {
                    configuration.setBloodSugarUnits(rd.data[0].intValue)
                }

                85 -> {
                    configuration.setPrePregnancyWeight(rd.data[0].doubleValue)
                }

                86 -> {
                    // Height arrives as an integer and is stored as a float.
                    configuration.setUserHeight(rd.data[0].intValue.toFloat())
                }

                313 -> {
                    // The flag is inverted: a true server value means email verification is not
                    // required.
                    configuration.setEmailVerificationRequired(!rd.data[0].booleanValue)
                }
                316 -> {
                    configuration.setCountryOfResidenceCode(rd.data[0].stringValue)
                }
                317 -> {
                    configuration.setAreaOfResidenceCode(rd.data[0].stringValue)
                }
                318 -> {
                    // Items are keyed by `type` 1, 2 and 3, which set the three sensitive-data
                    // flags; any other type is ignored without logging.
                    rd.data.forEach { responseDataItem ->

                        when (responseDataItem.type) {
                            "3".toInt() -> {
                                configuration.setSensitiveTargetingAdvertising(responseDataItem.booleanValue)
                            }
                            "1".toInt() -> {
                                configuration.setSensitiveDataCollection(responseDataItem.booleanValue)
                            }
                            "2".toInt() -> {
                                configuration.setSensitiveDataDisclosure(responseDataItem.booleanValue)
                            }
                        }
                    }

                }

                41 -> {
                    configuration.setUserCountryCode((rd.data[0].stringValue))
                }

                208 -> {
                    val communityData = rd.data
                    // The new eligibility is stored and the navigation tabs are refreshed only
                    // when the value actually changes, so a repeated sync does not rebuild the
                    // tabs.
                    if (configuration.communityEligibility != communityData[0].intValue) {
                        configuration.setCommunityEligibility(communityData[0].intValue)
                        MainBottomNavActivity.refreshTabs(applicationContext)
                    }
                }
                198 -> {
                    configuration.setBabyHandFootColor(rd.data[0].intValue)
                }
                250 -> {
                    configuration.setBabySizeTheme(rd.data[0].intValue.toInt())
                }
                1113 -> {
                    configuration.setBenefitsEligibility(rd.data[0].intValue)
                }
                1117 -> {
                    val eligibilityData = rd.data
                    configuration.setDoctorHospitalEligible(if (eligibilityData.isEmpty()) false else eligibilityData[0].booleanValue)
                }
                1161 -> {
                    val versionData = rd.data
                    configuration.setHealthProductVersion(if (versionData.isEmpty()) -1 else versionData[0].intValue)
                }
                296 -> {
                    configuration.setEmbryoTransferred(rd.data[0].booleanValue)
                }
                1173 -> {
                    if (rd.data[0] != null) {
                        configuration.setRalriMexUserId(rd.data[0].stringValue)
                    }
                }
                274 -> {
                    // Ads are reset only when the personalized-ads flag changes, but `refreshAds`
                    // runs on every sync of this property.
                    if (rd.data[0].booleanValue != configuration.isDisablePersonalizedAds) {
                        configuration.setDisablePersonalizedAds(rd.data[0].booleanValue)
                        appDelegate.resetAds()
                    }
                    appDelegate.refreshAds()
                }

                281 -> {
                    val isCcpaOptOut = rd.data[0].booleanValue
                    // The value is stored only on a change, and ads are refreshed only when the
                    // opt-out turns on; turning it off leaves the ads as they are.
                    if (configuration.isCcpaOptOut != isCcpaOptOut) {
                        configuration.setCcpaOptOut(isCcpaOptOut)
                        if (isCcpaOptOut) {
                            appDelegate.refreshAds()
                        }
                    }

                }

                293 -> {
                    configuration.setFirstTrimesterStartDate(rd.data[0].stringValue)
                }

                572 -> {
                    configuration.setHpeFormSubmitted(rd.data[0].booleanValue)
                }
                584 -> {
                    // Only an integer value of exactly 1 counts as subscribed; for example, 0 and
                    // 2 both give false.
                    configuration.hasBabySubscribed = rd.data[0].intValue == 1
                }
                3942 -> {
                    if (rd.data[0].booleanValue) {
                        configuration.enableMyqNotificationAvailability()
                    } else {
                        configuration.disableMyqNotificationAvailability()
                    }
                }
                294 -> {
                    // The same item supplies two settings: its `type` field is the transfer type
                    // and its string value is the transfer date.
                    configuration.ivfTransferType = rd.data[0].type
                    configuration.setIvfTransferDate(rd.data[0].stringValue)
                }
                // Property 1183 was already applied at the top of the loop. This empty branch
                // keeps it from reaching `else` and being logged as unknown.
                1183 -> {}
                else -> SubtypeLogger.logUnknownProperty(property)
            }
        }

        // The provider name applies only when the hospital id is 1. Because the loop has finished,
        // it does not matter whether property 225 came before or after 226.
        if (configuration.hospitalId == 1) {
            configuration.setHospitalName(providerName)
        }
        if (insuranceInfo.employerId == 1) {
            // When the employer id is 1, the name from property 228 replaces any existing name,
            // and it may be null.
            insuranceInfo.employerName = employerName
        }
        // An insurance id of 1 uses the name from property 187; any other id looks up the plan
        // name through `healthPlanRepository`.
        val healthPlanName = if (insuranceInfo.id == 1) insuranceName else healthPlanRepository.getHealthPlanName(insuranceInfo!!)
        insuranceInfo.insuranceName = healthPlanName
        // Saving after all changes stores the employment type, employer, id, state and name in a
        // single write.
        configuration.saveInsuranceInfo(insuranceInfo)
        // This is refreshed from the repository on every sync, independent of which properties
        // came back.
        configuration.setHasBothCompleteAccounts(repository.getHasBothCompleteAccounts())
    }
}
