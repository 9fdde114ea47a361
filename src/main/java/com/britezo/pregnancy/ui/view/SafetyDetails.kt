/*
 * Renders a safety detail screen from a SafetyDetailsModel: an optional header row, then the item
 * name and a scrollable body. The header is drawn only when the model has an icon. The body shows
 * either one titled block per food detail entry or a single fallback text. Colours for the header
 * and the name follow isSafe, using the branded success or error colour.
 */
package com.britezo.pregnancy.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight

import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.BrandedThemeValues
import com.britezo.pregnancy.model.SafetyDetailsModel

/**
 * Stacks Header above Details; Header may emit nothing, so Details can sit at the top.
 */
@Composable
fun SafetyDetailsScreen(model: SafetyDetailsModel) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Header(model)
        Details(model)
    }
}

@Composable
private fun Header(model: SafetyDetailsModel) {
    // Returning here drops the whole row, header text included, not just the icon; it also
    // smart-casts iconRes to non-null for painterResource.
    if (model.iconRes == null) return
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(model.backgroundColor)
        .padding(Dimens.contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {
        // The null contentDescription makes accessibility services skip the icon, so the text next
        // to it carries the meaning.
        Icon(
            painter = painterResource(model.iconRes),
            contentDescription = null,
            modifier = Modifier
                .height(Dimens.iconSize)
                .width(Dimens.iconSize),
            tint = if (model.isSafe) BrandedThemeValues.colors.success else BrandedThemeValues.colors.error
        )
        // Joins the resolved header string and medicationCategory with one space, and marks the
        // result as a heading for screen readers.
        Text(
            "${stringResource(id = model.headerText)} ${model.medicationCategory}",
            modifier = Modifier
                .semantics { heading() }
                .padding(start = Dimens.spacingSmall),
            color = if (model.isSafe) BrandedThemeValues.colors.success else BrandedThemeValues.colors.error,
            fontSize = Dimens.bodyFontSize
        )
    }
}

@Composable
private fun Details(model: SafetyDetailsModel) {
    Column(modifier = Modifier.padding(
        start = Dimens.spacingMedium,
        end = Dimens.spacingMedium
    )) {
        // The name uses the same isSafe colour rule, so it still shows safety status when the
        // header is hidden.
        Text(
            model.name,
            modifier = Modifier
                .padding(top = Dimens.nameTopPadding, bottom = Dimens.spacingMedium)
                .semantics { heading() }, color = if (model.isSafe)
                BrandedThemeValues.colors.success else
                BrandedThemeValues.colors.error, fontSize = Dimens.nameFontSize
        )
        // Only this inner column scrolls; the name above it stays fixed.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // takeIf maps an empty list to null, so both null and empty lists fall through to
            // detailsText; a non-empty list makes let return Unit, which skips run.
            model.foodDetails?.takeIf { it.isNotEmpty() }?.let {
                it.forEach {
                    Nutrient(
                        title = it.name,
                        body = it.text
                    )
                }
            } ?: run {
                BodyText(body = model.detailsText)
            }
        }
    }
}

@Composable
private fun Nutrient(title: String, body: String) {
    Column(modifier = Modifier.padding(bottom = Dimens.spacingSmall)) {
        Text(
            title,
            modifier = Modifier
                .padding(bottom = Dimens.spacingMedium)
                .semantics { heading() },
            fontSize = Dimens.titleFontSize,
            fontWeight = FontWeight.Medium
        )
        BodyText(body)
    }
}

@Composable
private fun BodyText(body: String) {
    // Shared by nutrient bodies and the fallback text, so both use the same size, line height and
    // spacing.
    Text(
        body,
        modifier = Modifier.padding(bottom = Dimens.spacingMedium),
        fontSize = Dimens.bodyFontSize,
        lineHeight = Dimens.bodyLineHeight
    )
}
