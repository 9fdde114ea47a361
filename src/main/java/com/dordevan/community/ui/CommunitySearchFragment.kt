/*
 * Shows a community question search screen built with Compose inside a fragment. A search box in
 * the activity's menu stores the typed keyword on the view model and starts the search. SearchHome
 * then redraws from the view model's screen state, showing a progress indicator, an error screen
 * with retry, or the result list. The list shows the user's own questions first and other
 * questions after, with matched words in bold. Tapping a result that carries a question id opens
 * that question in a holder activity.
 */
package com.dordevan.community.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.bodyFontSize
import com.dordevan.branding.theme.bodyTextColor
import com.dordevan.branding.theme.headerFontSize
import com.dordevan.branding.theme.headerTextColor
import com.dordevan.branding.theme.listItemHorizontalPadding
import com.dordevan.branding.theme.listItemVerticalPadding
import com.dordevan.branding.theme.primaryFontFamily
import com.dordevan.branding.theme.extensions.scrollBar
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.divider
import com.dordevan.community.R
import com.dordevan.community.data.model.BoldWord
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.CommunitySearchViewModel
import com.dordevan.community.viewmodel.LoadState
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import app.community.ui.QuestionLists

class CommunitySearchFragment: CommunitySearchFragmentBase() {

    override fun getScreenName(): String = "CommunitySearchFragment"

    /**
     * viewModels() scopes the view model to this fragment, so the keyword and state it holds are
     * shared by the menu listener, the retry callback and the composables below.
     */
    private val viewModel: CommunitySearchViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        SearchHome()
    }

    @Composable
    private fun Content(model: QuestionLists) {
        val state = rememberLazyListState()
        LazyColumn(modifier = Modifier.fillMaxWidth()
            .scrollBar(state, false),
            state = state
        ) {
            item {
                QuestionsHeader(stringResource(R.string.userQuestionsHeader))
            }
            // With no user questions, a single placeholder row is shown with no divider and no
            // question id, so tapping it does nothing.
            if (model.userQuestions.isEmpty()) {
                item {
                    SearchResult(AnnotatedString(stringResource(R.string.noUserQuestions)), false)
                }
            } else {
                // User questions are shown as plain text with no bold spans, unlike the other
                // results below.
                items(model.userQuestions) { question ->
                    val result = buildAnnotatedString {
                        append(question.text)
                    }

                    SearchResult(result, questionId = question.questionId)
                }
            }

            // Other Results
            item {
                QuestionsHeader(stringResource(R.string.otherQuestionsHeader))
            }
            // An empty otherQuestions list adds no rows, leaving only the header under the user
            // section.
            items(model.otherQuestions) { question ->
                val result = buildHighlightedText(question.text, question.boldWords)

                if (model.otherQuestions.isNotEmpty()) {
                    SearchResult(result, questionId = question.questionId)
                }
            }

        }
    }

        @Composable
    private fun QuestionsHeader(text: String) {
        // The header text is uppercased for display, and the heading semantics let accessibility
        // services jump between the two sections.
        Text(text = text.uppercase(),
            modifier = Modifier
                .fillMaxWidth()
                .semantics { heading() }
                .background(BrandColorNames.sectionHeaderBackground())
                .padding(horizontal = listItemHorizontalPadding, vertical = listItemVerticalPadding),
            color = headerTextColor,
            fontSize = headerFontSize,
            fontWeight = FontWeight.SemiBold,
            fontFamily = primaryFontFamily,)
    }

    @Composable
    private fun SearchHome() {
        val currentState = viewModel.state.collectAsState()
        // Only loading, error and content states draw anything; any other state leaves the screen
        // empty.
        when(val screenState = currentState.value) {
            is  ScreenState.LoadingState-> {
                // The keyboard is hidden while results load, because a search is started from the
                // keyboard's action key.
                AppUtils.hideKeyboard(requireActivity())
                ProgressIndicator()
            }
            is  ScreenState.ErrorState-> {
                // Retry repeats the search with the keyword stored on the view model, which the
                // menu listener sets before each search.
                ErrorScreen(errorInfo = ErrorUtils.createErrorInfo(LocalContext.current), onRetry = {
                    viewModel.performSearch(viewModel.keyword)
                })
            }
            is ScreenState.ContentState ->  {
                when(val contentType = screenState.type) {
                    is LoadState -> {
                        Content((contentType as LoadState.LoadingComplete).value)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun SearchResult(text: AnnotatedString, applyDivider: Boolean = true, questionId: Int = -1) {
        Text(text = text,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    if (questionId != -1) {
                        // The question screen is opened inside the generic holder activity, named
                        // by the "QuestionFragment" string, with arguments built from the id.
                        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
                            requireContext(),
                            "QuestionFragment",
                            CommunityQuestionFragment.createQuestionArgs(questionId)
                        )
                        requireActivity().startActivity(intent)
                    }
                }
                .padding(horizontal = listItemHorizontalPadding, vertical = listItemVerticalPadding),
            color = bodyTextColor,
            fontSize = bodyFontSize,
            fontFamily = primaryFontFamily,)

        if (applyDivider) {
            divider()
        }
    }

    /**
     * Copies the text and bolds each span given by a position and length. For example, with a
     * 10-character text, position 7 and length 3 give the range 7 to 10, which is bolded. Length 4
     * gives an end of 11, past the text, so that span is skipped.
     */
    private fun buildHighlightedText(regularText: String, boldWords: List<BoldWord>): AnnotatedString {
        return buildAnnotatedString {
            append(regularText)
            boldWords.forEach { boldWord ->
                val startIndex = boldWord.position
                val endIndex = startIndex + boldWord.length

                // Ensure indices are within the bounds of the string
                if (startIndex < regularText.length && endIndex <= regularText.length) {
                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), startIndex, endIndex)
                }
            }
        }
    }


    private fun addSearchMenu(host: MenuHost) {
        // Tying the provider to viewLifecycleOwner removes the menu when this fragment's view is
        // destroyed, so the listener does not outlive the screen.
        host.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.communitySearch, menu)
                val menuItem = menu.findItem(R.id.searchAction)
                // If the menu item has no action view, the edit text is null and no editor
                // listener is attached.
                val searchView = menuItem.actionView as RelativeLayout?
                val searchEditText = searchView?.findViewById<EditText>(R.id.searchEdit)
                //handle Action Search
                searchEditText?.setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                            val query = view?.text.toString()
                            // An empty query starts no search, but the action is still reported as
                            // handled.
                            if (query.isNotEmpty()) {
                                viewModel.keyword = query
                                viewModel.performSearch(viewModel.keyword)
                            }
                            return@setOnEditorActionListener true
                        }

                        else -> {
                            // Other editor actions return false so the default handling still
                            // applies.
                            return@setOnEditorActionListener false
                        }
                    }

                }
                // The search field is focused and the keyboard shown as soon as the menu is built,
                // so the user can type right away.
                AppUtils.focusAndShowKeyboard(requireContext(), searchEditText)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning true for the search item marks it as handled here; any other item
                // returns false so other handlers can act on it.
                return menuItem.itemId == R.id.searchAction
            }
        }, viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity acts as the menu host. The menu is added here rather than in onCreate
        // because viewLifecycleOwner is only available once the view exists.
        addSearchMenu(requireActivity())
    }

    companion object {

    }
}
