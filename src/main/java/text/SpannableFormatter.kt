package text

import android.content.Context
import spans.applySpans

/**
 * Written for the build (missing in the first commit): puts a bold part into a text at its
 * "[bold]" marker (a text without the marker gets the part in bold wherever it already appears).
 */
object SpannableFormatter {

    private const val BOLD_MARKER = "[bold]"

    @JvmStatic
    fun formatBold(context: Context?, text: String, boldText: String): CharSequence =
        applySpans(context, text.replace(BOLD_MARKER, boldText), listOf(boldText))
}
