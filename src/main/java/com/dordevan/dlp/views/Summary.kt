/*
 * Renders a section's summary block: a bold, focusable heading followed by one pill per entry with
 * a non-blank summary, each pill having a remove button. Summary builds the heading text, either
 * the resolved title with a fallback or a duration string from createDurationSummaryString, and
 * passes every entry to SummaryItem with a suspend removal callback and the heading's
 * FocusRequester. On removal, SummaryItem fades its pill out, resets the alpha, moves focus to the
 * heading and then runs the callback. Summary's callback either hands focus to the section header
 * or scrolls the heading into view before calling onSummaryRemoved.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.dordevan.dlp.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.Divider
import com.britezo.pregnancy.R
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.model.SummaryType
import com.dordevan.dlp.data.model.SummaryUiModel
import com.dordevan.dlp.data.repository.resolve
import com.britezo.ovia.data.model.MetaData
import app.main.BaseApplication
import com.squareup.phrase.Phrase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun Summary(
    summaryDetails: SummaryUiModel,
    section: LogSection,
    onSummaryRemoved: (metaData: MetaData) -> Unit,
    requestSectionHeaderFocus: () -> Unit
) {
    // Only entries whose hasSummary() is true are shown; with none, the Column stays empty and no
    // divider or heading is drawn.
    val summaries = section.currentEntries.filter { it.hasSummary() }
    val isEmpty = summaries.isEmpty()
    val summaryTitle = when (summaryDetails.type) {
        SummaryType.REGULAR -> {
            summaryDetails.title.resolve().ifEmpty { stringResource(R.string.summaryTitleFallback) }
        }
        SummaryType.TIME_PERIOD -> {
            // Entry values that are not Int count as 0, so the sum covers only integer values.
            val totalMinutesSpent = section.currentEntries.sumOf { (it.value as? Int) ?: 0 }
            // Integer division by 60 drops the remainder before the call, e.g. a sum of 150 passes
            // 2.
            createDurationSummaryString(totalMinutesSpent / 60, summaryDetails.title.resolve())
        }
    }
    Column(modifier = Modifier.padding(horizontal = Sizes.sectionPadding(), vertical = 0.dp)) {
        if (!isEmpty) {
            // These remembers run only while the block is non-empty, and keep the same requesters
            // across recompositions.
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            val bringIntoViewRequester = remember { BringIntoViewRequester() }

            Divider(
                modifier = Modifier.padding(top = Sizes.dividerTopPadding(), bottom = 0.dp),
                color = BrandColorNames.dividerColor()
            )
            Text(
                text = summaryTitle,
                modifier = Modifier
                    .padding(vertical = Sizes.sectionPadding())
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .focusRequester(focusRequester)
                    .focusable()
                    .semantics {
                        // Marks the title as a heading so accessibility services can navigate to
                        // it by heading.
                        heading()
                    },
                fontSize = Sizes.titleTextSize(),
                fontWeight = FontWeight.Bold
            )
            // Every item gets the same focusRequester, which is attached to the heading, so
            // removing any item returns focus there.
            summaries.forEach {
                SummaryItem(
                    it,
                    section.sectionDetails.colorCategory,
                    { data ->
                        if (summaries.size == 1) {
                            requestSectionHeaderFocus()
                            onSummaryRemoved(data)
                        } else {
                            // Clears focus and waits 100 ms to let it settle. The heading is then
                            // scrolled into view and focused before the entry is removed. delay
                            // works here because SummaryItem declares the callback as suspend and
                            // runs it in its own coroutine scope.
                            focusManager.clearFocus()
                            delay(100)
                            bringIntoViewRequester.bringIntoView()
                            focusRequester.requestFocus()
                            onSummaryRemoved(data)
                        }
                    },
                    focusRequester
                )
            }
        }
    }
}

@Composable
private fun SummaryItem(
    data: MetaData,
    category: LogPageColorCategory,
    onSummaryRemoved: suspend (metaData: MetaData) -> Unit,
    focusRequester: FocusRequester,
) {
    // A null or blank summary string renders nothing for this entry.
    data.summaryString?.takeIf { it.isNotBlank() }?.let { summaryString ->
        val alpha = remember { mutableFloatStateOf(1f) }
        val coroutineScope = rememberCoroutineScope()
        val fadeOutAnimation = remember { Animatable(1f) }
        val resources = LocalContext.current.resources
        val focusManager = LocalFocusManager.current
        // Padding comes before background and border, so the bottom padding leaves a gap below the
        // pill rather than inside it.
        Box(
            modifier = Modifier
                .graphicsLayer(alpha = alpha.floatValue)
                .fillMaxWidth()
                .padding(bottom = Sizes.itemBottomPadding())
                .background(category.accentLight, shape = CircleShape)
                .border(Sizes.borderWidth(), category.icon, shape = CircleShape)
                .clip(CircleShape)
                .fillMaxSize(),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier.heightIn(min = Sizes.itemMinHeight()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text take the remaining row width, pushing the remove button
                // to the end.
                Text(
                    text = summaryString,
                    modifier = Modifier
                        .padding(horizontal = Sizes.itemTextPadding())
                        .weight(1f),
                    color = category.text,
                    fontSize = Sizes.itemTextSize(),
                    fontWeight = FontWeight.Bold,
                )
                TextButton(onClick = {
                    // Fade the item out, restore it, then move focus before removing it
                    coroutineScope.launch {
                        // The block runs on each animation frame and copies the current value into
                        // alpha, fading from 1 to 0 over 300 ms.
                        fadeOutAnimation.animateTo(0f, animationSpec = tween(300))
                        {
                            alpha.floatValue = value
                        }
                        // Both the Animatable and alpha are reset to 1 before removal, so the
                        // remembered state does not stay at 0 while this composable remains in
                        // composition.
                        fadeOutAnimation.snapTo(1f)
                        alpha.floatValue = 1f
                        focusManager.clearFocus()
                        delay(100)
                        focusRequester.requestFocus()
                        onSummaryRemoved.invoke(data)
                    }
                }, modifier = Modifier.semantics {
                    // The button's description fills the item placeholder of the string resource
                    // with the summary text. The icon's description is null, so only this
                    // description is announced.
                    this.contentDescription = Phrase.from(resources, R.string.removeSummaryDescription)
                        .put("item", summaryString)
                        .format()
                        .toString()
                }) {
                    Icon(
                        painter = painterResource(id = R.drawable.removeIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .size(Sizes.iconSize()),
                        tint = category.accentDark,
                    )
                }
            }
        }
    }
}

@Composable
fun createDurationSummaryString(minutes: Int, title: String? = null): String {
    // Hours are the truncated quotient and remainingMinutes the remainder, e.g. 135 gives 2 hours
    // and 15 minutes.
    val hours = TimeUnit.MINUTES.toHours(minutes.toLong()).toInt()
    val remainingMinutes = minutes % 60

    val minutesString = pluralStringResource(
        id = R.plurals.minutes,
        count = remainingMinutes,
        remainingMinutes
    )
    val hourString = pluralStringResource(id = R.plurals.hours, count = hours, hours)
    // The device locale from the application instance is used for formatting.
    val locale = BaseApplication.getInstance().deviceLocale
    // A null or empty title is left out, giving just the hour and minute plurals. Otherwise the
    // title is prefixed, separated by single spaces.
    return if (!title.isNullOrEmpty()) {
        String.format(locale, "%s %s %s", title, hourString, minutesString)
    } else {
        String.format(locale, "%s %s", hourString, minutesString)
    }
}
