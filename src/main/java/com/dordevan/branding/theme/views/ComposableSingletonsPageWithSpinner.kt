/*
 * Keeps two composable lambdas for the spinner page toolbar, each created once: a navigation icon
 * and a page action icon. Both are labelled from string resources and tinted with the toolbar
 * content color.
 */
package com.dordevan.branding.theme.views

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.britezo.pregnancy.R

// Composable lambdas of PageWithSpinner.kt kept as singletons
object ComposableSingletonsPageWithSpinner {
    /**
     * This lambda is built when the object is first used and then shared by every caller. No size
     * modifier is set, so the icon keeps Icon's default sizing.
     */
    val navigationIcon = composableLambdaInstance(
        -1031671253, false,
        @Composable {
            Icon(
                painter = painterResource(R.drawable.ic_navigation),
                contentDescription = stringResource(R.string.navigation_icon_description),
                tint = com.dordevan.branding.theme.BrandColorNames.toolbarContent()
            )
        })

    /**
     * Uses the same toolbar content tint as navigationIcon, so both toolbar icons match.
     */
    val pageActionIcon = composableLambdaInstance(
        -863712926, false,
        @Composable {
            Icon(
                painter = painterResource(R.drawable.ic_page_action),
                contentDescription = stringResource(R.string.page_action_description),
                tint = com.dordevan.branding.theme.BrandColorNames.toolbarContent()
            )
        })
}
