/*
 * Builds a fixed set of Compose text styles for the brand theme, each a constructor parameter
 * whose default pulls its font family from AppTypography and its color from BrandColorNames. The
 * graphic, display and heading tiers are single styles. The four body and caption tiers are nested
 * holders whose semi-bold and underlined variants are copies of one base style. The class body
 * then assembles semanticTypography and labels from whatever values the constructor ended up with,
 * so overriding a parameter also changes those groupings.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.dordevan.branding.theme.BrandColorNames

/**
 * Each style reads its color from BrandColorNames when this instance is built, not when the text is
 * drawn. Display and heading styles share the sizes 30, 22 and 20 sp. They differ only in color
 * source, weight and font family.
 */
class Typography(
    val graphicLarge: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 64.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),
    val graphicMedium: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 50.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),
    val graphicSmall: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 40.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),
    val displayExtraLarge: TextStyle =
        TextStyle(
            color = BrandColorNames.displayText(),
            fontSize = 30.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppTypography.getSecondaryFontFamily(),
        ),
    val displayLarge: TextStyle =
        TextStyle(
            color = BrandColorNames.displayText(),
            fontSize = 22.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppTypography.getSecondaryFontFamily(),
        ),
    val displayMedium: TextStyle =
        TextStyle(
            color = BrandColorNames.displayText(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppTypography.getSecondaryFontFamily(),
        ),
    val displaySmall: TextStyle =
        TextStyle(
            color = BrandColorNames.displayText(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppTypography.getSecondaryFontFamily(),
        ),

    val headingLarge: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 30.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),
    val headingMedium: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),
    val headingSmall: TextStyle =
        TextStyle(
            color = BrandColorNames.primaryText(),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppTypography.getPrimaryFontFamily(),
        ),

    val bodyLarge: BodyLargeStyle = BodyLargeStyle(),
    val bodyBase: BodyBaseStyle = BodyBaseStyle(),
    val bodySmall: BodySmallStyle = BodySmallStyle(),
    val caption: CaptionStyle = CaptionStyle(),
) {
    /** Styles by their role in a screen, read by the settings lists: headers and body text. */
    class SemanticTypography(val header3: TextStyle, val bodyText1: TextStyle)
    // Because this runs after the constructor parameters are set, header3 is whatever headingSmall
    // was passed (by default 20 sp SemiBold primary text) and bodyText1 is bodyBase.default (by
    // default 16 sp Medium). The same TextStyle instances are shared, not rebuilt.
    val semanticTypography: SemanticTypography = SemanticTypography(headingSmall, bodyBase.default)

    /** Row labels: primary rows in the body style, secondary rows in the small secondary style. */
    class Labels(val primary: TextStyle, val secondary: TextStyle)
    // primary reuses bodyBase.default as is. secondary keeps bodySmall.default's size, weight and
    // font (by default 14 sp Medium) but replaces only its color with the secondary text color,
    // read when this line runs. A custom bodySmall passed in therefore loses its own color here.
    val labels: Labels = Labels(bodyBase.default, bodySmall.default.copy(color = BrandColorNames.secondaryText()))

    // Kotlin defaults may refer to earlier parameters, so semiBold and underline are copies of
    // whatever default is passed. For example, BodyLargeStyle(default = x) yields semiBold equal
    // to x with SemiBold weight and underline equal to x with an underline, unless those two are
    // also passed. The default here is 18 sp Medium.
    class BodyLargeStyle(
        val default: TextStyle =
            TextStyle(
                color = BrandColorNames.primaryText(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
        val semiBold: TextStyle =
            default.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        val underline: TextStyle =
            default.copy(
                textDecoration = TextDecoration.Underline,
            ),
    )

    // Uses the same derivation as the large tier at 16 sp. Its default is the one style reached
    // through bodyBase, semanticTypography.bodyText1 and labels.primary, so changing it changes
    // all three.
    class BodyBaseStyle(
        val default: TextStyle =
            TextStyle(
                color = BrandColorNames.primaryText(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
        val semiBold: TextStyle =
            default.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        val underline: TextStyle =
            default.copy(
                textDecoration = TextDecoration.Underline,
            ),
    )

    // Uses the same derivation at 14 sp. Its default is also the base that labels.secondary
    // recolors, so size or font changes here carry into that label style too.
    class BodySmallStyle(
        val default: TextStyle =
            TextStyle(
                color = BrandColorNames.primaryText(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
        val semiBold: TextStyle =
            default.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        val underline: TextStyle =
            default.copy(
                textDecoration = TextDecoration.Underline,
            ),
    )

    // The smallest tier at 12 sp, with the same default, semiBold and underline derivation as the
    // body tiers. Within this class, semanticTypography and labels do not draw on it.
    class CaptionStyle(
        val default: TextStyle =
            TextStyle(
                color = BrandColorNames.primaryText(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
        val semiBold: TextStyle =
            default.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        val underline: TextStyle =
            default.copy(
                textDecoration = TextDecoration.Underline,
            ),
    )
}
