/*
 * Shows a settings screen where the user picks the day the week starts on, from a row of toggle
 * buttons built from the StartWeekOn enum. The view model's state flow drives what is drawn: an
 * error screen, a progress spinner, the editable content, or, after a save, that same content
 * wrapped in SettingsViews. Tapping a day calls setWrapperValue on the view model with the shared
 * QuestionItemState. The Save button, the toolbar Done action and the error screen's retry all
 * call save on the view model.
 */
package com.britezo.ovia.ui.fragment.settings.startweekon

import com.britezo.ovia.ui.fragment.settings.common.SettingsViews
import android.os.Bundle
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.network.OviaRepository
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.ovia.domain.extensions.capitalize
import com.britezo.ovia.model.enums.StartWeekOn
import com.britezo.ovia.ui.fragment.settings.settingsinput.DataSaved
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputWithModel
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import java.time.format.TextStyle
import java.util.Locale
import app.menu.addDoneMenuProvider
import com.britezo.pregnancy.R

@AndroidEntryPoint
internal class StartWeekOnFragment : HiltStartWeekOnFragment() {

    /**
     * The factory builds the view model on first access, taking the rest service and preferences
     * from the application singleton. Because it comes from viewModels, it lives in the fragment's
     * ViewModelStore and survives configuration changes.
     */
    val viewModel: StartWeekOnViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                StartWeekOnViewModel(OviaRepository(app.restService), app.preferences)
            }
        }
    }

    override fun getScreenName(): String = "StartWeekOnFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.start_week_on)
        // The toolbar Done action calls the same save as the Save button, so both paths start one
        // flow.
        requireActivity().addDoneMenuProvider(this) { viewModel.save() }
    }

    @Composable
    override fun ComposableContent() {
        StartWeekOnScreen()
    }

    @Composable
    fun StartWeekOnScreen() {
        // collectAsState recomposes this block on each new state. The error screen's retry calls
        // save again, so a retry repeats the save rather than reloading anything.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> {
                val context = LocalContext.current
                ErrorScreen(ErrorUtils.defaultError(context)) { viewModel.save() }
            }

            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The casts require the view model to put only a StartWeekOnModel into content
                // state, or they throw ClassCastException. Other content types, and any state not
                // listed, render nothing.
                when (val type = state.type) {
                    is SettingsInputWithModel -> Content(type.model as StartWeekOnModel)
                    is DataSaved -> SettingsViews(type.isSuccess, requireActivity()) {
                        Content(type.model as StartWeekOnModel)
                    }

                    else -> Unit
                }
            }

            else -> Unit
        }
    }

    @Composable
    private fun Content(model: StartWeekOnModel) {
        Column {
            // model.wrapper holds the current selection, so the buttons read it and write to it.
            DaysOfWeekButtons(model.wrapper)

            PrimaryButton(
                text = stringResource(id = R.string.save),
                modifier = Modifier.fillMaxWidth().padding(horizontal = Sizes.contentSpacing()),
                onClick = { viewModel.save() }
            )
        }
    }

    @Composable
    private fun DaysOfWeekButtons(startWeekOn: QuestionItemState<StartWeekOn>) {
        Row(
            modifier = Modifier
                .selectableGroup()
                .fillMaxWidth()
                .padding(horizontal = Sizes.screenHorizontalPadding(), vertical = Sizes.contentSpacing()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One button is drawn per enum entry, in declaration order. The index chooses the
            // corner shape, and each day's name is its full display name in the default locale,
            // capitalized.
            StartWeekOn.entries.forEachIndexed { i, dayOfWeek ->
                val dayAsString = dayOfWeek.day.getDisplayName(TextStyle.FULL, Locale.getDefault()).capitalize()
                // Only the outer corners of the first and last buttons get the larger radius
                val shape = when (i) {
                    // Corners are passed as topStart, topEnd, bottomEnd, bottomStart. Index 0
                    // therefore gets the outer radius on its start side and the inner radius on
                    // its end side.
                    0 -> RoundedCornerShape(
                        Sizes.outerCornerRadius(),
                        Sizes.innerCornerRadius(),
                        Sizes.innerCornerRadius(),
                        Sizes.outerCornerRadius()
                    )
                    // Index 2 mirrors index 0, with the outer radius on the end side. Every other
                    // index uses the theme's small shape.
                    2 -> RoundedCornerShape(
                        Sizes.innerCornerRadius(),
                        Sizes.outerCornerRadius(),
                        Sizes.outerCornerRadius(),
                        Sizes.innerCornerRadius()
                    )
                    else -> MaterialTheme.shapes.small
                }
                // The selected button swaps colors: background for its content and primary for its
                // container, while unselected buttons use the reverse. animateColorAsState fades
                // between these colors when the selection changes.
                val contentColor by animateColorAsState(
                    targetValue = if (dayOfWeek == startWeekOn.value) {
                        BrandColorNames.background()
                    } else {
                        BrandColorNames.primary()
                    },
                    label = "startOfWeek-content-color"
                )
                val containerColor by animateColorAsState(
                    targetValue = if (dayOfWeek == startWeekOn.value) {
                        BrandColorNames.primary()
                    } else {
                        BrandColorNames.background()
                    },
                    label = "startOfWeek-background-color"
                )

                // The button's onClick and the selectable modifier both call setWrapperValue. The
                // selectable modifier also gives each button the RadioButton role inside
                // selectableGroup, so accessibility treats the row as one single-choice group.
                OutlinedButton(
                    onClick = { viewModel.setWrapperValue(startWeekOn, dayOfWeek) },
                    modifier = Modifier
                        .selectable(
                            selected = startWeekOn.value == dayOfWeek,
                            onClick = { viewModel.setWrapperValue(startWeekOn, dayOfWeek) },
                            role = Role.RadioButton
                        )
                        .fillMaxWidth()
                        .weight(1f)
                        .semantics { contentDescription = dayAsString },
                    shape = shape,
                    border = BorderStroke(Sizes.borderWidth(), BrandColorNames.primary()),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = contentColor,
                        backgroundColor = containerColor
                    ),
                    contentPadding = PaddingValues(vertical = Sizes.buttonVerticalPadding())
                ) {
                    // clearAndSetSemantics with an empty block removes the Text's own semantics,
                    // so the day name is announced once, from the button.
                    Text(
                        modifier = Modifier
                            .padding(vertical = Sizes.textVerticalPadding())
                            .clearAndSetSemantics { },
                        text = dayAsString,
                        fontSize = Sizes.buttonTextSize(),
                        color = contentColor
                    )
                }
            }
        }
    }

    companion object
}
