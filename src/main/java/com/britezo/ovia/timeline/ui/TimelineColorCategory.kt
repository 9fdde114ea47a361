/*
 * Maps a timeline card's colour category to a fixed set of colour resources, one for each part of
 * the card. Moshi picks a value straight from JSON through each value's @Json name. Code holding a
 * raw string looks the value up instead: from gives null for a null or unknown string, and
 * fromString falls back to GENERAL.
 */
package com.britezo.ovia.timeline.ui

import androidx.annotation.ColorRes
import com.britezo.pregnancy.R
import com.squareup.moshi.Json

/**
 * Colour set of a timeline card, chosen by the card's "color_category" (its [category] string).
 * Each value is a colour resource.
 */
enum class TimelineColorCategory(
    val category: String,
    @ColorRes val titleColor: Int,
    @ColorRes val subtitleColor: Int,
    @ColorRes val textColor: Int,
    @ColorRes val secondaryTitle: Int,
    @ColorRes val linkColor: Int,
    @ColorRes val backgroundColor: Int,
    @ColorRes val authorBackgroundColor: Int,
    @ColorRes val authorTextColor: Int,
    @ColorRes val iconColor: Int,
    @ColorRes val iconBackgroundColor: Int,
    @ColorRes val buttonBackgroundColor: Int,
    @ColorRes val buttonTextColor: Int,
    @ColorRes val actionsColor: Int,
    @ColorRes val actionsActivatedColor: Int,
) {
    @Json(name = "general")
    GENERAL(
        "general",
        R.color.timeline_general_title, R.color.timeline_general_subtitle, R.color.timeline_general_text,
        R.color.timeline_general_subtitle, R.color.timeline_general_link, R.color.timeline_general_background,
        R.color.timeline_general_author_background, R.color.timeline_general_author_text,
        R.color.timeline_general_icon, R.color.timeline_general_icon_background,
        R.color.timeline_general_button_background, R.color.timeline_general_button_text,
        R.color.timeline_general_actions, R.color.timeline_general_actions_activated
    ),

    /**
     * Laid out like GENERAL. Because from also accepts the enum name, "OVATION_PREGNANCY" and
     * "ovation_pregnancy" both give this value, whatever their case.
     */
    @Json(name = "ovation_pregnancy")
    OVATION_PREGNANCY(
        "ovation_pregnancy",
        R.color.timeline_ovation_title, R.color.timeline_ovation_subtitle, R.color.timeline_ovation_text,
        R.color.timeline_ovation_subtitle, R.color.timeline_ovation_link, R.color.timeline_ovation_background,
        R.color.timeline_ovation_author_background, R.color.timeline_ovation_author_text,
        R.color.timeline_ovation_icon, R.color.timeline_ovation_icon_background,
        R.color.timeline_ovation_button_background, R.color.timeline_ovation_button_text,
        R.color.timeline_ovation_actions, R.color.timeline_ovation_actions_activated
    );

    /**
     * For example, from("General") matches GENERAL by category, ignoring case. from("blue")
     * returns null, and fromString("blue") turns that null into GENERAL.
     */
    companion object {
        /** The value whose [category] (or name) is [category], ignoring case; null when none is. */
        @JvmStatic
        fun from(category: String?): TimelineColorCategory? =
            if (category == null) null
            else entries.firstOrNull { it.category.equals(category, true) || it.name.equals(category, true) }

        /** Like [from], with [GENERAL] for an unknown category. */
        @JvmStatic
        fun fromString(category: String): TimelineColorCategory = from(category) ?: GENERAL
    }
}
