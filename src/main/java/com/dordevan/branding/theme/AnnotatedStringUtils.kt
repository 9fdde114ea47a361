/*
 * Builds Compose AnnotatedString labels: a required label with an asterisk, an optional hint
 * formatted from a string resource with Phrase, and text with bold parts. Each builder appends
 * plain text, optionally under a base style, and then lays weight or color styles over character
 * ranges of that same text. This means ranges must be measured against the final appended string.
 * Each style push is paired with a pop in a finally block, so the builder's style stack stays
 * balanced.
 */
package com.dordevan.branding.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.BrandColorNames
import com.squareup.phrase.Phrase

/**
 * Appends the text and then one asterisk in the brand asterisk color; with asterisk false the
 * result is the unstyled text alone.
 */
fun buildRequiredLabel(text: String, asterisk: Boolean = true): AnnotatedString {
    return AnnotatedString.Builder().apply {
        append(text)
        if (asterisk) {
            val style = SpanStyle(color = BrandColorNames.asteriskColor())
            val index = pushStyle(style)
            try {
                append(text = "*")
            } finally {
                pop(index)
            }
        }
    }.toAnnotatedString()
}

@Composable
fun AnnotatedString.appendOptional(): AnnotatedString {
    // Only the plain text is passed on, so any styles or annotations on the receiver are not kept
    // in the result.
    val textHint = text.appendOptional()
    return AnnotatedString.Builder().apply {
        append(text = textHint)
    }.toAnnotatedString()
}

@Composable
fun String.appendOptional(): String {
    val context = LocalContext.current
    return Phrase.from(context, R.string.optionalHintFormat)
        .put("hint", this).format().toString()
}

@Composable
fun getRegularAndBoldText(
    regularText:String, boldText: String, style: SpanStyle = AppTypography.titleStyle().toSpanStyle()
): AnnotatedString{

    return AnnotatedString.Builder().apply {

        // The replacement starts where the first marker stood, so the marker's index in
        // regularText is also where boldText begins in s. For "Due in [bold]" with "3 weeks", bold
        // covers 7 until 14, and only that first position is bolded.
        val s: String = regularText.replace(
            oldValue = "[bold]",
            newValue = boldText,
            ignoreCase = false
        )
        val index = pushStyle(style)
        try {
            append(s)
        } finally {
            pop(index)
        }
        if (regularText.contains("[bold]")){
            val bStart: Int = regularText.indexOf(string = "[bold]")
            addStyle(
                style = style.copy(
                    fontWeight = FontWeight.Bold
                ),
                start = bStart,
                end = bStart + boldText.length
            )
        }
    }.toAnnotatedString()
}
@Composable
fun buildContentWithBoldText(
    text: String,
    textToBold: Array<String>,
    style: SpanStyle = AppTypography.titleStyle().toSpanStyle(),
    textFontWeight: FontWeight = FontWeight.Bold
): AnnotatedString {
    // This style sets only the weight, so it merges over the base style rather than replacing its
    // font or color.
    val boldStyle = SpanStyle(fontWeight = textFontWeight)
    val resultAnnotated = AnnotatedString.Builder().apply {

        val index = pushStyle(style)
        try {
            append(text)
        } finally {
            pop(index)
        }

        textToBold.forEach {
            // Only the first occurrence of each entry is bolded, and entries not found (index -1)
            // are skipped; "world" in "Hello world" gives 6 until 11.
            val startIndex = text.indexOf(it)
            val endIndex = startIndex + it.length

            if (startIndex != -1) {
                addStyle(style = boldStyle, start = startIndex, end = endIndex)
            }
        }
    }.toAnnotatedString()
    return resultAnnotated
}

/** A field's label marked optional (the birth report's fields call it by this name). */
@Composable
fun formatOptionalHint(text: String): String = text.appendOptional()
