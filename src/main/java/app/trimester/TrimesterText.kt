/*
 * Turns a trimester number into localized text. Titles use a separate format for 1, 2 and 3, and a
 * default format for any other number, with the number itself filled in as the trimester argument.
 * Labels are plain strings.
 */
package app.trimester

import android.content.Context
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase

object TrimesterText {

    fun formatTrimesterTitle(trimester: Int, context: Context): String {
        val format = when (trimester) {
            1 -> R.string.trimester_title_first
            2 -> R.string.trimester_title_second
            3 -> R.string.trimester_title_third
            else -> R.string.trimester_title_default
        }

        return Phrase.from(context.resources, format)
            .put("trimester", trimester).format().toString()
    }

    /**
     * Unlike the title, there is no default label: 0, 4 or a negative number all get the
     * third-trimester label.
     */
    fun getTrimesterLabel(trimester: Int, context: Context): String {
        return context.getString(
            when (trimester) {
                1 -> R.string.trimester_label_first
                2 -> R.string.trimester_label_second
                else -> R.string.trimester_label_third
            }
        )
    }
}
