/*
 * Shows a centered sponsor block with a localized title above the partner's logo, stacked in a
 * full-width column with vertical padding from the shared size theme. The logo is loaded
 * asynchronously from partnerLogo.image, and its altText becomes the image's accessibility
 * description.
 */
package com.dordevan.health.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import com.dordevan.branding.theme.Sizes
import com.britezo.pregnancy.R
import app.wallet.AltImage

@Composable
fun SponsorSection(partnerLogo: AltImage) {

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = Sizes.largePaddingNormal()),
    ){
        Text(
            text = stringResource(id = R.string.sponsor_section_title),
            fontSize = Sizes.textSizeNormal(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Sizes.mediumPaddingSmall()),
            textAlign = TextAlign.Center
        )

        // The logo takes 45% of the available width, and ContentScale.Fit scales it to fit inside
        // its bounds without cropping, keeping its aspect ratio.
        AsyncImage(
            model = partnerLogo.image,
            contentDescription = partnerLogo.altText,
            modifier = Modifier
                .fillMaxWidth(0.45f),
            contentScale = ContentScale.Fit
        )
    }
}
