/*
 * Exposes the screen's sizes as getters that call Sizes on every read, so each access returns the
 * current value rather than a copy.
 */
package com.dordevan.branding.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** The sizes of the safety details screen, read from Sizes. */
object Dimens {
    val bodyFontSize: TextUnit get() = Sizes.bodyFontSize()
    val bodyLineHeight: TextUnit get() = Sizes.bodyLineHeight()
    val contentPadding: Dp get() = Sizes.contentPadding()
    val iconSize: Dp get() = Sizes.iconSize()
    /**
     * nameFontSize and titleFontSize both read Sizes.titleFontSize, so they always match.
     */
    val nameFontSize: TextUnit get() = Sizes.titleFontSize()
    val nameTopPadding: Dp get() = Sizes.spacingMedium()
    val spacingMedium: Dp get() = Sizes.spacingMedium()
    val spacingSmall: Dp get() = Sizes.spacingSmall()
    val titleFontSize: TextUnit get() = Sizes.titleFontSize()
}
