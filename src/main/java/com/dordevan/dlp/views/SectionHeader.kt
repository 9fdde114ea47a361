/*
 * Draws a section's header row: a tinted circular icon, the lowercased title marked as an
 * accessibility heading, an optional info icon, and, when the section's value maps to non-blank ad
 * info, an AdLoader call followed by a Banner. When an action is present, the row measures its own
 * width after layout and caps the title's width from it, so the title is laid out again once the
 * size is known. A change of the expanded state to true moves focus onto the title and then resets
 * the flag, so setting it to true acts as a one-shot request.
 */
package com.dordevan.dlp.views

import com.dordevan.adloader.AdLoader

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.icons.IconSet
import com.dordevan.branding.theme.views.WhatsThisInfoIcon
import com.dordevan.dlp.data.model.ActionModel
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.repository.resolve

import kotlinx.coroutines.delay

@Composable
fun SectionHeader(sectionDetails: SectionDetails, onInfoButtonClicked: (action: ActionModel) -> Unit = {}) {
    // Remembered so the same requester survives recomposition; the effect at the end uses it to
    // focus the title.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val sectionIconSize = Sizes.sectionIconSize()
    val whatsThisIconSize = Sizes.infoIconSize()
    val density = LocalDensity.current
    // Starts Unspecified, which leaves widthIn with no maximum. It keeps that value when the
    // section has no action, since the measuring callback is attached only when there is one.
    var textMaxWidth by remember { mutableStateOf(Dp.Unspecified) }

    var modifier = Modifier
        .fillMaxWidth()
        .padding(Sizes.defaultSpacing())

    // Worked example: 360 dp inside the padding, a 40 dp section icon and a 24 dp info icon give
    // 360 - 40 - 24 = 296 dp, less two gaps of row spacing. The info icon size is subtracted once,
    // and the row spacing on each side of the title is subtracted.
    if (sectionDetails.action != null) {
        // Leave room for the section icon and the info icon next to the title
        modifier = modifier.onGloballyPositioned { coordinates ->
            textMaxWidth =
                (with(density) { coordinates.size.width.toDp() } - sectionIconSize - whatsThisIconSize - Sizes.defaultSpacing() * 2)
        }
    }

    // Lowercased once and used both as the title text and as the label passed to the info icon.
    val headerText = sectionDetails.title.resolve().lowercase()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Sizes.defaultSpacing()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(sectionIconSize)
                .background(sectionDetails.colorCategory.accentLight, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(IconSet.INSTANCE.getIcons().getIconResourceByName(sectionDetails.icon.resolve())),
                contentDescription = null,
                tint = sectionDetails.colorCategory.icon
            )
        }
        Text(
            headerText,
            modifier = Modifier
                .widthIn(max = textMaxWidth)
                .padding(bottom = Sizes.headerBottomPadding())
                .semantics {
                    heading()
                }
                .focusRequester(focusRequester)
                .focusable(),
            fontFamily = AppTypography.getSecondaryFontFamily()
        )
        if (sectionDetails.action != null) {
            WhatsThisInfoIcon(headerText, { onInfoButtonClicked(sectionDetails.action) }, modifier = Modifier.size(whatsThisIconSize))
        }
        // Takes up the leftover width, which pushes any banner to the row's end.
        Spacer(Modifier.weight(1f))
        // The value acts as a key: an empty value skips the lookup, and a blank lookup result
        // skips both the load and the Banner.
        with(sectionDetails.valueState.value) {
            if (this.isNotEmpty()) {
                val sectionValue = AdInfoPresenter.getAdInfo().getStringValue(this)
                if (sectionValue.isNotBlank()) {
                    // Called on every composition that gets this far, before Banner is placed.
                    AdLoader.load(sectionValue, this)
                    Banner()
                }
            }
        }
    }
    // Keyed on the expanded flag, so it restarts on each change; setting the flag back to false
    // relaunches it, and that run does nothing.
    LaunchedEffect(sectionDetails.expandedState.value) {
        if (sectionDetails.expandedState.value) {
            focusManager.clearFocus()
            delay(100)
            // Asks for focus on the title only after focus has been cleared and 100 ms have
            // passed.
            focusRequester.requestFocus()
            sectionDetails.expandedState.value = false
        }
    }
}
