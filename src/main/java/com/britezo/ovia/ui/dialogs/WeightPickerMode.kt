package com.britezo.ovia.ui.dialogs

import com.britezo.ovia.model.enums.units.Units

/** Weight picker mode. Modes are Newborn (baby),
 * Toddler (child), and Adult. The difference between the modes is
 * the range and default values of the pickers.*/
enum class WeightPickerMode(
    /** Type of the mode */
    val type: Int,
    val startIntegerImperial: Int = 1,
    val startIntegerMetric: Int = 1,
    /** End of the integer portion for the given mode. The integer is the
     * portion to the left of the decimal place, e.g.
     * 150 for 150lbs. */
    val endIntegerImperial: Int,
    val endIntegerMetric: Int,
    private val defaultIntegerImperial: Int,
    private val defaultIntegerMetric: Int,
    val startFractional: Int = 0,
    val endFractionalImperial: Int,
    val endFractionalMetric: Int
) {
    /**
     * Arguments in order: type, start imperial, start metric, end imperial, end metric, default
     * imperial, default metric, start fractional, end fractional imperial, end fractional metric.
     * For BABY the imperial integer runs 1–15 with default 6, and metric runs 1–7 with default 3.
     */
    BABY(0, 1, 1, 15, 7, 6, 3, 0, 15, 990),
    CHILD(1, 1, 1, 600, 300, 6, 3, 0, 15, 990),
    ADULT(
        2,
        50,
        25,
        600,
        300,
        150,
        72,
        0,
        9,
        9
    );

    /**
     * Any units other than IMPERIAL get the metric values, and the getters below follow the same
     * rule.
     */
    fun getDefaultInteger(units: Units) =
        if (units == Units.IMPERIAL) defaultIntegerImperial else defaultIntegerMetric

    fun getEndFractional(units: Units) =
        if (units == Units.IMPERIAL) endFractionalImperial else endFractionalMetric

    fun getEndInteger(units: Units) =
        if (units == Units.IMPERIAL) endIntegerImperial else endIntegerMetric

    fun getStartInteger(units: Units) =
        if (units == Units.IMPERIAL) startIntegerImperial else startIntegerMetric

    companion object {
        /** Falls back to [ADULT] when no mode has the given type. */
        fun findByType(type: Int): WeightPickerMode {
            return values().firstOrNull { it.type == type } ?: ADULT
        }
    }
}
