/*
 * Compose parts of a community question screen. AnswerOptions draws one radio row per option of an
 * AnswerState. Each row's checked state comes from the option's own isSelected. When results are
 * shown, its share comes from the AnswerUi with the same optionId. InfoBanner draws a notice whose
 * links go through the private BannerLink and open with LinkRouter.openUrl.
 */
package com.dordevan.community.ui.question

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDecoration
import app.community.ui.CommunityCovidPhrases
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.community.data.model.ui.AnswerOption
import com.dordevan.community.data.model.ui.AnswerState
import com.dordevan.community.data.model.ui.CommunityUi
import com.britezo.ovia.utils.LinkRouter
import kotlin.math.roundToInt

/**
 * The answer choices of a question. Once the question is answered (or for its owner) each choice
 * shows its share of the answers. The owner cannot answer, and no choice can be picked while an
 * answer is being sent.
 */
@Composable
fun AnswerOptions(
    details: AnswerState,
    isPostOwner: Boolean,
    isUpdatingReplyCount: Boolean,
    onOptionSelected: (AnswerOption) -> Unit,
) {
    // Owners see the shares at once; other users see them only once isVisible turns true.
    val showResults = isPostOwner || details.isVisible
    Column(modifier = Modifier.padding(horizontal = Sizes.spacingMedium())) {
        details.options.forEach { option ->
            val enabled = !isPostOwner && !isUpdatingReplyCount
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(
                        selected = option.isSelected,
                        enabled = enabled,
                        role = Role.RadioButton,
                        onClick = { onOptionSelected(option) },
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With onClick null the radio button takes no clicks itself; the row's selectable
                // handles the tap and presents the whole row as one radio item.
                RadioButton(selected = option.isSelected, onClick = null, enabled = enabled)
                Text(
                    text = option.text,
                    color = BrandColorNames.primaryText(),
                    fontSize = Sizes.textSize(),
                    modifier = Modifier.weight(1f).padding(start = Sizes.spacingSmall()),
                )
                if (showResults) {
                    // Tallies are matched by optionId, not by position, and an option with no
                    // tally shows 0%. Example: a percentage of 0.456 becomes 45.6, rounds to 46
                    // and shows as "46%".
                    val share = details.answers.firstOrNull { it.optionId == option.optionId }?.percentage ?: 0f
                    Text(
                        text = "${(share * 100).roundToInt()}%",
                        color = BrandColorNames.secondaryText(),
                        fontSize = Sizes.fontSizeSmall(),
                    )
                }
            }
        }
    }
}

/**
 * The health notice shown above the comments of members' questions (not of sponsored ones): its
 * text with one or two links, each opening its page.
 */
@Composable
fun InfoBanner(question: CommunityUi, infoBannerData: CommunityCovidPhrases) {
    // Nothing is drawn for a sponsored question or when both texts are blank. If only one text is
    // blank the banner still shows, and the start text is drawn even when blank.
    if (question.isSponsoredQuestion || (infoBannerData.covidTextStart.isBlank() && infoBannerData.covidTextEnd.isBlank())) return
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(BrandColorNames.statusBackground())
            .padding(horizontal = Sizes.spacingMedium(), vertical = Sizes.spacingSmall()),
    ) {
        Text(text = infoBannerData.covidTextStart, fontSize = Sizes.fontSizeSmall())
        // The first link is always drawn; the second only when both its text and its url are
        // present.
        BannerLink(infoBannerData.covidLink1Text) { LinkRouter.openUrl(context, infoBannerData.covidLink1Url) }
        val link2Text = infoBannerData.covidLink2Text
        val link2Url = infoBannerData.covidLink2Url
        if (link2Text != null && link2Url != null) {
            BannerLink(link2Text) { LinkRouter.openUrl(context, link2Url) }
        }
        // The end text is skipped when blank, unlike the start text above.
        if (infoBannerData.covidTextEnd.isNotBlank()) {
            Text(text = infoBannerData.covidTextEnd, fontSize = Sizes.fontSizeSmall())
        }
    }
}

@Composable
private fun BannerLink(text: String, onClick: () -> Unit) {
    // selectable with selected false acts as the click handler and also tells accessibility
    // services that the text is a button.
    Text(
        text = text,
        color = BrandColorNames.primary(),
        fontSize = Sizes.fontSizeSmall(),
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.selectable(selected = false, role = Role.Button, onClick = onClick),
    )
}
