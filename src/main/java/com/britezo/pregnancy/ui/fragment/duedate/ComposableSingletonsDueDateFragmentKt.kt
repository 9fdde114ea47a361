/*
 * Holds one shared composable lambda that draws the ic_question drawable as an icon, with a
 * localized content description and the brand icon tint.
 */
package com.britezo.pregnancy.ui.fragment.duedate

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.britezo.pregnancy.R

internal object ComposableSingletonsDueDateFragmentKt {
    /**
     * Being a val in an object, this lambda is created once and the same instance is reused on
     * every composition.
     */
    val dueDateIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_question),
            contentDescription = stringResource(R.string.calculate_due_date_question),
            tint = BrandColorNames.iconTint()
        )
    }
}
