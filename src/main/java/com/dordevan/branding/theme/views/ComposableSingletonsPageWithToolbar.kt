/*
 * Supplies three composable lambdas for the toolbar page, each created once: a labelled navigation
 * icon, a title text, and an unlabelled navigation icon. All three color their content with the
 * toolbar content color. The title also paints the toolbar background behind itself and takes its
 * padding and font size from Sizes. Being internal, they can only be handed to the toolbar from
 * inside this module.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R

// Composable lambdas of PageWithToolbar.kt kept as singletons
object ComposableSingletonsPageWithToolbar {
    internal val navigationIcon = composableLambdaInstance(
        -1447096451, false,
        @Composable {
            Icon(
                painter = painterResource(R.drawable.ic_navigation),
                contentDescription = stringResource(R.string.navigation_icon_description),
                tint = com.dordevan.branding.theme.BrandColorNames.toolbarContent()
            )
        })

    internal val toolbarTitle = composableLambdaInstance(
        1255398131, false,
        @Composable {
            // Padding comes before background in the modifier chain. The background therefore
            // fills only the area inside the start padding, and the padded strip is left
            // unpainted.
            Text(
                text = stringResource(R.string.toolbar_title),
                modifier = Modifier
                    .padding(start = Sizes.titleHorizontalPadding())
                    .background(BrandedThemeValues.colors.toolbarBackground),
                color = com.dordevan.branding.theme.BrandColorNames.toolbarContent(),
                fontSize = Sizes.titleFontSize()
            )
        })

    internal val decorativeNavigationIcon = composableLambdaInstance(
        -1291069420, false,
        @Composable {
            // A null description marks this icon as decorative for accessibility. Unlike navigationIcon,
            // it takes toolbarIconColor.
            Icon(
                painter = painterResource(R.drawable.ic_navigation),
                contentDescription = null,
                tint = com.dordevan.branding.theme.BrandColorNames.toolbarContent(),
            )
        })

}
