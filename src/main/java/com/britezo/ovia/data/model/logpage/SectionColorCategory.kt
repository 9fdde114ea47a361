package com.britezo.ovia.data.model.logpage

import androidx.annotation.AttrRes
import com.squareup.moshi.Json
import com.britezo.pregnancy.R.attr as ColorAttr

public enum class SectionColorCategory(public val category: String) {
    @Json(name = "blood")
    BLOOD("blood") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.bloodTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.bloodAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.bloodAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.bloodIconColor
    },

    @Json(name = "fertility")
    FERTILITY("fertility") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.fertilityTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.fertilityAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.fertilityAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.fertilityIconColor
    },

    @Json(name = "intimacy")
    INTIMACY("intimacy") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.intimacyTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.intimacyAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.intimacyAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.intimacyIconColor
    },

    @Json(name = "medical")
    MEDICAL("medical") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.medicalTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.medicalAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.medicalAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.medicalIconColor
    },

    @Json(name = "misc")
    MISC("misc") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.miscTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.miscAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.miscAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.miscIconColor
    },

    @Json(name = "pregnancy")
    PREGNANCY("pregnancy") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.pregnancyTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.pregnancyAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.pregnancyAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.pregnancyIconColor
    },

    @Json(name = "sleep-fluid")
    SLEEP_FLUID("sleep-fluid") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.sleepFluidTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.sleepFluidAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.sleepFluidAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.sleepFluidIconColor
    },

    @Json(name = "vice")
    VICE("vice") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.viceTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.viceAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.viceAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.viceIconColor
    },

    @Json(name = "wellness")
    WELLNESS("wellness") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.wellnessTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.wellnessAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.wellnessAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.wellnessIconColor
    },

    @Json(name = "notes")
    NOTES("notes") {
        override val textColorAttr: Int
            @AttrRes
            get() = ColorAttr.notesTextColor

        override val accentDarkColorAttr: Int
            @AttrRes
            get() = ColorAttr.notesAccentDarkColor

        override val accentLightColorAttr: Int
            @AttrRes
            get() = ColorAttr.notesAccentLightColor

        override val iconColorAttr: Int
            @AttrRes
            get() = ColorAttr.notesIconColor
    };

    /**
     * These are theme attribute ids, not colors. Resolve them against the current theme to get the
     * actual color.
     */
    @get:AttrRes
    public abstract val iconColorAttr: Int

    @get:AttrRes
    public abstract val textColorAttr: Int

    @get:AttrRes
    public abstract val accentDarkColorAttr: Int

    @get:AttrRes
    public abstract val accentLightColorAttr: Int
}
