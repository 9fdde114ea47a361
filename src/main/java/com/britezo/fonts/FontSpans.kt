package com.britezo.fonts

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

/** Text made of an icon and a message, each in its own font. */
object FontSpans {
    /** The icon (a string resource in [iconFont]) then a space and [text] in [textFont]. */
    fun styled(iconRes: Int, iconFont: Font, text: String, context: Context, textFont: Font): CharSequence {
        val icon = context.getString(iconRes)
        val result = SpannableStringBuilder(icon).append(' ').append(text)
        if (textFont == Font.BOLD || textFont == Font.SEMI_BOLD) {
            result.setSpan(StyleSpan(Typeface.BOLD), icon.length + 1, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
