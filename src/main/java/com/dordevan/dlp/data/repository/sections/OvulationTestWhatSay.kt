package com.dordevan.dlp.data.repository.sections

import com.britezo.pregnancy.R

/**
 * What an ovulation test said, stored as the value of data type 29. Values 3 (took a test) and 4
 * (no test) belong to the section's segmented control, so the results use other codes; store
 * value, never ordinal.
 */
enum class OvulationTestWhatSay(val value: Int, val text: Int) {
    POSITIVE(1, R.string.ovulationTestPositive),
    NEGATIVE(2, R.string.ovulationTestNegative),
    UNCLEAR(5, R.string.ovulationTestUnclear)
}
