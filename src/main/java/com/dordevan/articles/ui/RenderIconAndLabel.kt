/*
 * Draws the expand/collapse-all control as a vertically centered row holding an arrow icon and a
 * text label, both chosen by isExpanded. When expanded it shows the up arrow with the collapse-all
 * text; otherwise it shows the down arrow with the expand-all text. The icon and the text share
 * one tint.
 */
package com.dordevan.articles.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R

@Composable
internal fun RenderIconAndLabel(isExpanded: Boolean) {

    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, so accessibility services read only the label
        // beside it.
        Icon(
            painterResource(if (isExpanded) R.drawable.coFabButtonUp else R.drawable.coFabButtonDown),
            null,
            tint = BrandColorNames.onPrimaryA(),
        )
        Text(
            modifier = Modifier.padding(start = Sizes.standardArrangement()),
            text = stringResource(if (isExpanded) R.string.collapseAll else R.string.expandAll),
            color = BrandColorNames.onPrimaryA(),
            fontSize = Sizes.bodyText(),
        )
    }
}
