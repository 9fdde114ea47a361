/*
 * Shows an editable list of goals as Compose content inside a fragment, driven by the screen state
 * of GoalsViewModel. GoalsScreen collects that state and draws a loading indicator, an error
 * screen with a retry action, or the goal list, or it finishes the activity once a save succeeds.
 * The list interleaves category headers with slider entries, and each slider writes straight into
 * its entry's valueState rather than calling the view model. Saving from the toolbar item or from
 * the bottom button goes through onSaveClicked. Each reset button calls onResetClicked and
 * crossfades to a spinner while the goal's resetting flag is set.
 */
package com.dordevan.goals.ui

import com.britezo.pregnancy.R
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Divider
import com.dordevan.goals.model.GoalItem
import com.dordevan.goals.model.GoalsModel
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import kotlin.math.roundToInt

class GoalsFragment : GoalsFragmentBase() {

    override fun getScreenName(): String = "GoalsFragment"

    /**
     * viewModels() scopes the view model to this fragment, so the state and the edited slider
     * values outlive configuration changes.
     */
    private val viewModel: GoalsViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        GoalsScreen()
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set again every time the view is recreated.
        activity?.setTitle(R.string.setting_my_goals)
        (activity as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_basic_done, menu)
                val doneItem = menu.findItem(R.id.done)
                // The shared menu resource is reused, and only the done item's title is replaced.
                doneItem.title = getString(R.string.common_save)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning true consumes the done click; false leaves other items to other
                // providers and the activity.
                return if (menuItem.itemId == R.id.done) {
                    viewModel.onSaveClicked()
                    true
                } else {
                    false
                }
            }

        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    @Composable
    private fun Dialogs() {
    }

    @Composable
    private fun GoalsScreen() {
        // collectAsState recomposes this branch on every new state emitted by the view model.
        when(val uiState = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                // This is an unchecked cast; any content type that is not GoalsUiState throws
                // here.
                val contentState = uiState.type as GoalsUiState
                when (contentState) {
                    is GoalsUiState.LoadingComplete -> Content(contentState.model)
                    is GoalsUiState.SaveSuccess -> activity?.finish()

                    else -> Unit
                }
            }
            is ScreenState.ErrorState -> {
                // The safe cast yields null for error types other than GoalsError, so they fall to
                // else and reload the goals. Retry carries its own action, and a failed save
                // retries the save.
                val retry = when(val errorType = uiState.type as? GoalsError) {
                    is GoalsError.Retry -> errorType.action
                    is GoalsError.Save -> viewModel::onSaveClicked
                    else -> viewModel::getGoals
                }
                ErrorScreen(
                    ErrorUtils.defaultError(LocalContext.current),
                    onRetry = retry
                )
            }
            // LoadingState is matched by equality rather than `is`, so it is a single object.
            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            else -> Unit
        }
    }

    @Composable
    private fun Content(model: GoalsModel) {
        // The order of model.items sets the order of headers and entries. The save button is the
        // last lazy item, so it scrolls with the list.
        LazyColumn {
            items(model.items) { item ->
                when (item) {
                    is GoalItem.Goal -> CategoryHeader(item)
                    is GoalItem.GoalEntry -> GoalItem(item, model.units)
                    else -> Unit
                }
            }
            item {
                PrimaryButton(
                    text = stringResource(R.string.goals_save),
                    modifier = Modifier
                        .padding(vertical = Sizes.buttonVerticalPadding(), horizontal = Sizes.sectionPadding())
                        .fillMaxWidth(),
                    onClick = viewModel::onSaveClicked
                )
            }
        }
    }

    @Composable
    private fun CategoryHeader(goal: GoalItem.Goal) {
        // remember has no key, so the color is computed when this header is first composed and
        // then kept.
        val goalColor = remember {
            goalTypeColor(goal.category)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Sizes.screenHorizontalPadding(), end = Sizes.screenHorizontalPadding(), top = Sizes.sectionPadding()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(goal.label),
                fontSize = Sizes.headerTextSize(),
                fontWeight = FontWeight.Bold,
                color = goalColor,
                modifier = Modifier.semantics { heading() }
            )
            ResetButton(goal, goalColor)
        }
    }

    @Composable
    private fun ResetButton(goal: GoalItem.Goal, categoryColor: Color) {
        // The width and height only grow, via coerceAtLeast in onSizeChanged, so they hold the
        // larger of the initial size and every measured size.
        var width by remember { mutableStateOf(Sizes.resetButtonInitialSize()) }
        var height by remember {
            mutableStateOf(Sizes.resetButtonInitialSize())
        }
        val density = LocalDensity.current
        // While the goal is resetting, a box of the recorded size shows a small spinner in the
        // button's place, so the header row keeps its height. For example, a button measured at
        // 88×40 dp gives an 88×40 dp placeholder, unless the initial size is larger.
        Crossfade(targetState = goal.resetting, label = "Reset button cross fade") {
            // `it` is the crossfade target, and both branches can be composed during the fade.
            if (it) {
                Box(
                    modifier = Modifier.size(width, height),
                    contentAlignment = Alignment.Center
                ) {
                    ProgressIndicator(
                        fullPage = false,
                        dotSize = Sizes.progressIndicatorSize()
                    )
                }
            } else {
                TextButton(
                    modifier = Modifier.onSizeChanged { size ->
                        // The placeholder keeps the largest size the button has had
                        width = width.coerceAtLeast(density.run { size.width.toDp() })
                        height =
                            height.coerceAtLeast(density.run { size.height.toDp() })
                    }, onClick = { viewModel.onResetClicked(goal) }
                ) {
                    Text(
                        text = stringResource(R.string.setting_default),
                        color = categoryColor,
                        style = AppTypography.buttonStyle().copy(fontWeight = FontWeight.Normal)
                    )
                }
            }
        }
    }

    @Composable
    private fun GoalItem(goal: GoalItem.GoalEntry, weightUnits: Units) {
        val context = LocalContext.current
        // The color is remembered without a key, as in CategoryHeader.
        val color = remember { goalTypeColor(goal.type) }
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(horizontal = Sizes.screenHorizontalPadding())
            ) {
                // The label is remembered without a key, so a later change of weightUnits does not
                // refresh it while this item stays composed.
                val label = remember {
                    // For type 103 the label resource is a Phrase template whose weight_units
                    // placeholder gets the units postfix string. Phrase expects that key to exist
                    // in the template. All other types use the plain string.
                    if (goal.type == 103) {
                        val units = context.getString(weightUnits.weightIntegerPostfixResId)
                        Phrase.from(context, goal.labelRes)
                            .put("weight_units", units).format()
                            .toString()
                    } else {
                        context.getString(goal.labelRes)
                    }
                }
                Text(
                    text = label,
                    fontSize = Sizes.labelTextSize(),
                    modifier = Modifier
                        .weight(1.0f)
                )
                Text(
                    text = goal.valueState.value.toInt().toString(),
                    color = color,
                    fontSize = Sizes.valueTextSize()
                )
            }

            GoalSlider(goal, color)

            Divider()
        }
    }

    @Composable
    private fun GoalSlider(goal: GoalItem.GoalEntry, color: Color) {
        Column {
            val value = goal.valueState.value.toFloat()
            // The slider spans minValue to maxValue, and those same bounds are printed as the
            // captions below it.
            val range = goal.minValue.toFloat()..goal.maxValue.toFloat()
            val sliderColors = SliderDefaults.colors(
                thumbColor = color,
                activeTrackColor = color,
                activeTickColor = BrandColorNames.neutralLight(),
                inactiveTickColor = BrandColorNames.neutralLight()
            )
            // steps is the count of discrete stops between the two ends, and 0 gives a continuous
            // slider.
            Slider(
                value = value,
                onValueChange = { v: Float ->
                    goal.valueState.value = if (goal.scale == 3) (v / 100).roundToInt() * 100 else v.roundToInt()
                },
                modifier = Modifier
                    .padding(horizontal = Sizes.sliderHorizontalPadding())
                    .semantics {
                        // Screen readers announce this integer instead of the slider's default
                        // position description.
                        stateDescription = goal.valueState.value.toInt().toString()
                    },
                valueRange = range,
                steps = goal.steps,
                colors = sliderColors
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Sizes.sliderLabelPadding(),
                        end = Sizes.sliderLabelPadding(),
                        bottom = Sizes.sliderLabelBottomPadding()
                    ),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = goal.minValue.toString(),
                    fontSize = Sizes.captionTextSize()
                )
                Text(
                    text = goal.maxValue.toString(),
                    fontSize = Sizes.captionTextSize()
                )
            }
        }
    }

    /**
     * Categories and entry types both pass through here: 104 and 105 get their own colors, and
     * every other value gets defaultColor.
     */
    private fun goalTypeColor(goalType: Int): Color {
        return if (goalType == 104) {
            typeOneColor
        } else if (goalType == 105) {
            BrandColorNames.accent()
        } else defaultColor
    }

    /**
     * The fixed colors live in the companion, so all instances share them.
     */
    companion object {
        private val typeOneColor = Color(0xFF7BBF4A)

        private val defaultColor = Color(0xFFF69337)
    }
}
