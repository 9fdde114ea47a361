/*
 * Holds one colour scheme per prompt category as resource ids for the title and body backgrounds,
 * the title text, and the primary and secondary buttons. Each category also carries an optional
 * icon and a flag for whether the alert-count background is drawn.
 */
package com.britezo.ovia.data.model.timeline

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.britezo.pregnancy.R

/**
 * Colour set of a timeline prompt (alert), chosen by the prompt's "color_category" (upper-cased).
 */
enum class PromptsColorCategory(
    @ColorRes val titleBgColor: Int,
    @ColorRes val bodyBgColor: Int,
    @ColorRes val titleTextColor: Int,
    @ColorRes val primaryBtnTextColor: Int,
    @ColorRes val primaryBtnBgColor: Int,
    @ColorRes val secondaryBtnTextColor: Int,
    @ColorRes val secondaryBtnBorderColor: Int,
    @DrawableRes val icon: Int?,
    val showAlertCountBg: Boolean,
) {
    /**
     * Has no icon (null) and does not draw the alert-count background.
     */
    STANDARD(
        R.color.alert_standard_title_bg, R.color.alert_standard_body_bg, R.color.alert_standard_title_text,
        R.color.alert_standard_primary_text, R.color.alert_standard_primary_bg,
        R.color.alert_standard_secondary_text, R.color.alert_standard_secondary_border,
        null, false
    ),
    /**
     * Of the two categories, only this one carries an icon and turns the alert-count background
     * on.
     */
    IMPORTANT(
        R.color.alert_important_title_bg, R.color.alert_important_body_bg, R.color.alert_important_title_text,
        R.color.alert_important_primary_text, R.color.alert_important_primary_bg,
        R.color.alert_important_secondary_text, R.color.alert_important_secondary_border,
        R.drawable.ic_alert_important, true
    ),
}
