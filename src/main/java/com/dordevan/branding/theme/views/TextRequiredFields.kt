/*
 * Shows the required-fields note, with separate wording that screen readers speak.
 */
package com.dordevan.branding.theme.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R

/** The note above a form that fields marked with an asterisk are required. */
@Composable
fun textRequiredFields(modifier: Modifier = Modifier) {
    // Read outside the semantics block because stringResource is composable and the block is not.
    // Screen readers speak this description in place of the visible text.
    val description = stringResource(R.string.required_fields_description)
    Text(
        text = stringResource(R.string.required_fields),
        color = BrandColorNames.secondaryText(),
        fontSize = Sizes.fontSizeSmall(),
        modifier = modifier.semantics { contentDescription = description },
    )
}
