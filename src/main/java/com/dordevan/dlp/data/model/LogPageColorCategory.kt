/*
 * Lists the log-page color categories, each with its serialized string, and maps each one to
 * themed accent, icon and text colors. Moshi reads and writes the constants by their @Json names,
 * which match the category strings. No adapter is generated, so Moshi's built-in enum adapter
 * handles them by reflection. All four color getters are @Composable because they read
 * BrandedThemeValues.colors, so they can only be read from composable code. Each getter is an
 * exhaustive when, so a new category will not compile until it has a color in all four.
 */
package com.dordevan.dlp.data.model

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.BrandedThemeValues
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = false)
public enum class LogPageColorCategory(
    public val category: String
) {
    @Json(name = "blood")
    BLOOD("blood"),

    @Json(name = "fertility")
    FERTILITY("fertility"),

    @Json(name = "intimacy")
    INTIMACY("intimacy"),

    @Json(name = "medical")
    MEDICAL("medical"),

    @Json(name = "misc")
    MISC("misc"),

    @Json(name = "pregnancy")
    PREGNANCY("pregnancy"),

    @Json(name = "sleep-fluid")
    SLEEP_FLUID("sleep-fluid"),

    @Json(name = "vice")
    VICE("vice"),

    @Json(name = "wellness")
    WELLNESS("wellness"),

    @Json(name = "notes")
    NOTES("notes");

    /**
     * Gives the darker accent shade for this category, taken from the current branded theme.
     */
    public val accentDark: Color
        @Composable get() = when (this) {
                BLOOD -> BrandedThemeValues.colors.bloodAccentDark
                FERTILITY -> BrandedThemeValues.colors.fertilityAccentDark
                INTIMACY -> BrandedThemeValues.colors.intimacyAccentDark
                MEDICAL -> BrandedThemeValues.colors.medicalAccentDark
                MISC -> BrandedThemeValues.colors.miscAccentDark
                PREGNANCY -> BrandedThemeValues.colors.pregnancyAccentDark
                SLEEP_FLUID -> BrandedThemeValues.colors.sleepFluidAccentDark
                VICE -> BrandedThemeValues.colors.viceAccentDark
                WELLNESS -> BrandedThemeValues.colors.wellnessAccentDark
                NOTES -> BrandedThemeValues.colors.notesAccentDark
            }

    /**
     * Gives the lighter accent counterpart, chosen the same way.
     */
    public val accentLight: Color
        @Composable get() = when (this) {
        BLOOD -> BrandedThemeValues.colors.bloodAccentLight
        FERTILITY -> BrandedThemeValues.colors.fertilityAccentLight
        INTIMACY -> BrandedThemeValues.colors.intimacyAccentLight
        MEDICAL -> BrandedThemeValues.colors.medicalAccentLight
        MISC -> BrandedThemeValues.colors.miscAccentLight
        PREGNANCY -> BrandedThemeValues.colors.pregnancyAccentLight
        SLEEP_FLUID -> BrandedThemeValues.colors.sleepFluidAccentLight
        VICE -> BrandedThemeValues.colors.viceAccentLight
        WELLNESS -> BrandedThemeValues.colors.wellnessAccentLight
        NOTES -> BrandedThemeValues.colors.notesAccentLight
    }

    /**
     * Gives the color used to tint this category's icon.
     */
    public val icon: Color
        @Composable get() = when (this) {
            BLOOD -> BrandedThemeValues.colors.bloodIcon
            FERTILITY -> BrandedThemeValues.colors.fertilityIcon
            INTIMACY -> BrandedThemeValues.colors.intimacyIcon
            MEDICAL -> BrandedThemeValues.colors.medicalIcon
            MISC -> BrandedThemeValues.colors.miscIcon
            PREGNANCY -> BrandedThemeValues.colors.pregnancyIcon
            SLEEP_FLUID -> BrandedThemeValues.colors.sleepFluidIcon
            VICE -> BrandedThemeValues.colors.viceIcon
            WELLNESS -> BrandedThemeValues.colors.wellnessIcon
            NOTES -> BrandedThemeValues.colors.notesIcon
        }

    /**
     * Gives the color used for this category's text.
     */
    public val text: Color
        @Composable get() = when (this) {
        BLOOD -> BrandedThemeValues.colors.bloodText
        FERTILITY -> BrandedThemeValues.colors.fertilityText
        INTIMACY -> BrandedThemeValues.colors.intimacyText
        MEDICAL -> BrandedThemeValues.colors.medicalText
        MISC -> BrandedThemeValues.colors.miscText
        PREGNANCY -> BrandedThemeValues.colors.pregnancyText
        SLEEP_FLUID -> BrandedThemeValues.colors.sleepFluidText
        VICE -> BrandedThemeValues.colors.viceText
        WELLNESS -> BrandedThemeValues.colors.wellnessText
        NOTES -> BrandedThemeValues.colors.notesText
    }
}
