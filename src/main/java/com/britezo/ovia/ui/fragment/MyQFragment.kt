/*
 * Shows a Compose screen of insight questions inside a fragment, under a header with a dropdown
 * that switches between three bodies: questions grouped under collapsible category rows, a flat
 * list of every question, and a single question with previous and next arrows. ComposableContent
 * builds the header and hands its body to RenderContent and RenderDialogs. These collect the view
 * model's state and progress flows, so each view model call from a click comes back as a new state
 * value and a recomposition. RenderContent also writes the title field that the header displays.
 * Answers are saved through the view model each time the fragment stops.
 */
package com.britezo.ovia.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.brandFontFamily
import com.dordevan.branding.theme.categoryIconTint
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.navArrowTint
import com.dordevan.branding.theme.questionIconTint
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.PageWithSpinner
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.britezo.ovia.model.InsightQuestionUi
import com.britezo.ovia.model.InsightsDataUi
import com.britezo.ovia.ui.activity.BaseOviaActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.LoadingComplete
import com.britezo.ovia.viewmodel.MyQViewModel
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import kotlinx.collections.immutable.toPersistentList
import com.britezo.pregnancy.R
class MyQFragment : HiltMyQComposeFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the same instance survives recompositions and
     * configuration changes while the fragment stays alive.
     */
    internal val viewModel: MyQViewModel by viewModels()
    /**
     * Snapshot state, so each time RenderContent assigns a new string, PageWithSpinner recomposes
     * with it as the selected label. It is empty until the first loaded content state is drawn.
     */
    private var title by mutableStateOf("")

    @Composable
    override fun ComposableContent() {
        // The numbers paired with the labels are the menu codes that RenderContent switches on in
        // its when block: 0 draws the category view, 1 the flat list of all questions and 2 the
        // single-question view.
        val items = listOf(
            DropdownItem(getString(R.string.my_q_all_questions), 2),
            DropdownItem(getString(R.string.question_nav_title), 1),
            DropdownItem(getString(R.string.my_q_by_category), 0)
        ).toPersistentList()
        PageWithSpinner(
            selectedItem = title,
            items = items,
            onItemSelected = {
                viewModel.showMenu(it)
            },
            onInfoIconPressed = {
                viewModel.showEmpty()
            },
            onBackPressed = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            },
            content = {
                RenderContent()
                RenderDialogs()
            }
        )
    }

    @Composable
    internal fun RenderQuestionRow(
        question: InsightQuestionUi,
        lastInList: Boolean,
        fullDivider: Boolean
    ) {
        // A full divider is indented by Sizes.inset(), otherwise by Sizes.spacing(). The value is
        // only used by the divider below a row that is not last.
        val startMargin = if (fullDivider) Sizes.inset() else Sizes.spacing()
        Column(
            modifier = Modifier
                .background(Color.White)
                .fillMaxWidth()
                .clearAndSetSemantics {
                    // clearAndSetSemantics drops the semantics of the text and icon inside, so
                    // accessibility services read the row as one node whose description is the
                    // formatted string with the question text filled into its "description" key.
                    contentDescription = Phrase.from(resources, R.string.question_row_description)
                        .put("description", question.questionText)
                        .format()
                        .toString()
                }
        ) {
            // Only this inner row is clickable, so a tap on the divider below it does not open the
            // question.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Sizes.spacing()).clickable {
                        viewModel.openQuestion(question.questionId)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text all the width the fixed-size icon leaves, so long
                // questions wrap instead of pushing the arrow off the row.
                Text(
                    text = question.questionText,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = Sizes.gap()),
                    fontSize = Sizes.bodyFontSize()
                )
                Icon(
                    painterResource(R.drawable.ic_forward),
                    contentDescription = "",
                    modifier = Modifier.size(Sizes.iconSize()),
                    tint = questionIconTint
                )
            }
            // The last row gets a default Divider with no start padding. Every other row gets a
            // divider indented by startMargin in dividerColor.
            when (lastInList) {
                true -> Divider()
                false -> Divider(
                    modifier = Modifier.padding(start = startMargin),
                    color = dividerColor
                )
            }
        }
    }

    @Composable
    private fun RenderDialogs() {
        // Reads the progress flow, not the screen state flow, so the dialog can show on top of
        // whatever body RenderContent draws.
        val dialogState = viewModel.progress.collectAsState().value
       when(dialogState) {
           is DialogState.AboutDialogShown -> {
               // Only AboutDialogShown draws a dialog; every other progress value draws nothing.
               ShowAboutDialog()
           }
           else -> {}
       }

    }
    @Composable
    private fun ShowAboutDialog() {
        // The dialog has no visibility flag of its own. It stays up for as long as the progress
        // flow holds AboutDialogShown, and confirming calls hideProgress on the view model.
        BrandedDialog(
            title = stringResource(R.string.my_q_about_title),
            message = stringResource(R.string.my_q_about_desc),
            onConfirm = {
                viewModel.hideProgress()
            }
        )
    }

    @Composable
    private fun renderQuestionNav(model: InsightsDataUi, currentQuestion: InsightQuestionUi) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(BrandedThemeValues.colors.surface)
                .height(Sizes.navBarHeight())
                .padding(vertical = Sizes.spacing()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // indexOf matches by equality. For a list of 3, index 0 hides the previous arrow and
            // index 2 hides the next arrow, because 2 + 1 == 3. If the question is not found, the
            // index is -1, so isFirst is false, and isLast is true only when the list is empty.
            val selectedIndex = model.insightsUiList.indexOf(currentQuestion)
            val isFirst = selectedIndex == 0
            val isLast = selectedIndex + 1 == model.insightsUiList.size
            if (isFirst) {
                // An empty spacer the size of a touch target keeps the title centred, because
                // SpaceBetween needs three children on each row.
                Spacer(modifier = Modifier.minimumInteractiveComponentSize())
            } else {
                Icon(
                    painterResource(R.drawable.ic_left_disabled),
                    contentDescription = stringResource(R.string.previous_question),
                    modifier = Modifier
                        .clickable {
                            // The previous arrow passes 1 as the last argument and the next arrow
                            // passes 0. The view model works out the target question from the
                            // model and the current question.
                            viewModel.navigateToQuestion(
                                model,
                                currentQuestion,
                                1
                            )
                        }
                        .minimumInteractiveComponentSize(),
                    tint = navArrowTint
                )
            }
            Text(
                text = stringResource(R.string.question_nav_title),
                modifier = Modifier.semantics { heading() },
                fontSize = Sizes.headerFontSize(),
                fontWeight = FontWeight.SemiBold,
                fontFamily = brandFontFamily,
                textAlign = TextAlign.Center
            )
            if (isLast) {
                Spacer(modifier = Modifier.minimumInteractiveComponentSize())
            } else {
                Icon(
                    painterResource(R.drawable.ic_forward),
                    contentDescription = stringResource(R.string.next_question),
                    modifier = Modifier
                        .clickable {
                            viewModel.navigateToQuestion(
                                model,
                                currentQuestion,
                                0
                            )
                        }
                        .minimumInteractiveComponentSize(),
                    tint = navArrowTint
                )
            }
        }
    }

    @Composable
    private fun RenderAllQuestions() {
        LazyColumn {
            // Each question becomes its own lazy item, so only rows on screen are composed.
            viewModel.getAllQuestions().let { questions ->
                for (question in questions) {
                    item {
                        RenderQuestionRow(question = question, lastInList = false, fullDivider = false)
                    }
                }
            }
        }
    }

    @Composable
    private fun renderByCategory(model: InsightsDataUi) {
        // The list is the remember key, so a list that is not equal to the last one resets every
        // row to the model's collapsed state.
        val categories = viewModel.getQuestionList()
        // Every entry starts with the model's collapsed state
        val collapseStateList = remember(categories) {
            viewModel.getQuestionList().map { model.isCollapsed }.toMutableStateList()
        }
        LazyColumn {
            // collapseStateList is indexed by position, so this call must return entries in the
            // same order and number as the call that filled it, or the lookup throws
            // IndexOutOfBoundsException.
            viewModel.getQuestionList().forEachIndexed { index, question ->
                val isCollapsed = collapseStateList[index]
                item {
                    // Clicking writes the negation of the value read when the items were built.
                    // Because collapseStateList is a snapshot list, the write makes the LazyColumn
                    // rebuild, and the question row is added or removed.
                    RenderCategoryRow(question.category, isCollapsed) {
                        collapseStateList[index] = isCollapsed.not()
                    }
                }
                // A collapsed entry adds only its header item. An expanded entry adds a header
                // item and then its question row with the inset divider.
                if (!isCollapsed) {
                    item {
                        RenderQuestionRow(question = question, lastInList = false, fullDivider = true)
                    }
                }
            }
        }
    }

    @Composable
    private fun RenderMyQuestions(model: InsightsDataUi, questionId: Int) {
        // The resulting modifier is not applied to the layout
        Modifier.semantics { }
        // Finds the shown question by the id carried in the loaded state. The nav bar uses the
        // same object to find its position in the model's list.
        val currentQuestion = viewModel.findQuestion(questionId)
        Column {
            renderQuestionNav(model, currentQuestion)
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Sizes.spacing(), vertical = Sizes.spacing())
            ) {
                item {
                    Text(
                        text = currentQuestion.questionText,
                        modifier = Modifier.padding(bottom = Sizes.gap()),
                        fontSize = Sizes.bodyFontSize()
                    )
                }
            }
        }

    }

    @Composable
    private fun RenderContent() {
        // collectAsState re-runs this block on every new state. Only a ContentState whose type is
        // LoadingComplete draws a body; any other type, or an unknown menu code, leaves the page
        // empty.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                (state.type as? LoadingComplete)?.let {
                    when (it.menuItem) {
                        0 -> {
                            // The title is assigned while composing. Because it is snapshot state
                            // read by the header, the header picks up the label for the chosen
                            // view.
                            title = stringResource(R.string.my_q_by_category)
                            renderByCategory(it.model)
                        }

                        1 -> {
                            title = stringResource(R.string.question_nav_title)
                            RenderAllQuestions()
                        }

                        2 -> {
                            // The count is the current size of the selected questions; with 3
                            // selected, 3 is filled into the "question_count" key.
                            title = Phrase.from(context, R.string.my_q_answered)
                                .put("question_count", viewModel.getSelectedQuestions().size)
                                .format()
                                .toString()
                            RenderMyQuestions(it.model, it.questionId)
                        }

                        else -> Unit
                    }
                }
            }
            is ScreenState.ErrorState -> {
                // Retry calls fetchData, which is expected to move the state back through loading
                // to content.
                ErrorScreen(errorInfo = ErrorUtils.createErrorInfo(LocalContext.current), onRetry = {
                    viewModel.fetchData()
                })
            }
            is ScreenState.LoadingState -> {
                ProgressIndicator()
            }
            else -> {

            }
        }
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseOviaActivity. The
     * action bar is hidden because PageWithSpinner draws its own header with a back action.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseOviaActivity).supportActionBar?.hide()
    }

    override fun onStop() {
        super.onStop()
        // Runs after super.onStop each time the fragment stops, so answers are saved when the user
        // leaves the screen or the app goes to the background.
        viewModel.saveAnswers()
    }

    /**
     * A fixed name, so it stays the same across builds and instances.
     */
    override fun getScreenName(): String = "MyQFragment"


    @Composable
    internal fun RenderCategoryRow(category: String, isCollapsed: Boolean, onClick: () -> Unit) {
        // A collapsed category shows the expand icon and an expanded one shows the collapse icon,
        // so the icon shows what a tap will do.
        val icon = painterResource(if (isCollapsed) R.drawable.ic_expand else R.drawable.ic_collapse)

        // The whole column, divider included, is the click target. onClick is the caller's toggle,
        // so this row keeps no state of its own.
        Column(
            modifier = Modifier
                .background(BrandedThemeValues.colors.background)
                .fillMaxWidth()
                .clickable { onClick() }
                .clearAndSetSemantics {
                    val stateLabel = if (isCollapsed) {
                        "collapsed"
                    } else {
                        "expanded"
                    }

                    // Replaces all child semantics with the category name and its state; a
                    // collapsed "Sleep" category is read as "Sleep collapsed". The icon's empty
                    // description adds nothing because these semantics are cleared.
                    this.contentDescription = "$category $stateLabel"
                }
        ) {
            Row(
                modifier = Modifier.padding(Sizes.spacing()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = category,
                    fontSize = Sizes.headerFontSize()
                )
                // The weighted spacer takes the free width, which pushes the icon to the end of
                // the row whatever the category text's length.
                Spacer(modifier = Modifier.weight(1f))
                Icon(
                    icon, contentDescription = "",
                    modifier = Modifier
                        .padding(top = Sizes.iconTopPadding())
                        .size(Sizes.iconSize()),
                    tint = categoryIconTint
                )
            }
            Divider()
        }
    }

    companion object
}
