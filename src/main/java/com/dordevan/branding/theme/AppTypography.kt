package com.dordevan.branding.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.BrandColorNames

/**
 * Shared text styles for the brand theme (AppTypography.java in Kotlin, so that the views read
 * its styles and font families as typed values). Each style method builds a new object on every
 * call and reads the current size and colour at that moment.
 */
object AppTypography {
    // The primary family bundles five font resources, including an italic one. The secondary
    // family holds one resource, and here only linkStyle and getSecondaryFontFamily use it.
    private val primaryFontFamily: FontFamily = FontFamily(
        Font(R.font.proxima_n_as_regular),
        Font(R.font.proxima_n_as_light, FontWeight.Light),
        Font(R.font.proxima_n_as_semi_bold, FontWeight.SemiBold),
        Font(R.font.proxima_n_as_bold, FontWeight.Bold),
        Font(R.font.proxima_n_as_regular_italic, style = FontStyle.Italic),
    )
    private val secondaryFontFamily: FontFamily = FontFamily(Font(R.font.proxima_n_as_regular))

    // This colour and size are read once, at initialization, so later changes in BrandColorNames or
    // Sizes never reach getTypography. bodyStyle fills the body1 slot; every other slot keeps the
    // Material default, with the primary family as the default font.
    private val typography: Typography = Typography(
        defaultFontFamily = primaryFontFamily,
        body1 = TextStyle(
            color = BrandColorNames.bodyTextColor(),
            fontSize = Sizes.subtitleFontSize(),
            fontWeight = FontWeight.Normal,
            fontFamily = primaryFontFamily
        )
    )

    fun titleStyle(): TextStyle = TextStyle(
        color = BrandColorNames.primaryTextColor(), fontSize = Sizes.titleFontSize(),
        fontWeight = FontWeight.SemiBold, fontFamily = primaryFontFamily
    )

    fun subtitleStyle(): TextStyle = TextStyle(
        color = BrandColorNames.primaryTextColor(), fontSize = Sizes.subtitleFontSize(),
        fontWeight = FontWeight.SemiBold, fontFamily = primaryFontFamily
    )

    // Same size and colour as titleStyle; only the weight differs.
    fun captionStyle(): TextStyle = TextStyle(
        color = BrandColorNames.primaryTextColor(), fontSize = Sizes.titleFontSize(),
        fontWeight = FontWeight.Normal, fontFamily = primaryFontFamily
    )

    fun bodyStyle(): TextStyle = TextStyle(
        color = BrandColorNames.primaryTextColor(), fontSize = Sizes.bodyFontSize(),
        fontWeight = FontWeight.SemiBold, fontFamily = primaryFontFamily
    )

    // Same size as subtitleStyle but with the label colour.
    fun labelStyle(): TextStyle = TextStyle(
        color = BrandColorNames.labelTextColor(), fontSize = Sizes.subtitleFontSize(),
        fontWeight = FontWeight.SemiBold, fontFamily = primaryFontFamily
    )

    fun buttonStyle(): TextStyle = TextStyle(
        color = BrandColorNames.labelTextColor(), fontSize = Sizes.buttonFontSize(),
        fontWeight = FontWeight.SemiBold, fontFamily = primaryFontFamily
    )

    // No weight is set, so it stays unspecified and is taken from whatever style this one is
    // merged with.
    fun linkStyle(): TextStyle = TextStyle(
        color = BrandColorNames.labelTextColor(), fontSize = Sizes.buttonFontSize(),
        fontFamily = secondaryFontFamily
    )

    fun headlineStyle(): TextStyle = TextStyle(
        color = BrandColorNames.headlineTextColor(), fontSize = Sizes.subtitleFontSize(),
        fontFamily = primaryFontFamily, textDecoration = TextDecoration.Underline
    )

    // This returns a SpanStyle, so it applies to a span inside annotated text rather than to a
    // whole paragraph.
    fun displayStyle(): SpanStyle = SpanStyle(
        color = BrandColorNames.headlineTextColor(), fontSize = Sizes.bodyFontSize(),
        fontFamily = primaryFontFamily, textDecoration = TextDecoration.Underline
    )

    fun getSecondaryFontFamily(): FontFamily = secondaryFontFamily

    fun smallStyle(): TextStyle = TextStyle(
        color = BrandColorNames.smallTextColor(), fontSize = Sizes.subtitleFontSize(),
        fontFamily = primaryFontFamily
    )

    fun getPrimaryFontFamily(): FontFamily = primaryFontFamily

    fun largeStyle(): TextStyle = TextStyle(
        color = BrandColorNames.smallTextColor(), fontSize = Sizes.largeFontSize(),
        fontFamily = primaryFontFamily
    )

    fun getTypography(): Typography = typography
}
