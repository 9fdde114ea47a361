package com.dordevan.dlp.data.repository.sections

import com.britezo.pregnancy.R

/**
 * What a pregnancy test said, stored as the value of data type 14. Values 3 (took a test) and 4
 * (no test) belong to the section's segmented control, so the results use other codes; store
 * value, never ordinal.
 */
enum class PregnancyTestWhatSay(val value: Int, val text: Int) {
    POSITIVE(1, R.string.pregnancyTestPositive),
    NEGATIVE(2, R.string.pregnancyTestNegative),
    UNCLEAR(5, R.string.pregnancyTestUnclear)
}
