/*
 * Draws one option of a radio group. The caller keeps track of which option is selected and
 * decides in onClick what a tap changes.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/** A labelled radio button row in the brand colour; the whole row selects it. */
@Composable
fun PrimaryRadioButton(
    text: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // selectable runs onClick on each tap, including a tap on the row that is already selected.
    // The padding after it widens the touch target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(selected = isSelected, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null, so only the row handles taps and the button just mirrors isSelected.
        RadioButton(
            selected = isSelected,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = BrandColorNames.primary()),
        )
        Text(text = text, color = BrandColorNames.primaryText(), modifier = Modifier.padding(start = Sizes.spacingSmall()))
    }
}
