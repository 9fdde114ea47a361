/*
 * Shows the pregnancy safety page for a medication in Compose. The Medication and a description
 * string come from intent extras; the medication's category letter then picks the color and icon,
 * and the page is flagged safe only for the A/B case. The result is passed as a SafetyDetailsModel
 * to SafetyDetailsScreen inside a toolbar page that closes through onBackPressed.
 */
package com.britezo.pregnancy.ui.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Secondary
import com.dordevan.branding.theme.views.PageWithToolbar
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.Medication
import com.britezo.pregnancy.model.SafetyDetailsModel
import com.britezo.pregnancy.ui.view.SafetyDetailsScreen

class MedicationInfoActivity : BaseOviaActivity() {

    companion object {
        private const val EXTRA_MEDICATION = "extra_medication"
        private const val EXTRA_DESCRIPTION = "extra_description"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the extra, a placeholder with id -1 and an empty name and category is used, so
        // the title is blank and the else branch below applies.
        val medication: Medication =
            intent.getParcelableExtra(EXTRA_MEDICATION) ?: Medication(
                -1,
                "",
                ""
            )
        // Destructuring takes Medication's second and third components as name and category and
        // skips the first.
        val (_, name, category) = medication
        val likeDescription = intent.getStringExtra(
            EXTRA_DESCRIPTION
        ) ?: ""
        // SafetyDetailsScreen joins the label and the category by a single space. With an empty
        // category the header ends in that trailing space.
        val headerText = R.string.category

        setContent {
            AppTheme {
                PageWithToolbar(
                    screenTitle = name,
                    closePage = { onBackPressed() }
                ) {
                    // Color and icon follow the medication's pregnancy category
                    val icon: Int?
                    val color = when {
                        // Matching ignores case, so "b" counts like "B".
                        category.equals("A", ignoreCase = true) || category.equals(
                            "B",
                            ignoreCase = true
                        ) -> {
                            icon = R.drawable.ic_medications_white_small
                            BrandedThemeValues.colors.info
                        }

                        category.equals("C", ignoreCase = true) -> {
                            icon = R.drawable.ic_warning
                            BrandedThemeValues.colors.warning
                        }

                        category.equals("D", ignoreCase = true) ||
                                category.equals("X", ignoreCase = true) -> {
                            icon = R.drawable.ic_warning
                            BrandedThemeValues.colors.error
                        }

                        else -> {
                            icon = null
                            Secondary
                        }
                    }

                    // isSafe is derived from the icon rather than the letter, so it is true only
                    // in the A/B branch; changing that branch's icon would also change the flag.
                    SafetyDetailsScreen(
                        SafetyDetailsModel(
                            name,
                            likeDescription,
                            headerText,
                            color,
                            icon,
                            isSafe = icon == R.drawable.ic_medications_white_small,
                            medicationCategory = category
                        )
                    )
                }
            }
        }
    }

}
