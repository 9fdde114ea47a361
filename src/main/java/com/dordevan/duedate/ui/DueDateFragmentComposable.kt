package com.dordevan.duedate.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R.drawable as Drawables
import com.britezo.pregnancy.R.string as Strings

/**
 * Decorative icon; the description string gives screen readers a label, and the tint comes from
 * the branding theme.
 */
internal val DueDateFragmentComposable: @Composable () -> Unit = {
    Icon(
        painter = painterResource(
            id = Drawables.dueDateIcon,
        ),
        contentDescription = stringResource(
            id = Strings.dueDateIconDescription,
        ),
        tint = BrandColorNames.iconTint(),
    )
}
