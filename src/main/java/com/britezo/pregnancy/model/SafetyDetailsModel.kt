/*
 * Holds one item's safety details for display: name, texts, header string, background colour,
 * optional icon and nutrient details, safety flag and medication category.
 */
package com.britezo.pregnancy.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

import com.dordevan.lookuptools.data.caching.NutrientDetails

class SafetyDetailsModel(
    var name: String,
    val detailsText: String,
    @StringRes val headerText: Int,
    val backgroundColor: Color,
    @DrawableRes val iconRes: Int?,
    var foodDetails: List<NutrientDetails>? = null,
    val isSafe: Boolean,
    val medicationCategory: String = ""
)
