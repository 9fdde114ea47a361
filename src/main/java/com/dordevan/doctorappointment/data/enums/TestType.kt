package com.dordevan.doctorappointment.data.enums

import com.britezo.pregnancy.R.string as ChoiceOptions

/**
 * Test type options for appointments.
 */
enum class TestType(
    val value: Int,
    val stringRes: Int
) {
    /**
     * Codes start at 2 and run through 15; no entry uses 1.
     */
    ABDOMINAL_ULTRASOUND(2, ChoiceOptions.testAbdominalUltrasound),
    TRANSVAGINAL_ULTRASOUND(3, ChoiceOptions.testTransvaginalUltrasound),
    AMNIOCENTESIS(4, ChoiceOptions.testAmniocentesis),
    CVS(5, ChoiceOptions.testCvs),
    PRENATAL_TESTING(6, ChoiceOptions.testPrenatalTesting),
    FIRST_TRIMESTER_SCREEN(7, ChoiceOptions.testFirstTrimesterScreen),
    SECOND_TRIMESTER_TRIPLE_SCREEN(8, ChoiceOptions.testSecondTrimesterTripleScreen),
    SECOND_TRIMESTER_QUAD_SCREEN(9, ChoiceOptions.testSecondTrimesterQuadScreen),
    RH(10, ChoiceOptions.testRh),
    GLUCOSE_CHALLENGE(11, ChoiceOptions.testGlucoseChallenge),
    GLUCOSE_TOLERANCE(12, ChoiceOptions.testGlucoseTolerance),
    NONSTRESS(13, ChoiceOptions.testNonstress),
    GBS(14, ChoiceOptions.testGbs),
    OTHER(15, ChoiceOptions.testOther);

    companion object {
        /**
         * Unknown codes become OTHER instead of being dropped, so an unrecognised stored test
         * still appears as a selection.
         */
        fun fromValue(value: Int): TestType {
            return entries.find { it.value == value } ?: OTHER
        }
    }
}
