/*
 * Provides two composables. Ad embeds a view-based timeline ad holder in Compose, and ArticleItem
 * draws a clickable row with an article image and its text. Ad builds and binds its holder once
 * and reuses it on recomposition. ArticleItem bolds the text when the article is for the current
 * week.
 */
package com.dordevan.pregnancybyweek.ui

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.data.model.community.AdData
import com.britezo.ovia.timeline.ui.viewholders.TimelineViewHolder

@Composable
fun Ad(parent: ViewGroup, adUnit: String, uniqueId: String) {
    // remember has no keys, so the holder is created and bound once; later changes to parent,
    // adUnit or uniqueId are not applied while this call stays in the composition.
    val adView by remember {
        mutableStateOf(
            TimelineViewHolder.FACTORY.create(
                parent = parent,
                noMargins = true,
            ).apply {
                // bind runs right after create, so the holder already carries its AdData when
                // AndroidView first shows it.
                bind(
                    AdData(
                        adUnit = adUnit,
                        uniqueId = uniqueId,
                    )
                )
            }
        )
    }

    // AndroidView runs its factory lambda once to host the holder's itemView, and no update block
    // is given.
    AndroidView({ adView.itemView })
}

@Composable
fun ArticleItem(article: Article, isCurrentWeek: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is extended, so its size or padding still applies. The remembered
    // interaction source keeps the ripple state across recompositions, and the bounded ripple
    // stays within the row.
    val clickableModifier = modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(
            bounded = true,
            color = BrandColorNames.rippleColor(),
        ),
        onClick = { onClick() },
    )
    Row(
        modifier = clickableModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // There is no content description, so accessibility services skip the image and the text
        // carries the meaning. Crop fills the fixed width and height and trims any overflow.
        AsyncImage(
            model = article.image,
            contentDescription = null,
            modifier = Modifier
                .background(BrandColorNames.imageBackground())
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.verticalPadding())
                .width(Sizes.imageWidth())
                .height(
                    Sizes.imageHeight(),
                ),
            contentScale = ContentScale.Crop,
        )

        // article.text is converted with toString, so the row shows its plain string form. The
        // current week's article is bold and all others use normal weight.
        Text(
            text = article.text.toString(),
            modifier = Modifier.fillMaxWidth().padding(
                end = Sizes.horizontalPadding(),
            ),
            fontWeight = if (isCurrentWeek) FontWeight.Bold else FontWeight.Normal
        )

    }
}
