/*
 * Provides the brand's switch colours and a labelled switch row. The row reports each change to
 * the caller, which keeps the checked state.
 */
package com.dordevan.branding.theme.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.BrandColorNames

/** The brand's switch colours: the thumb and track take the primary colour when on. */
@Composable
fun brandSwitchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = BrandColorNames.primary(),
    checkedTrackColor = BrandColorNames.primary(),
    uncheckedThumbColor = BrandColorNames.background(),
    uncheckedTrackColor = BrandColorNames.inactive(),
)

/** A labelled switch row: the label fills the row and the whole row toggles the switch. */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    text: String = "",
    enabled: Boolean = true,
    textStyle: TextStyle = BrandedThemeValues.typography.bodyBase.default,
) {
    // toggleable reports !checked through onCheckedChange. When enabled is false, the row ignores
    // taps and the switch is drawn in its disabled colours.
    Row(
        modifier = modifier.toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the label take the row's free width, which pushes the switch to the end.
        // The space is taken even with the empty default text.
        Text(text = text, style = textStyle, modifier = Modifier.weight(1f).padding(end = 8.dp))
        // onCheckedChange is null, so the switch takes no taps of its own; the row's toggleable
        // handles them.
        androidx.compose.material.Switch(checked = checked, onCheckedChange = null, enabled = enabled, colors = brandSwitchColors())
    }
}
