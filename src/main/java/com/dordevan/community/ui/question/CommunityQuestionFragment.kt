/*
 * Shows a horizontally pageable list of community questions in Compose, backed by
 * QuestionViewModel, and hands the loaded question ids back to the calling activity when the user
 * presses back. The lifecycle drives the view model: onViewCreated restores state and calls
 * initData, and onStart and onStop start and cancel comment refreshing. QuestionScreen picks an
 * error, loading or pager view from viewModel.state, while Dialogs separately reacts to
 * viewModel.progress for error and flag-comment dialogs. Opening the audience screen records the
 * question id in pendingQuestionId, which is saved across recreation so the activity result can be
 * applied to that question.
 */
package com.dordevan.community.ui.question

import accessibility.isTouchExplorationEnabled
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import app.community.ui.CommunityCovidPhrases
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.ui.CommunityAudienceFragment
import com.dordevan.community.viewmodel.CommentPreview
import com.dordevan.community.viewmodel.QuestionListState
import com.dordevan.community.viewmodel.QuestionViewModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.community.data.model.ui.CommentDetailsUi
import javax.inject.Inject
import com.britezo.pregnancy.R
class CommunityQuestionFragment : HiltCommunityQuestionFragment() {
    /**
     * Fragment-scoped view model, so it outlives configuration changes but is shared with no other
     * fragment.
     */
    private val viewModel by viewModels<QuestionViewModel>()

    // Question whose audience screen was opened last
    private var pendingQuestionId = -1

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment reaches STARTED; only the result code reaches handleAudienceResult, which is
     * why the id is kept separately.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleAudienceResult(result)
    }

    /**
     * Hilt-injected banner phrases, passed unchanged to every page's QuestionPagerContent.
     */
    @Inject
    lateinit var infoBannerData: CommunityCovidPhrases

    /**
     * The activity result carries no question id, so this method remembers which question it
     * opened the audience screen for.
     */
    private fun openAudienceScreen(questionId: Int) {
        val intent = BaseFragmentHolderActivity.createIntentWithArguments(
            requireContext(),
            "CommunityAudienceFragment",
            CommunityAudienceFragment.createArguments(questionId)
        )
        // Set before launch so the id is in place, and in the saved bundle, by the time the result
        // returns.
        pendingQuestionId = questionId
        resultLauncher.launch(intent)
    }

    override fun getScreenName(): String {
        return "QuestionFragment"
    }

    @Composable
    override fun ComposableContent() {
        QuestionScreen()
        Dialogs()
    }

    override fun onStart() {
        super.onStart()
        // Comments are refreshed only while the fragment is visible; onStop cancels what this
        // starts.
        viewModel.ensureCommentRefresh()
    }

    override fun onStop() {
        super.onStop()
        viewModel.cancelCommentRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persists the pending id; without it a process death during the audience screen would
        // leave -1 and update the wrong question.
        outState.putInt(PENDING_QUESTION_ID, pendingQuestionId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores only on recreation; a missing key falls back to -1, meaning no audience screen
        // is pending.
        savedInstanceState?.let { pendingQuestionId = it.getInt(PENDING_QUESTION_ID, -1) }
        activity?.setTitle(R.string.questionsTitle)
        // Runs on every view creation, including after rotation.
        viewModel.initData()
        // Bound to viewLifecycleOwner so it is removed with the view; it replaces default back
        // handling with RESULT_OK plus the ids of loaded questions, then finishes the whole
        // activity.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val intent = Intent()
                    intent.putExtra(
                        OPEN_QUESTION_IDS,
                        viewModel.loadedQuestionIds.toIntArray()
                    )
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    requireActivity().finish()
                }
            })
    }

    @Composable
    private fun Content(list: SnapshotStateList<CommunityUi>) {
        // Starts at the INDEX argument; getInt already yields 0 for a missing key, and the elvis
        // only covers absent arguments. The page count lambda reads list.size, so removals shrink
        // the pager.
        val pagerState = rememberPagerState(
            initialPage = arguments?.getInt(INDEX) ?: 0
        ) {
            list.size
        }

        // Keyed on the current page: swiping from page 2 to page 3 loads details for index 3 and
        // discards any draft comment text.
        LaunchedEffect(pagerState.currentPage) {
            viewModel.loadQuestionDetails(pagerState.currentPage)
            viewModel.commentText = ""
        }

        Column {
            QuestionPagerNavigation(pagerState, list.size)
            Box {

                // Swiping is disabled while touch exploration is on, leaving page changes to
                // QuestionPagerNavigation.
                HorizontalPager(
                    state = pagerState,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxSize(),
                    userScrollEnabled = !LocalContext.current.isTouchExplorationEnabled
                ) { pageIndex ->
                    val questionUi = list[pageIndex]
                    // One list state per page, kept while that page stays composed.
                    val lazyListState = rememberLazyListState()

                    // After a comment is posted, scroll to the last item
                    LaunchedEffect(viewModel.commentPosted) {
                        // The flag is cleared before scrolling so the effect scrolls only once per
                        // posted comment; the target is the last item the current layout counts.
                        if (viewModel.commentPosted) {
                            viewModel.commentPosted = false
                            lazyListState.scrollToItem(lazyListState.layoutInfo.totalItemsCount - 1)
                        }
                    }

                    // Read from the view model on each composition, so every page sees the same
                    // submitting flag and draft text.
                    val answerSubmitting = viewModel.answerSubmitting
                    val commentText = viewModel.commentText
                    QuestionPagerContent(
                        questionUi,
                        answerSubmitting,
                        lazyListState,
                        ::openAudienceScreen,
                        removeFromInbox = {
                            viewModel.removeQuestion(questionUi)
                            if (list.isEmpty()) {
                                // When the last question is removed the activity finishes
                                // directly, without the OPEN_QUESTION_IDS result set by the back
                                // handler.
                                requireActivity().finish()
                            }
                        },
                        removeFromPosts = {
                            viewModel.discardQuestion(questionUi)
                            if (list.isEmpty()) {
                                requireActivity().finish()
                            }
                        },
                        onOptionSelected = { details, option ->
                            viewModel.selectOption(details, option)
                        },
                        commentText,
                        onCommentValueChange = {
                            viewModel.commentText = it
                        },
                        postComment = {
                            viewModel.postComment(questionUi.questionId)
                        },
                        onLoadMoreComments = {
                            viewModel.loadMoreComments(questionUi)
                        },
                        flagInappropriate = {
                            viewModel.showComment(it)
                        },
                        infoBannerData
                    )
                }
                // Placed after the pager in the same Box so it draws centered on top of the pages.
                NetworkCallProgressIndicator(Modifier.align(Alignment.Center))
            }

        }
    }

    @Composable
    private fun Dialogs() {
        // Dialog state is separate from screen state, so dialogs can appear over loaded content.
        val progressDialogState = viewModel.progress.collectAsState().value
        when (progressDialogState) {
            is DialogState.ErrorDialogState -> {
                // Keyed on the state object so the error dialog is shown once per distinct error,
                // not on every recomposition.
                LaunchedEffect(progressDialogState) {
                    ErrorUtils.showErrorDialog(
                        requireContext(),
                        parentFragmentManager
                    )
                }
            }

            is DialogState.AboutDialogShown -> {
                // Only CommentPreview dialogs produce UI; any other dialog payload renders
                // nothing.
                when (val state = progressDialogState.dialog) {
                    is CommentPreview -> {
                        FlagCommentInappropriate(state.comment)
                    }
                }
            }
            else -> {}
        }
    }

    @Composable
    private fun FlagCommentInappropriate(comment: CommentDetailsUi) {
        // Confirming flags the previewed comment; cancelling calls hideProgress on the view model.
        AlertDialog(
            title = stringResource(id = R.string.flagCommentTitle),
            confirmButtonText = stringResource(R.string.flagCommentConfirm),
            onConfirm = {
                viewModel.flagAsInappropriate(comment)
            },
            onCancel = {
                viewModel.hideProgress()
            }
        )
    }

    @Composable
    private fun NetworkCallProgressIndicator(
        modifier: Modifier = Modifier,
    ) {
        // Visibility follows viewModel.loading with a fade in and out.
        AnimatedVisibility(
            visible = viewModel.loading,
            modifier = modifier,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            ProgressIndicator()
        }
    }

    @Composable
    private fun QuestionScreen() {
        when (val screenState = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> {
                // Retry reruns initData, the same entry point used in onViewCreated.
                ErrorScreen(ErrorUtils.createErrorInfo(LocalContext.current)) {
                    viewModel.initData()
                }
            }

            ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            is ScreenState.ContentState -> {
                // Content is shown only for QuestionListState; any other content type leaves the
                // screen empty.
                when (val state = screenState.type) {
                    is QuestionListState -> {
                        Content(state.models)
                    }
                    else -> {}
                }
            }

            else -> {}
        }
    }

    private fun handleAudienceResult(result: ActivityResult) {
        // Cancelled or failed audience screens change nothing; success updates the question
        // recorded in pendingQuestionId.
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.updatePostAudience(pendingQuestionId)
        }
    }

    companion object {
        /**
         * Argument and result keys shared with callers; PENDING_QUESTION_ID is used only in the
         * saved-state bundle.
         */
        const val QUESTION_ID = "question_id"
        const val IS_COMMUNITY_INBOX = "is_community_inbox"
        const val INDEX = "position"
        const val OPEN_QUESTION_IDS = "opened_question_ids"
        private const val PENDING_QUESTION_ID = "pending_question_id"

        /**
         * Sets only QUESTION_ID, so INDEX is absent and the pager opens at page 0.
         */
        fun createQuestionArgs(id: Int): Bundle {
            return Bundle().apply {
                putInt(QUESTION_ID, id)
            }
        }

        /**
         * Inbox entry point: INDEX selects the pager's initial page, for example 3 opens the
         * fourth question.
         */
        fun createInboxArgs(isCommunityInbox: Boolean, index: Int): Bundle {
            return Bundle().apply {
                putBoolean(IS_COMMUNITY_INBOX, isCommunityInbox)
                putInt(INDEX, index)
            }
        }
    }
}
