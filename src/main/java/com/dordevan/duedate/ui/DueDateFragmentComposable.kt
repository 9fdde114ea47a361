/*
 * Holds a composable lambda that draws the due-date icon with a localized content description for
 * accessibility. Its tint comes from the brand icon colour, so it follows the app's branding
 * theme.
 */
package com.dordevan.duedate.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

internal val DueDateFragmentComposable: @Composable () -> Unit = {
    Icon(
        painter = painterResource(
            id = R.drawable.dueDateIcon,
        ),
        contentDescription = stringResource(
            id = R.string.dueDateIconDescription,
        ),
        tint = BrandColorNames.iconTint(),
    )
}
