/*
 * Draws a kick counter screen in Compose from the state held by KickCounterViewModel: the count,
 * elapsed time, the counting and loading flags, today's kicks and the kick history.
 * ComposableContent composes Content, which picks error, loading or the main screen from the view
 * model's UiState, and Dialogs, which shows one of two alert dialogs from the view model's dialog
 * state. Every tap (play/kick, delete, reset, save, dialog buttons) calls straight into the view
 * model, and the recomposed UI reflects the state it publishes back. The lifecycle callbacks start
 * the view model's ticker when the view is created and stop and restart it around onStop and
 * onStart while a session is active, with a private flag recording that onStop stopped it.
 */
package com.britezo.pregnancy.ui.fragment.kickCounter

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
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.e_2
import androidx.compose.ui.semantics.n_2
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.r_2
import androidx.compose.ui.text.style.i_2
import androidx.fragment.app.viewModels

import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.ThemeColors
import com.dordevan.branding.theme.Dimens
import com.dordevan.branding.theme.ThemeFonts
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.LinearProgressBar
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.SectionTitle
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogUiState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.model.KickModel
import com.britezo.pregnancy.ui.fragment.contractiontimer.contractionTimerButtons

import formatting.TimeFormatter

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class KickCounterFragment : BaseComposeFragment() {

    companion object
    /**
     * Obtained through the fragment-scoped viewModels delegate, so it is created lazily on first
     * access and the same instance is reused across recompositions and configuration changes.
     */
    private val viewModel by viewModels<KickCounterViewModel>()

    /**
     * True only between an onStop that actually stopped the ticker and the next onStart or
     * onViewCreated; onStart checks it so the first start after onViewCreated does not start the
     * ticker a second time.
     */
    private var tickerStoppedOnStop = false

    override val screenName: String
        get() = "KickCounterFragment"

    @Composable
    private fun KickCounts(accentColor: Color) {
        Row(horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                        .padding(vertical = Dimens.spacingSmall())
                        .clearAndSetSemantics {
                            contentDescription =
                                getString(R.string.kick_count) + "${viewModel.kickCount.value}"
                            // The extra semantics entry is added only while a session is counting.
                            if (viewModel.isCounting) {
                                n_2.V(this, e_2.b.b())
                            }
                        }) {
            Text(
                    text = stringResource(R.string.kick_count),
                    color = accentColor,
                    fontSize = Dimens.fontSizeTitle(),
                    fontFamily = ThemeFonts.counterFont(),
                    textAlign = i_2.g(i_2.b.a())
            )
            // The visible number uses toInt() on the count, while the spoken description above
            // appends the raw value.
            Text(
                    text = "${viewModel.kickCount.value.toInt()}",
                    color = accentColor,
                    fontSize = Dimens.fontSizeTitle(),
                    fontFamily = ThemeFonts.counterFont(),
                    textAlign = i_2.g(i_2.b.a()))
        }
    }

    @Composable
    private fun KickItem(model: KickModel) {
        // The stored datetime must match the pattern exactly; any other shape makes parse throw a
        // DateTimeParseException during composition.
        val dateTime = LocalDateTime.parse(
            model.datetime,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        )
        val kickNumber = model.getEntryString(resources)
        val kickTime = TimeFormatter.formatTime(context, dateTime, false)
        val timeCap = stringResource(R.string.time_cap)
        val kicks = stringResource(R.string.kicks)
        val remove = stringResource(R.string.remove)
        // The row carries one combined description of caption, time, caption and entry, while each
        // inner Text clears its own semantics so nothing is read twice.
        Row(verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                        .padding(horizontal = Dimens.spacingMedium(), vertical = Dimens.spacingXSmall())
                        .semantics {
                            contentDescription = "$timeCap $kickTime $kicks $kickNumber"
                        }
                        .fillMaxWidth()) {
            // The weighted inner row takes all the width left over, which pushes the delete box to
            // the end of the row.
            Row(modifier = Modifier.weight(1f)) {
                Text(text = kickTime,
                        fontSize = Dimens.fontSizeBody(),
                        color = ThemeColors.textPrimary(),
                        modifier = Modifier
                                .width(Dimens.timeColumnWidth())
                                .clearAndSetSemantics {})
                Spacer(modifier = Modifier.size(Dimens.spacerSize()))
                Text(text = kickNumber,
                        fontSize = Dimens.fontSizeBody(),
                        color = ThemeColors.textPrimary(),
                        modifier = Modifier
                                .fillMaxWidth()
                                .clearAndSetSemantics {})
                Spacer(modifier = Modifier.weight(1f))
            }
            // Tapping deletes the kick at once through the view model, with no confirmation; the
            // box's description stands in for the icon glyph.
            Box(
                    modifier = Modifier
                            .clickable { viewModel.deleteKick(model) }
                            .clearAndSetSemantics { contentDescription = remove }) {
                // The icon is a glyph drawn with the icon font from a string resource, not an
                // image.
                Text(text = stringResource(R.string.ic_delete),
                        fontSize = Dimens.fontSizeIcon(),
                        color = ThemeColors.textPrimary(),
                        fontFamily = ThemeFonts.iconFont())
            }
        }
    }

    @Composable
    private fun PlayButton() {
        val isRunning = viewModel.isCounting
        Box(
                modifier = Modifier
                        .size(Dimens.buttonSize())
                        .background(ThemeColors.accentLight(), CircleShape)
                        .clip(CircleShape)
                        .clearAndSetSemantics {
                            contentDescription =
                                if (viewModel.isCounting) getString(R.string.kick) else getString(
                                    R.string.start_kick_session
                                )
                        }
                        .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = rememberRipple(true),
                        ) { viewModel.onPlayClick.value() }) {
            val play = stringResource(R.string.ic_play)
            val kick = stringResource(R.string.ic_kick)
            // The glyph is decorative; its semantics are cleared because the Box above supplies
            // the description.
            Text(text = if (isRunning) kick else play, fontSize = if (viewModel.isCounting) Dimens.fontSizeKickIcon() else Dimens.fontSizePlayIcon(), color = ThemeColors.textPrimary(), fontFamily = ThemeFonts.buttonIconFont(), modifier = Modifier
                    .offset(if (viewModel.isCounting) {
                        Dimens.kickIconOffset()
                    } else {
                        Dimens.playIconOffset()
                    })
                    .align(Alignment.Center)
                    .clearAndSetSemantics { })
        }
    }

    @Composable
    private fun TableHeader() {
        Row(
                modifier = Modifier
                        .padding(
                                start = Dimens.spacingMedium(),
                                top = Dimens.spacingMedium(),
                                bottom = Dimens.spacingSmall()
                        )
                        .clearAndSetSemantics { }
                        .fillMaxWidth()
        ) {
            Text(text = stringResource(R.string.time_cap),
                    fontSize = Dimens.fontSizeCaption(),
                    color = ThemeColors.textPrimary(),
                    fontWeight = r_2.d.f(),
                    modifier = Modifier.width(Dimens.timeColumnWidth())
            )
            Spacer(modifier = Modifier.size(Dimens.spacerSize()))
            Text(text = stringResource(R.string.kicks),
                    fontSize = Dimens.fontSizeCaption(),
                    color = ThemeColors.textPrimary(),
                    fontWeight = r_2.d.f()
            )
        }
    }

    /**
     * Reading the value inside a composable subscribes that composable to every frame of the color
     * animation.
     */
    private fun toColor(state: State<Color>): Color = state.value

    @Composable
    private fun Timer(accentColor: Color) {
        val originalTime = stringResource(R.string.elapsed_time)
        val hour = getString(R.string.number_of_hours, viewModel.elapsedTime.hours)
        val minute = getString(R.string.number_of_minutes, viewModel.elapsedTime.minutes)
        val seconds = getString(R.string.number_of_seconds, viewModel.elapsedTime.seconds)
        val hmsFormat = viewModel.formattedTime
        Text(text = hmsFormat,
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.spacingSmall())
                        .clearAndSetSemantics {
                            contentDescription = "$originalTime $hour $minute $seconds"
                        },
                color = accentColor,
                fontSize = Dimens.fontSizeTitle(),
                textAlign = i_2.g(i_2.b.a()))
    }

    @Composable
    private fun ActionButtons(accentColor: Color) {
        // Reuses the contraction timer's button row, passing a second animation toward
        // accentColor, the counting flag and the reset and save callbacks in that order.
        contractionTimerButtons(
                animateColorAsState(accentColor, label = "button-color").value,
                viewModel.isCounting,
                { viewModel.resetSession() },
                { viewModel.saveSession() })
    }

    @Composable
    private fun Content() {
        val uiState = viewModel.uiState.collectAsState().value

        when (uiState) {
            is UiState.Error -> {
                ErrorScreen(
                        errorMessage = ErrorUtils.getErrorMessage(LocalContext.current)
                ) {
                    viewModel.retry()
                }
                // Keyed on the error state, so the snackbar is shown once per distinct Error value
                // rather than on every recomposition; requireView relies on the fragment's view
                // existing while this content is composed.
                LaunchedEffect(uiState) {
                    Snackbar.make(requireView(), R.string.error_submitting_request, Snackbar.LENGTH_LONG).show()
                }
            }

            is UiState.Loading -> ProgressIndicator()
            is UiState.Success -> {
                when (uiState.data) {
                    is KickCounterData -> KickCounterScreen()
                    else -> {}
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun Description() {
        Text(text = stringResource(R.string.kick_description_header),
                fontSize = Dimens.fontSizeBody(),
                color = ThemeColors.textPrimary(),
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.spacingMedium(), vertical = Dimens.spacingMedium())
        )
    }

    @Composable
    private fun Dialogs() {

        val dialogState = viewModel.dialogState.collectAsState().value

        when (dialogState) {
            is DialogUiState.Visible -> when (dialogState.dialog) {
                is MaxKicksDialogState -> MaxKicksDialog()
                is TwoHoursDialogState -> TwoHoursDialog()
                else -> {}
            }
            else -> {}
        }
    }

    @Composable
    private fun KickCounterScreen() {
        val accentState = animateColorAsState(
                targetValue = if (viewModel.isCounting) ThemeColors.textPrimary() else ThemeColors.accent(),
                label = ""
        )

        Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                        .background(ThemeColors.background())
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()) {
            Description()
            Timer(toColor(accentState))
            PlayButton()
            KickCounts(toColor(accentState))
            ActionButtons(toColor(accentState))
            // While loading a progress bar appears here; otherwise a fixed spacer takes its place.
            if (viewModel.isLoading) {
                LinearProgressBar(color = ThemeColors.progress(), trackColor = ThemeColors.accentLight())
            } else {
                Spacer(modifier = Modifier.height(Dimens.spacingLarge()))
            }
            // Today's kicks are shown in reverse of the order the list stores them, with the table
            // header and divider placed only before the first item.
            if (viewModel.todayKicks.value.isNotEmpty()) {
                SectionTitle(stringResource(R.string.today))
                viewModel.todayKicks.value.reversed().forEachIndexed { index, model ->
                    if (index == 0) {
                        TableHeader()
                        Divider(modifier = Modifier.padding(
                                horizontal = Dimens.spacingMedium()
                        ), color = ThemeColors.divider())
                    }
                    KickItem(model)
                }
            }
            // The history list is also reversed, and a date header is inserted at the first item
            // and wherever startDate differs from the item drawn just before it; for stored dates
            // A, A, B this renders header B, kick, then header A, kick, kick.
            if (viewModel.kickHistory.value.isNotEmpty()) {
                SectionTitle(stringResource(R.string.kick_history))
                // Holds the last rendered history item so each item can compare its startDate with
                // it.
                var previousModel: KickModel? = null
                viewModel.kickHistory.value.reversed().forEachIndexed { index, model ->
                    if (viewModel.todayKicks.value.isEmpty() && index == 0) {
                        TableHeader()
                        Divider(modifier = Modifier.padding(
                                horizontal = Dimens.spacingMedium()
                        ), color = ThemeColors.divider())
                        DateHeader(model)
                    } else if (index == 0) {
                        DateHeader(model)
                    } else {
                        // A new date header starts whenever the day changes
                        val nextDate = model.startDate
                        val prevDate = previousModel?.startDate
                        if (nextDate != prevDate) {
                            DateHeader(model)
                        }
                    }
                    KickItem(model)
                    previousModel = model
                }
            }
        }
    }

    @Composable
    fun DateHeader(kickModel: KickModel) {
        Column {
            Text(
                    text = kickModel.startDate,
                    fontSize = Dimens.fontSizeCaption(),
                    color = ThemeColors.textPrimary(),
                    fontWeight = r_2.d.f(),
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = Dimens.spacingMedium(), vertical = Dimens.spacingSmall())
            )

            Divider(modifier = Modifier.padding(horizontal = Dimens.spacingMedium()), color = ThemeColors.divider())
        }
    }

    @Composable
    override fun ComposableContent() {
        // Content and Dialogs are composed together, so a dialog can show over any of the content
        // states.
        Content()
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set on the hosting activity each time a view is created.
        activity?.setTitle(getString(R.string.kick_counter))

        // A fresh view starts with no pending restart, and the ticker is started here only if the
        // view model reports an active session.
        tickerStoppedOnStop = false
        if (viewModel.hasActiveSession) {
            viewModel.startTicker()
        }
    }

    override fun onStart() {
        // Restarts the ticker only when onStop stopped it, and clears the flag first so a repeated
        // onStart cannot start it twice.
        super.onStart()
        if (tickerStoppedOnStop) {
            tickerStoppedOnStop = false
            if (viewModel.hasActiveSession) {
                viewModel.startTicker()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping the ticker while the fragment is not visible keeps it from running in the
        // background. It is restarted on the next onStart or onViewCreated.
        if (viewModel.hasActiveSession == true) {
            viewModel.stopTicker()
            // Recorded so the matching onStart knows to restart the ticker.
            tickerStoppedOnStop = true
        }
    }

    @Composable
    fun MaxKicksDialog() {
        val title = stringResource(R.string.kick_dialog_hundred_title)
        val text = stringResource(R.string.kick_dialog_hundred)
        val confirm = stringResource(R.string.ok)

        AlertDialog(
                onConfirm = {
                    viewModel.saveSession()
                    viewModel.dismissDialog()
                },
                title = title,
                text = text,
                confirmText = confirm
        )
    }

    @Composable
    fun TwoHoursDialog() {
        val title = stringResource(R.string.kick_dialog_low_title)
        val text = stringResource(R.string.kick_dialog_low)
        val dismiss = stringResource(R.string.cap_cancel)
        val positive = stringResource(R.string.kick_dialog_low_positive)

        AlertDialog(
                onConfirm = {
                    viewModel.saveSession()
                    viewModel.dismissDialog()
                },
                onDismiss = {
                    viewModel.resetSession()
                    viewModel.dismissDialog()
                },
                title = title,
                text = text,
                confirmText = positive,
                dismissText = dismiss
        )
    }
}
