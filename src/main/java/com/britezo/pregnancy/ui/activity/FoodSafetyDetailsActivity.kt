/*
 * Shows the safety page for one food in Compose, built from intent extras holding the food's name,
 * an optional category and an optional list of nutrient details. The category decides the page's
 * state: an empty or absent category yields the safe header, success color and checkmark, while
 * any text yields the not recommended header, error color and warning icon. Everything is gathered
 * into a SafetyDetailsModel that SafetyDetailsScreen renders under a toolbar.
 */
package com.britezo.pregnancy.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.views.PageWithToolbar
import com.dordevan.lookuptools.data.caching.NutrientDetails
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.FoodSafetyDetailData
import com.britezo.pregnancy.model.SafetyDetailsModel
import com.britezo.pregnancy.ui.view.SafetyDetailsScreen

class FoodSafetyDetailsActivity : BaseOviaActivity() {

    companion object {
        /**
         * Keys for the intent extras read in onCreate; a launcher must put values under these same
         * strings or the page falls back to its defaults.
         */
        private const val EXTRA_NAME = "name"
        private const val EXTRA_CATEGORY = "category"
        private const val EXTRA_DETAILS = "details"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing name leaves the toolbar title empty.
        val name = intent.getStringExtra(EXTRA_NAME) ?: ""
        val category = intent.getStringExtra(EXTRA_CATEGORY)
        // This is null when the extra is absent; SafetyDetailsModel then gets no nutrients.
        val details = intent.getParcelableArrayListExtra<FoodSafetyDetailData>(EXTRA_DETAILS)

        setContent {
            AppTheme {
                PageWithToolbar(
                    screenTitle = name,
                    closePage = { onBackPressed() }
                ) { contentPadding ->

                    // A food without a category is considered safe to eat
                    val likeDescription: String
                    val headerText: Int
                    val color: Color
                    val icon: Int
                    if (category.isNullOrEmpty()) {
                        likeDescription = getString(R.string.additional_information_not_available)
                        headerText = R.string.safe_to_eat
                        color = BrandedThemeValues.colors.success
                        icon = R.drawable.ic_checkmark_safe_white
                    } else {
                        // The category text itself becomes the description.
                        likeDescription = category
                        headerText = R.string.not_recommended
                        color = BrandedThemeValues.colors.error
                        icon = R.drawable.ic_warning
                    }

                    // Each detail is copied into a NutrientDetails of its id, name and text, and
                    // the final argument repeats the empty-category test as the safe flag.
                    SafetyDetailsScreen(SafetyDetailsModel(
                        name,
                        likeDescription,
                        headerText,
                        color,
                        icon,
                        details?.map { NutrientDetails(it.nutrientId, it.name, it.text) },
                        category.isNullOrEmpty()
                    ))
                }
            }
        }
    }

}
