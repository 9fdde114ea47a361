/*
 * Renders a card showing a member's personal and coverage details taken from an
 * InsuranceDetailsUi, ending in a button that invokes a caller-supplied callback. The public
 * composable lays out two headed sections, each a two-column row of label/value pairs, with a
 * divider between them, and hands every pair to the private NameAndValueText helper. Label and
 * value styles are file-level constants shared by every pair, while the heading style is rebuilt
 * inside the composable on each composition. No state is kept; everything shown comes from the
 * model and from string resources.
 */
package com.dordevan.healthplan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.dordevan.branding.theme.bodyTextSize
import com.dordevan.branding.theme.buttonTopSpacing
import com.dordevan.branding.theme.cardBackgroundColor
import com.dordevan.branding.theme.cardCornerRadius
import com.dordevan.branding.theme.cardVerticalPadding
import com.dordevan.branding.theme.columnSpacing
import com.dordevan.branding.theme.contentPadding
import com.dordevan.branding.theme.defaultFontFamily
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.itemBottomSpacing
import com.dordevan.branding.theme.labelBottomSpacing
import com.dordevan.branding.theme.textPrimaryColor
import com.dordevan.branding.theme.textSecondaryColor
import com.dordevan.branding.theme.titleTextSize
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.ovia.ui.view.compose.InsuranceDetailsUi

/**
 * Bold primary-colour style applied to the label line of every pair drawn by NameAndValueText.
 */
private val nameStyle = TextStyle(
    color = textPrimaryColor,
    fontSize = bodyTextSize,
    fontWeight = FontWeight.Bold,
    fontFamily = defaultFontFamily
)

/**
 * Same font size as the label style but normal weight and secondary colour, so each value reads as
 * subordinate to its label.
 */
private val valueStyle = TextStyle(
    color = textSecondaryColor,
    fontSize = bodyTextSize,
    fontWeight = FontWeight.Normal,
    fontFamily = defaultFontFamily
)

/**
 * launchHealthPlan defaults to a no-op lambda, so a caller that omits it gets a button that does
 * nothing when tapped.
 */
@Composable
fun LandingBenefitCoverageDetails(
    uiModel: InsuranceDetailsUi,
    launchHealthPlan: () -> Unit = {}
) {
    val headingStyle = TextStyle(
        color = textPrimaryColor,
        fontSize = titleTextSize,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    )
    // Modifier order matters here. The first padding is margin outside the card, clip and
    // background then paint the rounded card, and the last padding insets the content inside it.
    // Swapping these would paint the background into the margin or leave the corners unclipped.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = contentPadding, vertical = cardVerticalPadding)
            .clip(RoundedCornerShape(cardCornerRadius))
            .background(cardBackgroundColor)
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Marked as a heading so screen readers can jump between the two sections;
        // mergeDescendants = false keeps it as its own accessibility node.
        Text(
            text = stringResource(R.string.details_section_title),
            modifier = Modifier
                .padding(bottom = itemBottomSpacing)
                .semantics(mergeDescendants = false) { heading() },
            style = headingStyle
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both columns in each row carry weight(1f), so they split the width left after the
            // gutter padding equally.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NameAndValueText(
                    stringResource(R.string.details_left_top_label),
                    uiModel.firstName
                )
                NameAndValueText(stringResource(R.string.details_left_bottom_label), uiModel.lastName)
            }
            // This gutter uses contentPadding, while the coverage row's right column uses
            // columnSpacing, so the two gutters differ whenever those theme values differ.
            Column(
                modifier = Modifier
                    .padding(start = contentPadding)
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty value still renders the label, with an empty value line underneath it.
                NameAndValueText(
                    stringResource(R.string.details_right_label),
                    uiModel.email
                )
            }
        }
        // Separates the personal section above from the coverage section below; it is drawn with
        // no padding of its own, and the coverage heading's top padding supplies the gap beneath
        // it.
        Divider(
            color = dividerColor
        )
        Text(
            text = stringResource(R.string.coverage_section_title),
            modifier = Modifier
                .padding(top = contentPadding, bottom = itemBottomSpacing)
                .semantics(mergeDescendants = false) { heading() },
            style = headingStyle
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NameAndValueText(stringResource(R.string.coverage_left_top_label), uiModel.insuranceName)
                NameAndValueText(stringResource(R.string.coverage_left_bottom_label), uiModel.state)
            }
            Column(
                modifier = Modifier
                    .padding(start = columnSpacing)
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                NameAndValueText(stringResource(R.string.coverage_right_top_label), uiModel.employer)
                NameAndValueText(stringResource(R.string.coverage_right_bottom_label), uiModel.phone)
            }
        }
        // Horizontal padding of columnSpacing is added inside the card's contentPadding, so the
        // button is narrower than the detail rows above it.
        PrimaryButton(
            text = stringResource(R.string.launch_health_plan_button),
            modifier = Modifier
                .padding(
                    start = columnSpacing,
                    top = buttonTopSpacing,
                    end = columnSpacing
                )
                .fillMaxWidth(),
            onClick = { launchHealthPlan() }
        )
    }
}

/**
 * Wraps each pair in a column whose semantics merge descendants, so a screen reader announces
 * label and value together as one item instead of two. The empty semantics block only sets that
 * merge flag. The value line's bottom padding of itemBottomSpacing is what spaces consecutive
 * pairs stacked in the same column.
 */
@Composable
private fun NameAndValueText(name: String, value: String) {
    Column(
        modifier = Modifier.semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = name,
            modifier = Modifier.padding(bottom = labelBottomSpacing),
            style = nameStyle
        )
        Text(
            text = value,
            modifier = Modifier.padding(bottom = itemBottomSpacing),
            style = valueStyle
        )
    }
}
