/*
 * Holds a Context so mappers can format timestamp strings through DateTextFormatter without
 * needing a Context themselves.
 */
package app.timeline.mapper

import android.content.Context

class DateResolver(private val mContext: Context) {
    fun formatDate(dateString: String?): String {
        return DateTextFormatter.formatDateString(mContext, dateString)
    }
}
