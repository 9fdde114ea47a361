/*
 * Describes the unit system a user measures in and picks the string resources that label values in
 * that system. Every resource getter returns the imperial string only for IMPERIAL, so METRIC and
 * UNDEFINED share the metric strings. The stored integer value round-trips through parse, and
 * getDefaultUnits chooses a starting system from the phone network's country code.
 */
package com.britezo.ovia.model.enums.units

import android.content.Context
import android.telephony.TelephonyManager

import com.britezo.ovia.data.model.enums.ConfigEnum

import com.britezo.pregnancy.R

enum class Units(override val value: Int) : ConfigEnum {
    IMPERIAL(1),
    METRIC(2),
    UNDEFINED(-1);

    override val stringResId: Int get() = when (this) {
        IMPERIAL -> R.string.units_imperial
        else -> R.string.units_metric
    }

    /**
     * False for UNDEFINED as well as IMPERIAL, even though UNDEFINED gets the metric labels
     * everywhere else.
     */
    val isMetric: Boolean
        get() = this == METRIC

    val weightFractionPostfixResId: Int
        get() = when (this) {
            IMPERIAL -> R.string.weight_fraction_postfix_imperial
            else -> R.string.weight_fraction_postfix_metric
        }

    val heightIntegerPostfixResId: Int
        get() = when (this) {
            IMPERIAL -> R.string.height_integer_postfix_imperial
            else -> R.string.height_integer_postfix_metric
        }

    val heightFractionalPostfixResId: Int
        get() = when (this) {
            IMPERIAL -> R.string.height_fractional_postfix_imperial
            else -> R.string.height_fractional_postfix_metric
        }

    val weightIntegerPostfixResId: Int
        get() = when (this) {
            IMPERIAL -> R.string.weight_integer_postfix_imperial
            else -> R.string.weight_integer_postfix_metric
        }

    /**
     * The metric branch reuses the singular metric postfix, so only imperial has a separate plural
     * label.
     */
    fun getWeightIntegerPluralPostfixResId(): Int = when (this) {
        IMPERIAL -> R.string.weight_integer_plural_postfix_imperial
        else -> R.string.weight_integer_postfix_metric
    }

    fun getVolumeResId(): Int = when (this) {
        IMPERIAL -> R.string.volume_imperial
        else -> R.string.volume_metric
    }

    fun getTemperatureResId(): Int = when (this) {
        IMPERIAL -> R.string.temperature_imperial
        else -> R.string.temperature_metric
    }

    fun getBloodSugarResId(): Int = when (this) {
        IMPERIAL -> R.string.blood_sugar_imperial
        else -> R.string.blood_sugar_metric
    }

    companion object {

        fun getDefaultUnits(context: Context): Units {
            // Starts as METRIC and switches to IMPERIAL only when the network country code matches
            // an entry of the imperial_countries array, compared without regard to case.
            var result: Units = METRIC

            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue = tm.networkCountryIso

            // Countries listed in this array use the imperial system
            context.resources.getStringArray(R.array.imperial_countries)
                .firstOrNull { it.equals(countryCodeValue, ignoreCase = true) }
                ?.let { result = IMPERIAL }

            return result
        }

        @JvmStatic
        fun parse(mode: Int): Units {
            // Any number other than 1 or 2, including UNDEFINED's own -1, yields METRIC, so parse
            // never returns UNDEFINED.
            return when (mode) {
                1 -> IMPERIAL
                2 -> METRIC
                else -> METRIC
            }
        }
    }
}
