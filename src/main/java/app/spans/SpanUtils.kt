/*
 * Builds SpannableStrings that style parts of a text by finding each target substring with indexOf
 * and attaching a span over it: a foreground colour, a CustomTypefaceSpan weight or a relative
 * size. Only the first occurrence of each target is styled. colorize and createHintSpan delegate
 * to createColorSpan, while colorWords and resizeText add spans to the object they are given and
 * return that same object, so several calls can stack spans on one text.
 */
package app.spans

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font

/**
 * A utilities class that lets you create spannable strings specially shaped for your desire
 */
object SpanUtils {

    /**
     * Colours the first occurrence of textToColor, covering the range from its start up to start
     * plus its length, with the colour resource resolved through the context.
     */
    fun createColorSpan(context: Context, fullText: String, textToColor: String, colorRes: Int): SpannableString {
        val s = SpannableString(fullText)
        val textStart = fullText.indexOf(textToColor)
        val textLength = textToColor.length
        s.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            textStart,
            textStart + textLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return s
    }

    /** The whole text in the given colour. */
    fun colorize(context: Context, text: String, colorRes: Int): SpannableString =
        createColorSpan(context, text, text, colorRes)

    /**
     * When regularText holds the "[bold]" marker, every marker is replaced by boldText; otherwise
     * boldText is appended. The span covers the first place boldText appears in the result. For
     * example, "Hi [bold]!" with "Sam" gives "Hi Sam!", bold from 3 to 6.
     */
    fun createBoldSpan(context: Context?, regularText: String, boldText: String): Spannable {
        val spannableFullText: Spannable = if (regularText.contains("[bold]")) {
            SpannableString(regularText.replace("[bold]", boldText))
        } else {
            SpannableString(regularText + boldText)
        }
        val start = spannableFullText.toString().indexOf(boldText)
        val end = start + boldText.length
        spannableFullText.setSpan(CustomTypefaceSpan(context, Font.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableFullText
    }

    /**
     * Each word gets its own span on its first occurrence only, and words not found are skipped by
     * the range check. INCLUSIVE_INCLUSIVE lets a span grow over text later inserted at either
     * edge.
     */
    fun createBoldWordsSpan(
        context: Context?,
        regularText: String,
        boldWords: List<String>,
        weight: Font = Font.BOLD
    ): Spannable {
        val spannableFullText: Spannable = SpannableString(regularText)
        for (boldText in boldWords) {
            val start = spannableFullText.toString().indexOf(boldText)
            val end = start + boldText.length
            if ((start >= 0 && end <= regularText.length)) {
                spannableFullText.setSpan(
                    CustomTypefaceSpan(context, weight),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        return spannableFullText
    }

    /**
     * Adds a colour span to the first occurrence of each word found in the given Spannable,
     * skipping any that are absent.
     */
    fun colorWords(context: Context, spannableFullText: Spannable, coloredWords: List<String>, colorRes: Int): Spannable {
        for (colorText in coloredWords) {
            val start = spannableFullText.toString().indexOf(colorText)
            val end = start + colorText.length
            if ((start >= 0 && end <= spannableFullText.length)) {
                spannableFullText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableFullText
    }

    fun createHintSpan(context: Context, hint: String, colorRes: Int): SpannableString {
        // Appends an asterisk and colours only it: "Email" becomes "Email*" with the colour on 5
        // to 6.
        return createColorSpan(context, "$hint*", "*", colorRes)
    }

    fun resizeText(fullText: SpannableString, textToResize: String, multiplier: Float): SpannableString {
        val textStart = fullText.indexOf(textToResize)
        val textLength = textToResize.length
        // Scales the first occurrence by multiplier relative to the current text size, so 1.5
        // means one and a half times as large.
        fullText.setSpan(RelativeSizeSpan(multiplier), textStart, textStart + textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return fullText
    }

    // Turns the last four hex digits of a longer string into the single character they encode
    fun lastUnicodeChar(s: String?): String {
        // A null input gives the empty string, and an input of four characters or fewer is
        // returned unchanged.
        var lastUnicodeChar = ""
        if (s != null) {
            lastUnicodeChar = s
            if (s.length > 4) {
                // For example, a string ending in "0041" parses to 0x41 (65), which becomes a
                // one-character string.
                lastUnicodeChar = "" + s.substring(s.length - 4).toInt(16).toChar()
            }
        }
        return lastUnicodeChar
    }
}
