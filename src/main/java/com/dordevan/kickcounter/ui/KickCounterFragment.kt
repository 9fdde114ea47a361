/*
 * Shows a Jetpack Compose screen, hosted in a fragment, for timing a kick-counting session. The
 * screen has a timer, a play button, a kick count, reset and save buttons, and the recorded
 * entries split into valid and expired lists. All state lives in KickCounterViewModel. The
 * composables read its flows and properties on each recomposition and send taps back through
 * buttonAction, resetState, finishSession and deleteEntry. ComposableContent draws the screen from
 * the state flow and the dialogs from the separate progress flow. onViewCreated restores a saved
 * session when hasSavedSession reports one, and onStop saves it under the same check.
 */
package com.dordevan.kickcounter.ui

import android.os.Bundle
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.brandAccent
import com.dordevan.branding.theme.columnSpacing
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.fontSizeBody
import com.dordevan.branding.theme.fontSizeHeader
import com.dordevan.branding.theme.fontSizeTimer
import com.dordevan.branding.theme.iconSize
import com.dordevan.branding.theme.idleIconOffset
import com.dordevan.branding.theme.idleIconSize
import com.dordevan.branding.theme.lightAccent
import com.dordevan.branding.theme.playButtonSize
import com.dordevan.branding.theme.primaryFontFamily
import com.dordevan.branding.theme.primaryText
import com.dordevan.branding.theme.progressColor
import com.dordevan.branding.theme.progressSpacerHeight
import com.dordevan.branding.theme.runningIconOffset
import com.dordevan.branding.theme.runningIconSize
import com.dordevan.branding.theme.screenBackground
import com.dordevan.branding.theme.spacingLarge
import com.dordevan.branding.theme.spacingMedium
import com.dordevan.branding.theme.timeColumnWidth
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.LinearProgressIndicator
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.ResetSaveButtons
import com.dordevan.branding.theme.views.AccentPaleHeading
import com.dordevan.kickcounter.viewmodel.KickCounterViewModel
import com.dordevan.kickcounter.viewmodel.MaxKicksDialogType
import com.dordevan.kickcounter.viewmodel.Status
import com.dordevan.kickcounter.viewmodel.TwoHoursDialogType
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import kickcounter.R
import kicks.KickEntry
import time.DateHelper
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class KickCounterFragment : KickCounterFragmentBase() {

    /**
     * The viewModels delegate creates the ViewModel lazily on first access, scoped to this
     * fragment, so it outlives configuration changes and keeps the running session.
     */
    private val viewModel by viewModels<KickCounterViewModel>()

    @Composable
    private fun ActionButtons(accentColor: Color) {
        // Animates toward accentColor, so the reset and save buttons fade between colors when the
        // timer starts or stops instead of switching at once.
        val color = animateColorAsState(targetValue = accentColor, label = "button-color").value

        // Both buttons are enabled only while the timer runs. Reset discards the session through
        // resetState, and save ends it through finishSession.
        ResetSaveButtons(
            buttonColor = color,
            enabled = viewModel.isTimerRunning,
            onResetClicked = {
                viewModel.resetState()
            },
            onSaveClicked = {
                viewModel.finishSession()
            }
        )
    }

    /**
     * Overrides the base fragment's composable hook, which is where the whole UI of this fragment
     * is built.
     */
    @Composable
    override fun ComposableContent() {
        // Dialogs is composed in every screen state, because it follows the separate progress flow
        // rather than the screen state.
        Content()
        Dialogs()
    }

    @Composable
    private fun Content() {
        // collectAsState recomposes this block on each new state. Errors show a retry screen and
        // loading shows a spinner. Content renders only when its type is Status, and any other
        // state draws nothing.
        when (val screenState = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> {
                // The error info is built from the current Compose context, so its strings follow
                // the current configuration.
                val errorInfo = ErrorUtils.createErrorInfo(LocalContext.current)
                ErrorScreen(errorInfo = errorInfo, onRetry = { viewModel.fetchData() })
                // Keyed on screenState, so the snackbar shows once per distinct error state rather
                // than on every recomposition. A new, unequal error state launches it again.
                LaunchedEffect(screenState) {
                    Snackbar.make(requireView(), R.string.kick_counter_error, Snackbar.LENGTH_LONG).show()
                }
            }

            is ScreenState.ContentState -> {
                // A ContentState whose type is not Status leaves the screen empty.
                if (screenState.type is Status) {
                    KickCounterScreen()
                }
            }

            is ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            else -> {}
        }
    }

    @Composable
    private fun Description() {
        Text(
            text = stringResource(id = R.string.kick_counter_description),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacingLarge, vertical = spacingLarge),
            color = primaryText,
            fontSize = fontSizeBody
        )
    }

    @Composable
    private fun Dialogs() {
        // Only AboutDialogShown opens a dialog. Any other progress value, or any other dialog
        // type, composes nothing.
        val progress = viewModel.progress.collectAsState().value
        if (progress is DialogState.AboutDialogShown) {
            val dialog = progress.dialog
            when (dialog) {
                is MaxKicksDialogType -> {
                    MaxKicksDialog()
                }

                is TwoHoursDialogType -> {
                    TwoHoursDialog()
                }

                else -> {}
            }
        }
    }

    @Composable
    private fun KickCounterScreen() {

        // The accent is primaryText while the timer runs and brandAccent when idle. The same
        // animated value is passed to the timer, the count and the buttons so they change color
        // together.
        val accentColor by animateColorAsState(
            targetValue = if (viewModel.isTimerRunning) primaryText else brandAccent,
            label = ""
        )

        // The column scrolls as a whole. Every entry in both lists is composed eagerly, because
        // plain forEach loops are used rather than a lazy list.
        Column(
            modifier = Modifier
                .background(screenBackground)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Description()
            Timer(accentColor = accentColor)
            PlayButton()
            KickCounts(accentColor = accentColor)
            ActionButtons(accentColor = accentColor)

            if (viewModel.isLoading) {
                // The progress bar appears only while the ViewModel reports loading.
                LinearProgressIndicator(color = progressColor, backgroundColor = lightAccent)
            } else {
                // Takes space in place of the progress bar, so the lists below do not jump when
                // loading starts or stops.
                Spacer(modifier = Modifier.height(progressSpacerHeight))
            }

            // Valid entries are shown in reverse of the ViewModel's order. The table header and
            // its divider are drawn once, above the first row only.
            if (viewModel.validEntries.value.isNotEmpty()) {
                AccentPaleHeading(stringResource(id = R.string.valid_entries_heading))
                viewModel.validEntries.value.reversed().forEachIndexed { index, model ->
                    if (index == 0) {
                        TableHeader()
                        Divider(
                            modifier = Modifier.padding(horizontal = spacingLarge),
                            color = dividerColor
                        )
                    }
                    KickItem(model)
                }
            }
            // The expired section draws its own table header only when the valid section is empty,
            // so the screen never shows two headers.
            if (viewModel.expiredEntries.value.isNotEmpty()) {
                AccentPaleHeading(stringResource(id = R.string.expired_entries_heading))
                var prevModel: KickEntry? = null
                // Date headers break the reversed list into runs by date. For stored dates [A, A,
                // B], the reversed order is B, A, A, which gives header B, one item, header A,
                // then two items. Index 0 always gets a header, so the null prevModel at the start
                // is never compared.
                viewModel.expiredEntries.value.reversed().forEachIndexed { index, model ->
                    if (viewModel.validEntries.value.isEmpty() && index == 0) {
                        TableHeader()
                        Divider(
                            modifier = Modifier.padding(horizontal = spacingLarge),
                            color = dividerColor
                        )
                        DateHeader(model)
                    } else if (index == 0) {
                        DateHeader(model)
                    } else {
                        // A date header starts each run of entries that share a date
                        if (model.date != prevModel?.date) {
                            DateHeader(model)
                        }
                    }
                    KickItem(model)
                    prevModel = model
                }
            }
        }
    }

    @Composable
    private fun Timer(accentColor: Color) {
        // The visible text is elapsedText. Screen readers get a spoken sentence built from the
        // separately formatted hours, minutes and seconds instead.
        val description = stringResource(R.string.timer_description)
        // Fragment.getString is used here because the values come from currentEntry and are
        // substituted into format strings.
        val hours = getString(R.string.timer_hours, viewModel.currentEntry.hours)
        val minutes =
            getString(R.string.timer_minutes, viewModel.currentEntry.minutes)
        val seconds =
            getString(R.string.timer_seconds, viewModel.currentEntry.seconds)
        Text(
            text = viewModel.elapsedText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = spacingMedium)
                .clearAndSetSemantics {
                    // clearAndSetSemantics replaces the semantics of the Text, so only this
                    // combined description is announced, not the raw elapsed string.
                    this.contentDescription =
                        "$description, $hours, $minutes, $seconds"
                },
            color = accentColor,
            fontSize = fontSizeTimer,
            textAlign = TextAlign.Center
        )
    }

    @Composable
    private fun KickCounts(accentColor: Color) {
        val kickText = stringResource(R.string.kicks_label)
        // The label and the number are two Texts, but clearing semantics on the Row makes them one
        // accessibility node.
        Row(
            modifier = Modifier
                .padding(vertical = spacingMedium)
                .clearAndSetSemantics {
                    // The description is the label string followed directly by the current count
                    // value.
                    this.contentDescription = getString(R.string.kicks_label) + viewModel.kickCount.value
                    // The row is announced as a button only while the timer runs.
                    if (viewModel.isTimerRunning) {
                        this.role = Role.Button
                    }
                },
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = kickText,
                color = accentColor,
                fontSize = fontSizeTimer,
                fontFamily = primaryFontFamily,
                textAlign = TextAlign.Center
            )
            Text(
                text = viewModel.kickCount.value.toString(),
                color = accentColor,
                fontSize = fontSizeTimer,
                fontFamily = primaryFontFamily,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    private fun KickItem(model: KickEntry) {
        // The timestamp must match this exact pattern. Any other form throws
        // DateTimeParseException during composition.
        val dateTime = LocalDateTime.parse(
            model.timestamp,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        )
        // The entry text and the formatted time are computed once per composition of this row and
        // are reused for both the visible text and the spoken description.
        val displayEntry = model.getDisplayEntry(resources)
        val displayTime = DateHelper.formatTime(context, dateTime, false)

        val timeString = stringResource(R.string.time_label)
        val kicksString = stringResource(R.string.kicks_column_label)
        val removeString = stringResource(R.string.remove_kick)

        Row(
            modifier = Modifier
                .padding(start = spacingLarge)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted inner Row takes all width not used by the remove button. It speaks as
            // one node, for example "Time: 10:05, Kicks: …", instead of reading each Text on its
            // own.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clearAndSetSemantics {
                        contentDescription =
                                "$timeString: $displayTime, $kicksString: $displayEntry"
                    }
            ) {
                Text(
                    modifier = Modifier.width(timeColumnWidth),
                    text = displayTime,
                    color = primaryText,
                    fontSize = fontSizeBody
                )
                Spacer(modifier = Modifier.size(columnSpacing))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = displayEntry,
                    color = primaryText,
                    fontSize = fontSizeBody
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            // Deleting passes the whole KickEntry to the ViewModel. The lists update through its
            // state on the next recomposition.
            IconButton(onClick = {
                viewModel.deleteEntry(model)
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_remove),
                    contentDescription = removeString,
                    modifier = Modifier.size(iconSize),
                    tint = primaryText
                )
            }
        }
    }

    @Composable
    private fun PlayButton() {
        // Remembered so the ripple's press state survives recompositions of the button.
        val interactionSource = remember { MutableInteractionSource() }
        // The background is drawn in a circle, and the clip keeps the bounded ripple inside that
        // circle rather than the square bounds.
        Box(
            modifier = Modifier
                .size(playButtonSize)
                .background(
                    color = lightAccent,
                    shape = CircleShape
                )
                .clip(CircleShape)
                .clearAndSetSemantics {
                    // The spoken description follows isTimerRunning, so it changes with the icon.
                    this.contentDescription = if (viewModel.isTimerRunning) {
                        getString(R.string.timer_running_description)
                    } else {
                        getString(R.string.timer_stopped_description)
                    }
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    onClick = { viewModel.buttonAction.value() }
                )
        ) {
            // The icon's description is null because the Box's semantics already describe the
            // button. The running and idle icons each have their own size and horizontal offset.
            Icon(
                painter = painterResource(
                    id = if (viewModel.isTimerRunning) R.drawable.ic_timer_running else R.drawable.ic_timer_stopped
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(if (viewModel.isTimerRunning) runningIconSize else idleIconSize)
                    .offset(
                        x = if (viewModel.isTimerRunning) runningIconOffset else idleIconOffset
                    )
                    .align(Alignment.Center),
                tint = primaryText
            )
        }
    }

    @Composable
    private fun TableHeader() {
        // Top and bottom margins differ, which leaves more space above the header than between it
        // and the divider.
        val marginTop = spacingLarge
        val marginBottom = spacingMedium

        Row(
            modifier = Modifier
                .padding(
                    start = spacingLarge,
                    top = marginTop,
                    bottom = marginBottom
                )
                .clearAndSetSemantics { }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(R.string.time_label),
                modifier = Modifier.width(timeColumnWidth),
                color = primaryText,
                fontSize = fontSizeHeader,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.size(columnSpacing))
            Text(
                text = stringResource(R.string.kicks_column_label),
                color = primaryText,
                fontSize = fontSizeHeader,
                fontWeight = FontWeight.Bold
            )
        }
    }

    @Composable
    fun DateHeader(kickModel: KickEntry) {
        // The date string is shown exactly as stored on the entry, with no parsing or formatting.
        val date = kickModel.date
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = date,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = spacingLarge, vertical = spacingMedium),
                color = primaryText,
                fontSize = fontSizeHeader,
                fontWeight = FontWeight.Bold
            )
            Divider(
                modifier = Modifier.padding(horizontal = spacingLarge),
                color = dividerColor
            )
        }
    }

    /**
     * Returns a fixed name for this screen to the base class.
     */
    public override fun getScreenName() = "KickCounterFragment"

    /**
     * Saves only when hasSavedSession returns true, after the base stop logic has run. This pairs
     * with the restore in onViewCreated.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.hasSavedSession()) {
            viewModel.saveSession()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe call skips setting the title when the fragment has no host activity.
        activity?.setTitle(getString(R.string.kick_counter_title))
        // Restores the session before the first composition reads the ViewModel, under the same
        // check that onStop uses before saving.
        if (viewModel.hasSavedSession()) {
            viewModel.restoreSession()
        }
    }

    @Composable
    fun MaxKicksDialog() {
        val title = stringResource(R.string.max_kicks_title)
        val description = stringResource(id = R.string.max_kicks_message)
        val confirmText = stringResource(id = R.string.max_kicks_confirm)
        AlertDialog(
            dialogDescription = description,
            dialogTitle = title,
            confirmButtonText = confirmText,
            onConfirm = {
                viewModel.finishSession()
                viewModel.hideProgress()
            }
        )
    }

    @Composable
    fun TwoHoursDialog() {
        val title = stringResource(R.string.two_hours_title)
        val description = stringResource(id = R.string.two_hours_message)
        val dismissText = stringResource(R.string.two_hours_dismiss)
        val confirmText = stringResource(R.string.two_hours_confirm)
        AlertDialog(
            dialogDescription = description,
            dialogTitle = title,
            dismissButtonText = dismissText,
            confirmButtonText = confirmText,
            onConfirm = {
                viewModel.finishSession()
                viewModel.hideProgress()
            },
            onDismiss = {
                viewModel.resetState()
                viewModel.hideProgress()
            }
        )
    }

    companion object
}
