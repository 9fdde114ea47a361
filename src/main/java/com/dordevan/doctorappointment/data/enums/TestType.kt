/*
 * Lists the selectable test kinds, each with a stored integer code and a label resource, and
 * decodes a stored code back into its constant.
 */
package com.dordevan.doctorappointment.data.enums

import com.britezo.pregnancy.R

/**
 * Test type options for appointments.
 */
enum class TestType(
    val value: Int,
    val stringRes: Int
) {
    /**
     * Codes run from 2 to 15 with no entry for 1; Appointment stores the chosen codes as one
     * comma-separated string.
     */
    ABDOMINAL_ULTRASOUND(2, R.string.testAbdominalUltrasound),
    TRANSVAGINAL_ULTRASOUND(3, R.string.testTransvaginalUltrasound),
    AMNIOCENTESIS(4, R.string.testAmniocentesis),
    CVS(5, R.string.testCvs),
    PRENATAL_TESTING(6, R.string.testPrenatalTesting),
    FIRST_TRIMESTER_SCREEN(7, R.string.testFirstTrimesterScreen),
    SECOND_TRIMESTER_TRIPLE_SCREEN(8, R.string.testSecondTrimesterTripleScreen),
    SECOND_TRIMESTER_QUAD_SCREEN(9, R.string.testSecondTrimesterQuadScreen),
    RH(10, R.string.testRh),
    GLUCOSE_CHALLENGE(11, R.string.testGlucoseChallenge),
    GLUCOSE_TOLERANCE(12, R.string.testGlucoseTolerance),
    NONSTRESS(13, R.string.testNonstress),
    GBS(14, R.string.testGbs),
    OTHER(15, R.string.testOther);

    companion object {
        fun fromValue(value: Int): TestType {
            // Any code without a match, for example 1 or 16, decodes to OTHER, so an unknown
            // stored test shows as OTHER rather than failing.
            return entries.find { it.value == value } ?: OTHER
        }
    }
}
