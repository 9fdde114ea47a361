/*
 * Collects pregnancy onboarding answers and turns them into a JSON string whose single "data"
 * object holds each answer under a numeric key, wrapped in DateJsonObject. toJson starts from the
 * base class's createUserDataJson(). It then adds body measures, the nickname and a measuring unit
 * taken from the app locale. Last, it stores the date under a key chosen by dateType. Set the
 * fields before calling toJson, since dateType decides how date is read.
 */
package com.britezo.pregnancy.model

import com.britezo.ovia.data.network.DateJsonObject
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.activity.onboarding.OnboardingData
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.application.PregnancyApplication

import java.time.LocalDate

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Holds the pregnancy onboarding data and serializes it to JSON.
 */
class PregnancyOnboardingData : OnboardingData() {
    /**
     * Zero means not answered, so toJson leaves the value out.
     */
    var height = 0f

    var prePregnancyWeight = 0f

    var babyNickname: String? = null

    /**
     * Sent as given, except for DATE_OF_CONCEPTION, where it must be an ISO local date that
     * LocalDate.parse accepts.
     */
    var date: String = ""

    var dateType: DateType? = null

    override fun toJson(): String {
        val clearData = JSONObject()
        try {
            val isImperial =
                IdJoiner.isImperial(PregnancyApplication.Companion.appConfig.locale)
            // One unit value, imperial or metric according to the locale, is written under all
            // four unit keys below.
            val unit = (if (isImperial) Units.IMPERIAL else Units.METRIC).value
            val data = createUserDataJson()

            if (height != 0f) {
                data.put(
                    "86", DateJsonObject(height)
                )
            }
            if (prePregnancyWeight != 0f) {
                data.put(
                    "85", DateJsonObject(
                        prePregnancyWeight
                    )
                )
            }
            // Added even when babyNickname is null, unlike height and weight.
            data.put(
                "88", DateJsonObject(
                    babyNickname
                )
            )
            data.put("40", DateJsonObject(unit))
            data.put("84", DateJsonObject(unit))
            data.put("39", DateJsonObject(unit))
            data.put("292", DateJsonObject(unit))

            val type: DateType? = dateType
            // With no date type, no date key is written, but the rest of the data is still sent.
            if (type == null) {
                Timber.Forest.a("No date type set for pregnancy onboarding data")
            } else {
                when (type) {
                    DateType.WEEKS_PREGNANT, DateType.LAST_MENSTRUAL_PERIOD_DATE -> data.put(
                        "81", DateJsonObject(
                            date
                        )
                    )

                    DateType.DUE_DATE_ESTIMATED -> data.put(
                        "202", DateJsonObject(
                            date
                        )
                    )

                    DateType.DATE_OF_CONCEPTION -> {
                        // Moved back 14 days and sent under the same key as a period date, so a
                        // conception on the 20th of a month is sent as the 6th.
                        val lmpValue: String =
                            LocalDate.parse(date).minusDays(14).toString()
                        data.put(
                            "81", DateJsonObject(
                                lmpValue
                            )
                        )
                    }

                    DateType.DAY_3_EMBRYO_TRANSFER -> {
                        data.put(
                            "296", DateJsonObject(
                                true
                            )
                        )
                        // Day 3 and day 5 transfers differ only in the inner key that holds the
                        // date, "1" here and "2" below.
                        data.put(
                            "294",
                            DateJsonObject(JSONObject().put("1", date), true)
                        )
                    }

                    DateType.DAY_5_EMBRYO_TRANSFER -> {
                        data.put(
                            "296", DateJsonObject(
                                true
                            )
                        )
                        data.put(
                            "294",
                            DateJsonObject(JSONObject().put("2", date), true)
                        )
                    }
                }
            }
            clearData.put("data", data)
        } catch (e: JSONException) {
            // On a JSONException the "data" object is not attached, so the method returns "{}".
            Timber.Forest.d(e)
        }
        return clearData.toString()
    }

    enum class DateType {
        LAST_MENSTRUAL_PERIOD_DATE,
        WEEKS_PREGNANT,
        DUE_DATE_ESTIMATED,
        DATE_OF_CONCEPTION,
        DAY_3_EMBRYO_TRANSFER,
        DAY_5_EMBRYO_TRANSFER
    }
}
