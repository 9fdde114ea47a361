/*
 * Turns the first custom-target value stored under "c25", read as a week number, into a trimester
 * code from "1" to "3", or "4" for exactly 50.
 */
package app.ads.targeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Ad target for User current trimester.
 */
class UtrAdTargeting : AdTarget {

    override val adManagerKey: String
        get() = "c25"
    override val name: String
        get() = "utr"
    override val keyValueMap: Map<String, String>
        get() = emptyMap()

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        // Missing or empty data returns null before any parsing.
        return if (adManagerInfo.customTargetData[adManagerKey].isNullOrEmpty()) {
            null
        } else {
            val week = adManagerInfo.customTargetData[adManagerKey]?.get(0) ?: ""
            // The ranges are checked in order, and the entry must parse as an Int. For example, 20
            // gives "2", 43 gives "3", and 0 or 44 to 49 give null.
            when {
                isFirstTrimester(week.toInt()) -> "1"
                isSecondTrimester(week.toInt()) -> "2"
                isThirdTrimester(week.toInt()) -> "3"
                week.toInt() == 50 -> "4"
                else -> null
            }
        }
    }

    companion object {
        fun isFirstTrimester(distance: Int) = distance in 1..13
        fun isSecondTrimester(distance: Int) = distance in 14..27
        fun isThirdTrimester(distance: Int) = distance in 28..43
    }
}
