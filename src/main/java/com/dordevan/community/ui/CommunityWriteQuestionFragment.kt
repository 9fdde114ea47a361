/*
 * Builds the screen for writing a community poll question: a question field, between two and six
 * answer fields, and a submit action. Everything it draws is driven by two flows from
 * WriteQuestionViewModel. The state flow switches between an error screen, a spinner, the editable
 * form, and navigation once the question is created. The progress flow shows a snackbar on errors.
 * The view model owns all form data and the option focus and removal indices, so every edit, add,
 * save and removal goes through it, and the composables only mirror what it reports.
 */
package com.dordevan.community.ui

import analytics.Analytics
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ErrorSummary
import com.dordevan.branding.theme.views.InverseButton
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.textRequiredFields
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.LoadedContent
import com.dordevan.community.viewmodel.QuestionCreatedEvent
import com.dordevan.community.viewmodel.WriteQuestionViewModel
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import app.community.ui.QuestionOptionsState
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.view.OviaSnackbar
import java.util.ArrayList

class CommunityWriteQuestionFragment : CommunityWriteQuestionFragmentBase() {

    /**
     * Scoped to this fragment by viewModels(), so the form survives configuration changes but not
     * leaving the fragment.
     */
    private val viewModel by viewModels<WriteQuestionViewModel>()

    companion object {

        // The list is copied into an ArrayList because Bundle.putParcelableArrayList only accepts
        // that type; it is stored under the "criteria" key.
        fun newInstance(criteria: List<Parcelable>): CommunityWriteQuestionFragment {
            val fragment = CommunityWriteQuestionFragment()
            val arguments = Bundle()
            arguments.putParcelableArrayList("criteria", ArrayList(criteria))
            fragment.arguments = arguments
            return fragment
        }

    }

    /**
     * The screen and the snackbar logic are composed side by side, each collecting its own flow,
     * so a progress error can appear over any screen state.
     */
    @Composable
    override fun ComposableContent() {
        WriteQuestionScreen()
        Dialogs()
    }

    @Composable
    private fun WriteQuestionScreen() {
        // collectAsState recomposes this function on every emission, which swaps the whole body
        // between the branches below.
        val state = viewModel.state.collectAsState()
        when (val question = state.value) {
            is ScreenState.ErrorState -> {
                ErrorScreen(
                    ErrorUtils.createErrorInfo(
                        LocalContext.current
                    )
                ) {
                    // Retry re-runs the same view model call that onViewCreated makes, rather than
                    // a separate reload.
                    viewModel.showValidationError()
                }
            }

            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The content type decides between drawing the form and leaving the screen; only
                // these two subtypes are handled here.
                when (val state = question.type) {
                    is LoadedContent ->
                        Content(model = state.get())

                    is QuestionCreatedEvent -> {
                        // This is launched from composition once the view model reports the created
                        // question id.
                        LaunchedEffect(state) {
                            // Keyed on the event object, so recompositions with the same event do
                            // not navigate twice; a new, unequal event would.
                            navigateToQuestion(state.get())
                        }
                    }
                }
            }

            else -> {/*no-op*/
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // Collected separately from the screen state so a failed save can be reported without
        // replacing the form.
        val state = viewModel.progress.collectAsState().value
        when (state) {
            is DialogState.ErrorDialogState -> {
                // The context is read during composition and captured, because the effect body
                // runs outside composition.
                val context = requireContext()
                // The snackbar is shown once each time the progress state becomes Error, using a
                // generic network message rather than details from the state.
                LaunchedEffect(state) {
                    OviaSnackbar.makeSnackbar(
                        view,
                        NetworkUtils.getGeneralizedErrorMessage(context),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }

            else -> {
                //no-op
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Content(model: QuestionOptionsState) {
        // Attached to the error summary below so the first effect can scroll it into view.
        val requester = remember { BringIntoViewRequester() }
        val errorSummaryVisibleState = remember {
            MutableTransitionState(false)
        }
        val hasFocusOnSummary = remember {
            mutableStateOf(false)
        }
        // Restarts whenever getSelectedCriteria changes to an unequal value, so each new set of
        // messages scrolls the summary into view again while isExpanded holds.
        LaunchedEffect(viewModel.getSelectedCriteria) {
            if (model.isExpanded) {
                requester.bringIntoView()
            }
        }
        val scrollState = rememberScrollState()
        Column(modifier = Modifier
            .padding(start = Sizes.horizontalMargin())
            .verticalScroll(scrollState)) {
            // Runs on the same key as the scroll effect; it marks the summary as focused and
            // starts its show animation, so each change of messages moves focus to it.
            LaunchedEffect(viewModel.getSelectedCriteria) {
                if (model.isExpanded) {
                    hasFocusOnSummary.value = true
                    errorSummaryVisibleState.targetState = true
                }
            }
            if (model.isExpanded) {
                // getSelectedCriteria holds string resource ids, which are resolved here into the
                // messages the summary lists.
                val list = viewModel.getSelectedCriteria.map {
                    stringResource(id = it)
                }
                ErrorSummary(
                    errorMessages = list,
                    hasFocusOnSummary,
                    errorSummaryVisibleState,
                    modifier = Modifier.bringIntoViewRequester(requester).padding(
                        end = Sizes.horizontalMargin(),
                        bottom = Sizes.horizontalMargin()
                    )
                )
            }
            // Explains the required-field marking before the first field.
            textRequiredFields(
                modifier = Modifier.padding(
                    top = Sizes.itemSpacing(),
                    end = Sizes.horizontalMargin()
                )
            )
            QuestionTextField(model.question)

            Text(
                modifier = Modifier
                    .padding(
                        top = Sizes.sectionSpacing(),
                        end = Sizes.horizontalMargin()
                    )
                    .semantics { heading() },
                text = stringResource(id = R.string.pollOptionsTitle),
                style = AppTypography.subtitleStyle()
            )
            // position is zero-based while optionNumber is one-based. With 4 options the numbers
            // are 1 to 4, options 3 and 4 get a delete button, and only option 4 counts as last.
            model.options.forEachIndexed { position, item ->
                OptionTextField(
                    option = item,
                    optionNumber = position + 1,
                    showDeleteButton = (position + 1) > 2,
                    isLastInList = (position + 1) == model.options.size
                )
            }
            // The add button is offered only while there are fewer than 6 options; at 6 it is
            // replaced by a spacer.
            AddPollAnswerButton(model.options.size < 6)
            PrimaryButton(
                text = stringResource(id = R.string.submitQuestion),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Sizes.horizontalMargin(),
                        top = Sizes.horizontalMargin(),
                        end = Sizes.sectionSpacing(),
                        bottom = Sizes.bottomSpacing()
                    )
            ) {
                // Same save path as the toolbar's save action.
                viewModel.onSaveClicked()
            }
        }
    }

    @Composable
    private fun QuestionTextField(model: QuestionItemState<String>) {
        val modifier = Modifier
            .padding(
                top = Sizes.fieldSpacing(),
                end = Sizes.horizontalMargin()
            )
        // The error text comes from the counter resource id and is shown when isFlagged() is true;
        // input is capped at 140 characters.
        PrimaryTextField(
            value = model.value,
            label = stringResource(
                R.string.questionLabel
            ),
            onValueChange = {
                viewModel.updateQuestion(it)
            },
            markRequired = true,
            isError = model.isFlagged(),
            errorText = stringResource(model.counter),
            singleLine = false,
            hintText = stringResource(R.string.questionPlaceholder),
            minHeight = Sizes.questionFieldMinHeight(),
            characterLimit = 140,
            modifier = modifier,
        )
    }

    @Composable
    private fun AddPollAnswerButton(visible: Boolean) {
        if (visible) {
            InverseButton(
                stringResource(id = R.string.addPollAnswer),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Sizes.horizontalMargin(),
                        top = Sizes.sectionSpacing(),
                        end = Sizes.sectionSpacing()
                    )
            ) {
                viewModel.addOption()
            }
        } else {
            Spacer(modifier = Modifier.height(Sizes.horizontalMargin()))
        }
    }

    @Composable
    private fun OptionTextField(
        option: QuestionItemState<String>,
        optionNumber: Int,
        showDeleteButton: Boolean,
        isLastInList: Boolean
    ) {
        val focusManager = LocalFocusManager.current
        // The option may carry its own visibility state; otherwise a local one is used
        val flagState = option.getPayload() as? MutableTransitionState<Boolean> ?: remember {
            MutableTransitionState(false)
        }
        // Set on every composition: true expands the field and false shrinks it, which starts the
        // removal path below once the animation ends.
        flagState.targetState = option.isSelected()
        val previousFocusState = remember {
            mutableStateOf(false)
        }
        val hasFocus = remember {
            mutableStateOf(false)
        }
        // Focus the option once it is fully shown; remove it once it is fully hidden
        if (flagState.currentState && flagState.targetState && optionNumber == viewModel.getSelectedIndex) {
            hasFocus.value = true
            // Since option numbers start at 1, -1 matches no option, so the focus request fires
            // only once.
            viewModel.setSelectedIndex(-1)
        } else if (!flagState.currentState && !flagState.targetState && optionNumber == viewModel.getSelectedIndex) {
            // Runs only after the shrink animation has ended (current and target both false), so
            // the field is removed only once it is no longer visible.
            viewModel.onOptionRemoved(option)
            // Hands selection to the stored focused index so that option can react on a later
            // pass.
            viewModel.setSelectedIndex(viewModel.getFocusedIndex)
        }
        AnimatedVisibility(
            visibleState = flagState,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // A narrower end padding leaves room for the close icon.
            val lastPadding = if (showDeleteButton) Sizes.trailingPadding() else Sizes.horizontalMargin()
            Row(
                modifier = Modifier.padding(top = Sizes.optionSpacing(), end = lastPadding, bottom = Sizes.itemSpacing()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text field take whatever width the close icon leaves.
                val modifier =
                    Modifier
                        .weight(1f)
                        .focusable()
                        .onFocusChanged {
                            // hasFocus is cleared only on a real change from focused to unfocused,
                            // so the first unfocused callback does not cancel a pending focus
                            // request.
                            if (previousFocusState.value && !it.isFocused) {
                                hasFocus.value = false
                            }
                            previousFocusState.value = it.isFocused
                        }
                // The first two options are required, matching the rule that they have no delete
                // button.
                val required = optionNumber <= 2
                PrimaryTextField(
                    value = option.value,
                    onValueChange = {
                        viewModel.onOptionValueChanged(option, it)
                    },
                    label = stringResource(id = R.string.optionLabel, optionNumber),
                    markRequired = required,
                    isError = option.isFlagged(),
                    errorText = stringResource(option.counter),
                    singleLine = false,
                    hasFocus = hasFocus.value,
                    keyboardOptions = KeyboardOptions(
                        imeAction = if (isLastInList) ImeAction.Done else ImeAction.Next
                    ),
                    characterLimit = 45,
                    modifier = modifier
                )
                if (showDeleteButton) {
                    IconButton(
                        onClick = {
                            viewModel.onOptionFocused(option, optionNumber)
                        },
                        modifier = Modifier
                            .padding(top = Sizes.itemSpacing())

                    ) {
                        Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                    }
                }
            }
        }

    }

    /**
     * The write screen's activity is finished first, so going back from the new question does not
     * return to the form; the question screen is then started in a fresh holder activity.
     */
    private fun navigateToQuestion(questionId: Int) {
        requireActivity().finish()
        BaseFragmentHolderActivity.startWithArguments(
            requireContext(), "QuestionFragment", CommunityQuestionFragment.createQuestionArgs(questionId)
        )
    }

    /**
     * Logged on every resume, not only the first display.
     */
    override fun onResume() {
        super.onResume()
        Analytics.logScreen("CommunityAddQuestionView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the view model for its first state before any input, the same call used by the
        // error screen's retry.
        activity?.setTitle(R.string.writeQuestionTitle)
        viewModel.showValidationError()
        setupMenuProvider(requireActivity())
    }

    /**
     * Bound to viewLifecycleOwner at STARTED, so the save item is shown only while the view is at
     * least started and is removed when the view is destroyed.
     */
    private fun setupMenuProvider(menuHost: MenuHost) {
        menuHost.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.writeQuestion, menu)
                }

                // Returns true only for the save item, so other menu items are left to other
                // handlers.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
                    when (menuItem.itemId) {
                        R.id.actionSave -> {
                            viewModel.onSaveClicked()
                            true
                        }

                        else -> false
                    }

            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }

    /**
     * This name differs from the one logged in onResume.
     */
    override fun getScreenName(): String {
        return "CommunityWriteQuestionFragment"
    }
}
