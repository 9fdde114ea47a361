package com.britezo.fonts

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.spans.CustomTypefaceSpan

/** Text made of an icon and a message, each in its own font. */
object FontSpans {
    /** The icon (a string resource in [iconFont]) then a space and [text] in [textFont]. */
    fun styled(iconRes: Int, iconFont: Font, text: String, context: Context, textFont: Font): CharSequence {
        val icon = context.getString(iconRes)
        val result = SpannableStringBuilder(icon).append(' ').append(text)
        result.setSpan(CustomTypefaceSpan(context, iconFont), 0, icon.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (textFont == Font.BOLD || textFont == Font.SEMI_BOLD) {
            result.setSpan(StyleSpan(Typeface.BOLD), icon.length + 1, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
