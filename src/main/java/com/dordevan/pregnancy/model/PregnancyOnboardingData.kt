/*
 * Holds the answers gathered during pregnancy onboarding and turns them into a string of the form
 * {"data": {...}}. It starts from the base class's createUserDataJson() and adds entries keyed by
 * numeric strings, each wrapped in DateJsonObject. The unit system is read from app preferences at
 * call time, and dateType decides how date is stored. Fields are plain mutable properties, so they
 * should be filled before toJson is called.
 */
package com.dordevan.pregnancy.model

import com.britezo.ovia.data.network.DateJsonObject
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.activity.onboarding.OnboardingData
import com.britezo.ovia.utils.AppUtils
import app.main.BaseApplication
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.time.LocalDate

/**
 * Class for storing pregnancy onboarding data and serializing it to user data JSON.
 */
class PregnancyOnboardingData : OnboardingData() {
    /**
     * A value of 0f means "not entered", and toJson then leaves the matching key out.
     */
    var height = 0f
    /**
     * The meaning of this string depends on dateType. For DATE_OF_CONCEPTION it must parse as an
     * ISO yyyy-MM-dd date.
     */
    var date = ""
    var dateType: DateType? = null
    var prePregnancyWeight = 0f

    /**
     * Written even when null, unlike height and prePregnancyWeight.
     */
    var babyNickname: String? = null

    override fun toJson(): String {
        val rootJson = JSONObject()
        try {
            // One unit value, imperial for users that AppUtils.isUsUser identifies and metric for
            // everyone else, is written under four separate keys below.
            val units = if (AppUtils.isUsUser(BaseApplication.getInstance().preferences)) {
                Units.IMPERIAL
            } else {
                Units.METRIC
            }

            val dataJson = createUserDataJson().also {
                if (height != 0f) {
                    it.put("86", DateJsonObject(height))
                }
                if (prePregnancyWeight != 0f) {
                    it.put("85", DateJsonObject(prePregnancyWeight))
                }
                it.put("88", DateJsonObject(babyNickname))
                it.put("40", DateJsonObject(units.value))
                it.put("84", DateJsonObject(units.value))
                it.put("39", DateJsonObject(units.value))
                it.put("292", DateJsonObject(units.value))
                // When dateType is null, no date key is written at all; the case is only logged.
                when (dateType) {
                    null -> Timber.d("No date type set for pregnancy onboarding data")
                    // Both of these types store the date string unchanged under the same key.
                    DateType.LAST_MENSTRUAL_PERIOD_DATE, DateType.WEEKS_PREGNANT -> it.put(
                        "81",
                        DateJsonObject(date)
                    )

                    DateType.DUE_DATE_ESTIMATED -> it.put(
                        "202",
                        DateJsonObject(date)
                    )

                    // The date is moved back 14 days before it is stored under the same key as the
                    // last-period date, so a conception date of day N is saved as day N−14. A
                    // parse failure throws DateTimeParseException, which the JSONException catch
                    // does not handle, so it reaches the caller.
                    DateType.DATE_OF_CONCEPTION -> {
                        val conceptionDate = LocalDate.parse(date).minusDays(14)
                        it.put("81", DateJsonObject(conceptionDate.toString()))
                    }

                    // The three embryo-transfer cases differ only in the inner key ("1", "2" or
                    // "3") that holds the date. Each one also sets key "296" to true.
                    DateType.DAY_3_EMBRYO_TRANSFER -> {
                        it.put("296", DateJsonObject(true))
                        val embryoObj = JSONObject().put("1", date)
                        it.put("294", DateJsonObject(embryoObj, true))
                    }

                    DateType.DAY_5_EMBRYO_TRANSFER -> {
                        it.put("296", DateJsonObject(true))
                        val embryoObj = JSONObject().put("2", date)
                        it.put("294", DateJsonObject(embryoObj, true))
                    }

                    DateType.DAY_6_EMBRYO_TRANSFER -> {
                        it.put("296", DateJsonObject(true))
                        val embryoObj = JSONObject().put("3", date)
                        it.put("294", DateJsonObject(embryoObj, true))
                    }
                }
            }
            // "data" is attached last, so a JSONException thrown earlier makes the result the
            // empty object "{}".
            rootJson.put("data", dataJson)
        } catch (e: JSONException) {
            Timber.d(e)
        }
        return rootJson.toString()
    }

    enum class DateType {
        LAST_MENSTRUAL_PERIOD_DATE, WEEKS_PREGNANT, DUE_DATE_ESTIMATED, DATE_OF_CONCEPTION, DAY_3_EMBRYO_TRANSFER, DAY_5_EMBRYO_TRANSFER, DAY_6_EMBRYO_TRANSFER
    }
}
