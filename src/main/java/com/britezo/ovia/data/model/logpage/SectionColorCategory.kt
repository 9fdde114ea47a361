/*
 * Lists the color categories a section can carry and maps each one to four theme attributes: text,
 * dark accent, light accent and icon color. Every constant's @Json name matches its category
 * string, so the text read from and written to JSON is the same as the text stored in category.
 * The getters return attribute ids, not colors. Callers must resolve them against the current
 * theme to get the actual color, which lets each theme supply its own palette for a category.
 */
package com.britezo.ovia.data.model.logpage

import androidx.annotation.AttrRes
import com.squareup.moshi.Json
import com.britezo.pregnancy.R

public enum class SectionColorCategory(public val category: String) {
    @Json(name = "blood")
    BLOOD("blood") {
        // Each override returns an R.attr id; if the current theme lacks that attribute, resolving
        // it yields no color.
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.bloodTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.bloodAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.bloodAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.bloodIconColor
    },

    @Json(name = "fertility")
    FERTILITY("fertility") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.fertilityTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.fertilityAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.fertilityAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.fertilityIconColor
    },

    @Json(name = "intimacy")
    INTIMACY("intimacy") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.intimacyTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.intimacyAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.intimacyAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.intimacyIconColor
    },

    @Json(name = "medical")
    MEDICAL("medical") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.medicalTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.medicalAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.medicalAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.medicalIconColor
    },

    /**
     * MISC is the fallback category: Section.colorCategory returns it for a null value, and
     * SectionRowItem uses it as its default.
     */
    @Json(name = "misc")
    MISC("misc") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.miscTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.miscAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.miscAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.miscIconColor
    },

    @Json(name = "pregnancy")
    PREGNANCY("pregnancy") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.pregnancyTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.pregnancyAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.pregnancyAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.pregnancyIconColor
    },

    /**
     * This is the only name with a hyphen. The constant uses an underscore and the attribute names
     * use sleepFluid, so all three spellings must be kept as they are.
     */
    @Json(name = "sleep-fluid")
    SLEEP_FLUID("sleep-fluid") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.sleepFluidTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.sleepFluidAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.sleepFluidAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.sleepFluidIconColor
    },

    @Json(name = "vice")
    VICE("vice") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.viceTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.viceAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.viceAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.viceIconColor
    },

    @Json(name = "wellness")
    WELLNESS("wellness") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.wellnessTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.wellnessAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.wellnessAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.wellnessIconColor
    },

    /**
     * The semicolon after the last constant is required because the enum declares members below
     * it.
     */
    @Json(name = "notes")
    NOTES("notes") {
        override val textColorAttr: Int
            @AttrRes
            get() = R.attr.notesTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = R.attr.notesAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = R.attr.notesAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = R.attr.notesIconColor
    };

    /**
     * Every constant overrides each abstract attribute getter, so adding a constant means
     * supplying all four; Kotlin rejects a constant that omits one.
     */
    @get:AttrRes
    public abstract val iconColorAttr: Int

    /**
     * Resolve this through a theme like the others; passing the raw id to a color setter would
     * treat an attribute id as a color.
     */
    @get:AttrRes
    public abstract val textColorAttr: Int

    /**
     * This is paired with accentLightColorAttr, and each constant points the two at its own Dark
     * and Light attributes.
     */
    @get:AttrRes
    public abstract val accentDarkColorAttr: Int

    @get:AttrRes
    public abstract val accentLightColorAttr: Int
}
