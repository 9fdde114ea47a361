/*
 * Holds shared theme helpers: 200 ms fade transitions, link annotations and click lookup,
 * channel-wise darkening and lightening of colors, conversion of Android Spanned text into an
 * AnnotatedString, and unpacking of a packed ARGB int. appendLink and handleLinkClick work as a
 * pair. Each link is tagged with its own uri, so a click can be resolved either by that tag or by
 * whatever annotation lies at the tapped offset. The color helpers change only red, green and blue
 * and keep alpha as given.
 */
package com.dordevan.branding.theme

import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.dordevan.branding.theme.BrandColorNames

/**
 * Created once and returned by the public getter, so every caller shares the same fade-in spec.
 */
private val FadeIn = fadeIn(animationSpec = tween(durationMillis = 200))

val fadeIn: EnterTransition
    get() = FadeIn

private val FadeOut = fadeOut(animationSpec = tween(durationMillis = 200))

val fadeOut: ExitTransition
    get() = FadeOut

@OptIn(ExperimentalTextApi::class)
fun AnnotatedString.Builder.appendLink(linkText: String, uri: String) {
    // The uri doubles as the tag so handleLinkClick can filter by it, while the URL annotation
    // beside it lets link-aware text treat the range as a link. The two pops close both
    // annotations right after linkText, so they cover exactly that text.
    pushStringAnnotation(tag = uri, annotation = uri)
    pushUrlAnnotation(UrlAnnotation(uri))
    append(text = linkText)
    pop()
    pop()
}

/**
 * Scales the channel by (1 - factor): 0.5 with factor 0.2 gives 0.4, and any factor above 1 clamps
 * to 0.
 */
private fun darkenChannel(channel: Float, factor: Float): Float = maxOf(channel - (channel * factor), 0f)

/**
 * darken() - This method darkens a given color by a specific factor.
 * @param color: The color to be darkened.
 * @param factor: Determines how much darker your new color will be.
 * */
fun darken(color: Color, factor: Float): Color {
    val alpha: Float = color.alpha
    val r: Float = darkenChannel(channel = color.red, factor = factor)
    val g: Float = darkenChannel(channel = color.green, factor = factor)
    val b: Float = darkenChannel(channel = color.blue, factor = factor)
    return Color(r, g, b, alpha)
}

/**
 * Scales the channel by (1 + factor) and caps it at 1: 0.6 with factor 0.5 gives 0.9. A zero
 * channel stays zero, so pure black comes back unchanged.
 */
private fun lightenChannel(channel: Float, factor: Float): Float = minOf(channel + (channel * factor), 1f)

/**
 * lighten() - This method lightens a given color by a specific factor.
 * @param color: The color to be lightened.
 * @param factor: Determines how much lighter your new color will be.
 * */
fun lighten(color: Color, factor: Float): Color {
    val alpha: Float = color.alpha
    val r: Float = lightenChannel(channel = color.red, factor = factor)
    val g: Float = lightenChannel(channel = color.green, factor = factor)
    val b: Float = lightenChannel(channel = color.blue, factor = factor)
    return Color(r, g, b, alpha)
}



fun AnnotatedString.handleLinkClick(
    uri: String = "", offset: Int, onClick: (Any?) -> Unit
) {
    // A non-empty uri matches only annotations tagged with it, while an empty one takes the first
    // string annotation of any tag at the offset. onClick is not called when no annotation covers
    // the offset.
    if (uri.isNotEmpty()) {
        getStringAnnotations(tag = uri, start = offset, end = offset).firstOrNull()
            ?.let { onClick(it.item) }
    } else {
        getStringAnnotations(offset, offset).firstOrNull()
            ?.let { onClick(it.item) }

    }
}

/**
 * Converts a [CharSequence] into an [AnnotatedString], mapping [StyleSpan] and [URLSpan]
 * spans to span styles and URL annotations; other spans get an empty style.
 */
@Suppress("DEPRECATION")
@OptIn(ExperimentalTextApi::class)
fun spannedToAnnotatedString(
    text: CharSequence,
): AnnotatedString = if (text is Spanned) {
    buildAnnotatedString {
        // The plain text is appended once and each span is then laid over its own start and end
        // range, so the source's span offsets line up with the result.
        append(text.toString())
        text.getSpans(0, text.length, Any::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)

            when (span) {
                is android.text.style.StyleSpan -> when (span.style) {
                    android.graphics.Typeface.NORMAL -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Normal,
                            fontFamily = AppTypography.getPrimaryFontFamily()
                        ), start = start, end = end
                    )

                    android.graphics.Typeface.BOLD -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Normal,
                            fontFamily = AppTypography.getPrimaryFontFamily()
                        ), start = start, end = end
                    )

                    android.graphics.Typeface.ITALIC -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Italic,
                            fontFamily = AppTypography.getPrimaryFontFamily()
                        ), start = start, end = end
                    )
                }
                is URLSpan -> {
                    addStyle(
                        style = SpanStyle(
                            color = BrandColorNames.linkColor(),
                            textDecoration = TextDecoration.Underline
                        ), start = start, end = end
                    )
                    // The URL annotation covers the same range as the link color and underline, so
                    // the text both looks and acts like a link.
                    addUrlAnnotation(UrlAnnotation(span.url), start = start, end = end)
                }
                else -> addStyle(
                    style = SpanStyle(),
                    start = start,
                    end = end
                )
            }
        }
    }
} else {
    AnnotatedString(text.toString())
}

fun argbToColor(argb: Int): Color {
    // Each shift brings one byte to the bottom and the mask keeps it in 0..255. For the bits
    // 0x80FF0000 this gives alpha 128, red 255, and green and blue 0.
    val red = (argb shr 16) and 0xFF
    val green = (argb shr 8) and 0xFF
    val blue = argb and 0xFF
    val alpha = (argb shr 24) and 0xFF
    return Color(
        red = red,
        green = green,
        blue = blue,
        alpha = alpha
    )
}
