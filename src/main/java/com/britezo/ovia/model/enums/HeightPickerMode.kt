/*
 * Holds the ranges and defaults of a two-part height picker for children and adults, in imperial
 * and metric units. Each mode splits a height into an integer part and a fractional part, with
 * separate bounds for each unit system, while the fractional start is shared by both.
 */
package com.britezo.ovia.model.enums

enum class HeightPickerMode(
    val startIntegerImperial: Int,
    val startIntegerMetric: Int,
    val endIntegerImperial: Int,
    val endIntegerMetric: Int,
    val defaultIntegerImperial: Int,
    val defaultIntegerMetric: Int,
    val startFractional: Int,
    val endFractionalImperial: Int,
    val endFractionalMetric: Int,
    val defaultFractionalImperial: Int,
    val defaultFractionalMetric: Int
) {
    /**
     * The integer part is whole inches (1–36) or centimeters (1–90), and the fractional part runs
     * from 0 to 9 in both units.
     */
    CHILD(
        startIntegerImperial = 1,
        startIntegerMetric = 1,
        endIntegerImperial = 36, // 3 FT
        endIntegerMetric = 90, // 90 cm
        defaultIntegerImperial = 20, // 20 inch
        defaultIntegerMetric = 50, // 50 cm
        startFractional = 0,
        endFractionalImperial = 9,
        endFractionalMetric = 9,
        defaultFractionalImperial = 0,
        defaultFractionalMetric = 0
    ),
    /**
     * The integer part is feet (4–8) or meters (1–2), and the fractional part is inches (0–11) or
     * hundredths of a meter (0–99), so the defaults give 5'4" and 1.60 m.
     */
    ADULT(
        startIntegerImperial = 4,
        startIntegerMetric = 1,
        endIntegerImperial = 8,
        endIntegerMetric = 2,
        defaultIntegerImperial = 5,
        defaultIntegerMetric = 1,
        startFractional = 0,
        endFractionalImperial = 11, // inches
        endFractionalMetric = 99,
        defaultFractionalImperial = 4, // 5'4"
        defaultFractionalMetric = 60 // 1,xx m
    )
}
