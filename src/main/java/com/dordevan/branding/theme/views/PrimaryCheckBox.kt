/*
 * Draws a check box row whose state lives with the caller: isChecked comes in, and each tap
 * reports the opposite value through onCheckedChange.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/** A labelled check box row in the brand colour; the whole row toggles it. */
@Composable
fun PrimaryCheckBox(
    text: String,
    isChecked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit,
) {
    // toggleable calls onCheckedChange(!isChecked). The padding comes after it, so the padded area
    // is part of the touch target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toggleable(value = isChecked, role = Role.Checkbox, onValueChange = onCheckedChange)
            .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onCheckedChange is null, so the box is not a second click target. It takes its state
        // only from the row, which gives screen readers one toggle.
        Checkbox(
            checked = isChecked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = BrandColorNames.primary()),
        )
        Text(text = text, color = BrandColorNames.primaryText(), modifier = Modifier.padding(start = Sizes.spacingSmall()))
    }
}
