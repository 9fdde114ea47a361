/*
 * Maps each period-tracking choice to a stored integer and a string resource, so preferences can
 * save the number while the UI shows a localized label.
 */
package com.dordevan.profile.fertility

import android.content.Context
import com.britezo.pregnancy.R
import com.britezo.ovia.data.model.enums.ConfigEnum

enum class TrackPeriod(
    override val value: Int,
    override val stringResId: Int
) : ConfigEnum {
    YES(1, R.string.yes),
    NO(2, R.string.no),
    I_DONT_HAVE_A_PERIOD_RIGHT_NOW(3, R.string.noPeriodRightNow),
    UNSPECIFIED(-1, R.string.notSpecified);


    companion object {
        // Falls back to UNSPECIFIED when no entry has the given value
        fun fromValue(value: Int): TrackPeriod {
            // Scans entries in declaration order; for example, 2 returns NO and 0 returns
            // UNSPECIFIED.
            entries.forEach { entry ->
                if (entry.value == value) return entry
            }
            return UNSPECIFIED
        }
    }

    override fun getLabel(context: Context): String {
        // The value -1 belongs only to UNSPECIFIED, which reads notSpecified directly; every other
        // entry defers to ConfigEnum's getLabel.
        return if (value == -1) {
            context.getString(R.string.notSpecified)
        } else {
            super.getLabel(context)
        }
    }
}
