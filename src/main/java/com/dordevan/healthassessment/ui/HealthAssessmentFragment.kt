/*
 * Runs a health assessment as a Compose questionnaire inside a fragment, one question at a time,
 * driven by the state flow of HealthAssessmentViewModel. The screen branches on that state. A
 * question state shows a header, the answer options and a footer. Completion opens the main screen
 * and finishes the activity. An error shows a dialog, and any other state shows a progress
 * indicator. Every user action (select, toggle, submit, skip) goes straight to the view model,
 * which emits the next state. While composing, the screen records the current question in two
 * fields, which the back-press callback from onAttach reports before it passes the back press on.
 */
package com.dordevan.healthassessment.ui

import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import assessment.AssessmentQuestionState
import com.dordevan.branding.theme.dividerEndPadding
import com.dordevan.branding.theme.headerLineHeight
import com.dordevan.branding.theme.headerText
import com.dordevan.branding.theme.optionVerticalPadding
import com.dordevan.branding.theme.progressHeight
import com.dordevan.branding.theme.questionFontSize
import com.dordevan.branding.theme.questionLineHeight
import com.dordevan.branding.theme.questionPaddingBottom
import com.dordevan.branding.theme.radioUnselectedColor
import com.dordevan.branding.theme.surfaceVariant
import com.dordevan.branding.theme.views.PrimaryCheckBox
import com.dordevan.branding.theme.views.PrimaryRadioButton
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.healthassessment.model.enums.QuestionType
import com.dordevan.healthassessment.viewmodel.AssessmentCompleted
import com.dordevan.healthassessment.viewmodel.HealthAssessmentViewModel
import com.dordevan.healthassessment.viewmodel.QuestionViewState
import com.britezo.ovia.ui.activity.MainBottomNavActivity
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import com.britezo.pregnancy.R

@AndroidEntryPoint
class HealthAssessmentFragment : HiltHealthAssessmentFragment() {

    /**
     * Scoped to this fragment, so the same view model instance serves every composition and the
     * back callback.
     */
    private val viewModel: HealthAssessmentViewModel by viewModels()

    /**
     * Stays false until onViewCreated reads the "IsRetake" argument written by newInstance.
     */
    private var isRetake = false

    @Composable
    private fun HealthAssessmentScreen(viewModel: HealthAssessmentViewModel) {
        // Both fields are cleared on every composition of this screen and set again only in the
        // question branch, so a back press from the loading or error state reports two nulls.
        selectedQuestionId = null
        selectedOptionId = null
        // collectAsState recomposes this when on each new emission, so moving to the next question
        // is just the view model emitting a new QuestionViewState.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> when (val contentState = state.type) {
                is QuestionViewState -> {
                    val question = contentState.question
                    selectedQuestionId = question.id
                    selectedOptionId = question.progress
                    // With snap() the value jumps straight to the target: answerEnabled true gives
                    // alpha 1, false gives 0. The question block is hidden but still keeps its
                    // space in the layout.
                    val alpha by animateFloatAsState(
                        targetValue = if (viewModel.answerEnabled) 1f else 0f,
                        label = "alphaAnimation for HA",
                        animationSpec = snap()
                    )

                    Column(
                        Modifier.fillMaxSize()
                    ) {
                        // weight(1F, true) makes this column fill all the height the footer
                        // leaves, which pins the footer to the bottom of the screen.
                        Column(
                            Modifier
                                .alpha(alpha)
                                .weight(1F, true)
                        ) {
                            QuestionHeader(question = question)
                            Question(
                                question = question,
                                modifier = Modifier.verticalScroll(rememberScrollState())
                                    .selectableGroup()
                            )
                        }
                        QuestionFooter(question = question)
                    }
                }
                is AssessmentCompleted -> {
                    // This runs once in an effect. It opens the main screen, then reports RESULT_OK
                    // and closes the hosting activity.
                    LaunchedEffect(contentState) {
                        MainBottomNavActivity.start(requireContext())

                        requireActivity().apply {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
            is ScreenState.ErrorState -> LaunchedEffect(state) {
                // The dialog's close action sends a back press, which runs the callback registered
                // in onAttach. So closing the error also reports the question escape with whatever
                // ids are recorded.
                ErrorUtils.showErrorDialog(
                    context = requireContext(),
                    fragmentManager = childFragmentManager,
                    onClose = {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                )
            }
            else -> ProgressIndicator()
        }
    }

    @Composable
    private fun QuestionHeader(question: AssessmentQuestionState) {
        // Remembered so the same requesters survive recompositions. The LaunchedEffect blocks
        // below need a stable requester that is already attached through focusRequester.
        val questionFocusRequester = remember { FocusRequester() }
        val inlineErrorFocusRequester = remember { FocusRequester() }
        Column(
            Modifier
        ) {
            // When set, an inline warning is shown above the question and takes focus, so a screen
            // reader announces it.
            if (viewModel.selectionWarning) {
                Text(
                    modifier = Modifier
                        .padding(
                            start = Sizes.spacingMedium(),
                            top = Sizes.spacingMedium(),
                            end = Sizes.spacingMedium()
                        )
                        .focusRequester(inlineErrorFocusRequester)
                        .focusable(),
                    text = stringResource(id = R.string.ha_selection_warning),
                    color = headerText,
                    fontSize = Sizes.headerFontSize(),
                    lineHeight = headerLineHeight
                )
                // Keyed on Unit, so focus is requested only when the warning enters the
                // composition, not on later recompositions while it stays visible.
                LaunchedEffect(Unit) {
                    inlineErrorFocusRequester.requestFocus()
                }
            }
            if (viewModel.answerEnabled) {
                Text(
                    modifier = Modifier
                        .padding(
                            start = Sizes.spacingMedium(),
                            top = Sizes.spacingMedium(),
                            end = Sizes.spacingMedium(),
                            bottom = questionPaddingBottom
                        )
                        .focusRequester(questionFocusRequester)
                        .focusable(),
                    text = question.text,
                    color = BrandColorNames.primary(),
                    fontSize = questionFontSize,
                    lineHeight = questionLineHeight
                )
                // Same pattern as the warning: focus moves to the question text only when it first
                // appears for this composition.
                LaunchedEffect(Unit) {
                    questionFocusRequester.requestFocus()
                }
            }
            Divider(
                modifier = Modifier.clip(RoundedCornerShape(Sizes.dividerThickness())).padding(
                    start = Sizes.spacingMedium(),
                    end = Sizes.spacingMedium(),
                    bottom = dividerEndPadding
                ),
                color = surfaceVariant,
                thickness = Sizes.dividerThickness()
            )
        }
    }

    @Composable
    private fun Question(question: AssessmentQuestionState, modifier: Modifier = Modifier) {
        // When answers are disabled no options are composed at all, which matches the zero alpha
        // set in HealthAssessmentScreen.
        if (viewModel.answerEnabled) {
            Column(
                modifier = modifier
            ) {
                // The loop runs over the view model's selections, not over the options. Every
                // index in selections must therefore exist in question.options, or the lookup of
                // optionText throws.
                viewModel.selections.forEachIndexed { index, currentSelection ->
                    when (QuestionType.fromValue(question.type)) {
                        QuestionType.SINGLE_ANSWER -> {
                            // Selection logic lives in the view model: selectOption gets only the
                            // index and decides how the other selections change. The radio state
                            // is read back from selections[index] on recomposition.
                            PrimaryRadioButton(
                                text = question.options[index].optionText,
                                isSelected = viewModel.selections[index],
                                onClick = {
                                    viewModel.selectOption(index)
                                },
                                modifier = Modifier.padding(horizontal = Sizes.spacingMedium(), vertical = optionVerticalPadding),
                            )
                        }

                        QuestionType.MULTI_ANSWER -> {
                            // toggleOption also receives the question, so the view model can apply
                            // rules that depend on it. The checkbox shows whatever
                            // selections[index] holds afterwards.
                            PrimaryCheckBox(
                                text = question.options[index].optionText,
                                isChecked = viewModel.selections[index],
                                onCheckedChange = {
                                    viewModel.toggleOption(question, index)
                                },
                                modifier = Modifier.padding(horizontal = Sizes.spacingMedium(), vertical = optionVerticalPadding),
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    @Composable
    private fun QuestionFooter(question: AssessmentQuestionState) {
        Column(
            verticalArrangement = Arrangement.Bottom,
            modifier = Modifier
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The box centres the button across the full width. The end padding has no
                // matching start padding, so the button sits slightly left of centre.
                Button(
                    onClick = { viewModel.submitSelections(question) },
                    modifier = Modifier.padding(
                        top = Sizes.spacingMedium(),
                        end = Sizes.spacingMedium(),
                        start = 0.dp
                    ),
                    colors = ButtonDefaults.buttonColors(backgroundColor = BrandColorNames.primary()),
                    contentPadding = PaddingValues(horizontal = Sizes.buttonHorizontalPadding(), Sizes.buttonVerticalPadding())
                ) {
                    Text(stringResource(R.string.ha_answer), color = BrandColorNames.onPrimary())
                }
            }
            // Skipping also goes through the view model with the current question, so skipped and
            // answered questions both lead to the next emitted state.
            TextButton(
                onClick = { viewModel.skipQuestion(question) }
            ) {
                Text(stringResource(R.string.ha_skip), color = BrandColorNames.primary())
            }

            // The progress bar is only shown when this is not a retake
            if (!isRetake) {
                // progress is treated as a percentage: a value of 40 becomes 0.4, filling 40% of
                // the bar. Values outside 0 to 100 map outside the indicator's 0 to 1 range.
                LinearProgressIndicator(
                    progress = question.progress / 100f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = Sizes.spacingMedium(),
                            end = Sizes.spacingMedium(),
                            bottom = Sizes.spacingMedium()
                        )
                        .height(progressHeight)
                        .clip(RoundedCornerShape(progressHeight)),
                    color = BrandColorNames.primary(),
                    backgroundColor = surfaceVariant
                )
            }
        }
    }

    // Reported to the view model when the user leaves with the back button
    private var selectedQuestionId: Int? = null
    private var selectedOptionId: Int? = null


    override fun getScreenName(): String = "HealthAssessmentFragment"

    companion object {
        /**
         * Builds the fragment with its arguments. "childId" is written only when a value is given,
         * so readers must handle its absence.
         */
        fun newInstance(isRetake: Boolean, childId: Int?): HealthAssessmentFragment {
            return HealthAssessmentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IsRetake", isRetake)
                    if (childId != null) {
                        putInt("childId", childId)
                    }
                }
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        // Entry point that the base fragment composes. It passes in the fragment's own view model.
        HealthAssessmentScreen(viewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created enabled, so it intercepts the first back press while this fragment's lifecycle
        // allows it.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Reports the question and option ids recorded during the last composition, or
                // nulls if no question was showing.
                viewModel.trackQuestionEscape(
                    selectedQuestionId,
                    selectedOptionId
                )

                // Disabled before dispatching again. Otherwise onBackPressed would call this same
                // callback again and never reach the next handler or the activity's default back
                // behaviour.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }

        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set on the host activity, so it stays there after this fragment is gone
        // unless something else replaces it.
        activity?.setTitle(R.string.lbl_health_assessment)

        // Check if this is a retake
        isRetake = arguments?.getBoolean("IsRetake", false) ?: false
    }
}
