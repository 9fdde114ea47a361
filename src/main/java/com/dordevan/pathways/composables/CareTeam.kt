/*
 * Lays out one full-width, tappable row: a circular image that Coil loads asynchronously from the
 * given URL string, then a bold title. The two are spaced and vertically centred using theme
 * sizes.
 */
package com.dordevan.pathways.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes

/**
 * The care team row above the pathway: the care team image (from remote config, cached ahead by
 * CareTeamImagePreloader) and a label; a tap runs onClick, which opens the messaging inbox.
 */
@Composable
fun CareTeam(careTeamImage: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the tap target and the ripple.
    // Role.Button makes accessibility services announce the row as one button. spacedBy puts the
    // medium gap only between the image and the title, not at the ends.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Sizes.spacingLarge(), vertical = Sizes.spacingMedium()),
        horizontalArrangement = Arrangement.spacedBy(Sizes.spacingMedium()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative: the label next to it names the row.
        AsyncImage(
            model = careTeamImage,
            contentDescription = null,
            modifier = Modifier
                .size(Sizes.avatarSize())
                .clip(CircleShape),
        )
        // The explicit TextStyle takes its colour, size and font from the brand theme, so
        // restyling the title means changing those theme values.
        Text(
            text = stringResource(R.string.php_care_team_title),
            style = TextStyle(
                color = BrandColorNames.headingTextColor(),
                fontSize = Sizes.titleFontSize(),
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.getPrimaryFontFamily(),
            ),
        )
    }
}
