/*
 * Draws the contraction timer icon, loading its drawable and its accessibility description from
 * resources and taking its size and tint from the branding theme.
 */
package com.dordevan.contractiontimer.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.ovia.R

@Suppress("UNUSED")
internal object IconLambda {
    /**
     * As an operator, this lets callers write IconLambda() directly inside composable content.
     */
    @Composable
    operator fun invoke() {
        val icon = painterResource(R.drawable.ic_contraction_timer)
        val iconDescription = stringResource(R.string.contraction_timer_icon)
        Icon(
            painter = icon,
            contentDescription = iconDescription,
            modifier = Modifier.size(Sizes.iconSize()),
            tint = BrandColorNames.iconTint()
        )
    }
}
