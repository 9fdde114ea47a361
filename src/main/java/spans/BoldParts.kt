package spans

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * The text with every occurrence of each of the given parts set in bold (an empty part is
 * skipped). The context is not needed for the bold style itself.
 */
fun applySpans(context: Context?, text: String, boldParts: List<String>): CharSequence {
    val spannable = SpannableString(text)
    boldParts.filter { it.isNotEmpty() }.forEach { part ->
        var start = text.indexOf(part)
        while (start >= 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(part, start + part.length)
        }
    }
    return spannable
}
