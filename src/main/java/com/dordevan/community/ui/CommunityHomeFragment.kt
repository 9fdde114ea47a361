/*
 * Shows the community home screen, where a tabbed pager holds two post lists (`model.inbox` and
 * `model.posts`) with pull-to-refresh and a banner ad, and `HomeViewModel`'s state decides whether
 * content, loading or an error screen is drawn. Tapping a question or audience entry opens another
 * screen for a result, which is passed back to the view model through `markOpened` or
 * `updatePostAudience`. The fragment passes itself to list and pager helper classes, which reach
 * its private members through the companion's functions. In order, `onViewCreated` restores the
 * pending question id, attaches the menu, starts the banner load and registers `AdLoader` as a
 * lifecycle observer; `onStart` reloads data on each start, and `onDestroyView` releases the ad
 * unit.
 */
package com.dordevan.community.ui

import time.AccessibilityChecks
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import adviews.AdViewHolder
import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.extensions.lazyListScrollBar
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.community.R
import com.dordevan.community.data.model.ui.CommunityUi
import com.dordevan.community.ui.question.CommunityQuestionFragment
import com.dordevan.community.viewmodel.CommunityState
import com.dordevan.community.viewmodel.HomeViewModel
import com.britezo.ovia.data.model.community.AdData
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils.createErrorInfo
import com.britezo.ovia.viewmodel.ScreenState
import app.community.ui.InboxTabsState
import app.community.ui.RalriMexListMoreButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.collections.immutable.PersistentList
import app.main.AppPreferences
import app.ui.errors.focusForAccessibility

@AndroidEntryPoint
class CommunityHomeFragment : CommunityHomeFragmentBase() {

    /**
     * `ViewModelLazy` builds the view model on first access from the store, factory and extras
     * producers, which all share one lazily created owner; `LazyThreadSafetyMode.NONE` is used, so
     * it must only be touched from the main thread.
     */
    private val viewModel: HomeViewModel by FragmentProducer(this).let { owner ->
        val ownerDelegate = lazy(LazyThreadSafetyMode.NONE, owner)
        ViewModelLazy(
            HomeViewModel::class,
            StoreProducer(ownerDelegate),
            FactoryProducer(this, ownerDelegate),
            ExtrasProducer(null, ownerDelegate)
        )
    }

    /**
     * Hilt sets this before use. The banner request uses it, and `onDestroyView` removes it from
     * `AdLoader`'s callbacks.
     */
    @Inject
    lateinit var adManagerPresenter: AdManagerPresenter

    /**
     * Supplies the personalised-ads setting passed with each banner request.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * The post list reads this, and an empty list shows the empty-posts message only while it is
     * false.
     */
    private val isRefreshing by mutableStateOf(false)

    /**
     * The launcher is registered in a property initialiser, during construction, because the
     * Activity Result API requires registration before the fragment reaches STARTED.
     */
    private val questionResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onQuestionResult(result)
        }

    /**
     * The audience screen's result carries no question id, so the id is kept here between launch
     * and callback, and in the saved state while the fragment is recreated; it stays -1 until an
     * audience screen has been opened.
     */
    private var pendingQuestionId = -1

    /**
     * Launched only from `openAudience`, so each of its results pairs with the id stored there.
     */
    private val audienceResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onAudienceResult(result)
        }

    /**
     * Opens the audience screen for one question and remembers which question it was.
     */
    private fun openAudience(questionId: Int) {
        val intent = BaseFragmentHolderActivity.createIntent(
            requireContext(),
            "CommunityAudienceFragment",
            CommunityAudienceFragment.createArguments(questionId)
        )
        // The id is stored before launching. A second open before the first result arrives
        // overwrites it.
        pendingQuestionId = questionId
        audienceResultLauncher.launch(intent)
    }

    /**
     * Opens the question screen, passing `isInbox` and `position` as its arguments. Its result
     * comes back through `onQuestionResult`.
     */
    private fun openQuestion(isInbox: Boolean, position: Int) {
        val intent = BaseFragmentHolderActivity.createIntent(
            requireContext(),
            "QuestionFragment",
            CommunityQuestionFragment.createInboxArgs(isInbox, position)
        )
        questionResultLauncher.launch(intent)
    }

    /**
     * Only a `RESULT_OK` that carries an "opened_question_ids" int array reaches the view model. A
     * cancel, or an OK without the extra, changes nothing.
     */
    private fun onQuestionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getIntArrayExtra("opened_question_ids")?.let { ids ->
                viewModel.markOpened(ids)
            }
        }
    }

    /**
     * Results are delivered once the fragment is started, so after a recreation `onViewCreated`
     * has already restored `pendingQuestionId` from the saved state.
     */
    private fun onAudienceResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.updatePostAudience(pendingQuestionId)
        }
    }

    /**
     * Requests the community banner unit with the personalised-ads flag. The callback object
     * overrides none of `AdLoaderCallback`'s members.
     */
    private fun loadBannerAd() {
        AdLoader.load(
            AdInfoPresenter.getInstance().communityBannerAdUnit,
            adManagerPresenter,
            config.isDisablePersonalizedAds,
            callback = object : AdLoaderCallback {}
        )
    }

    /**
     * Because the provider is bound to `viewLifecycleOwner` at STARTED, the items show only while
     * the view is started, and the provider is dropped when the view is destroyed.
     */
    private fun attachMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_community_home, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    // The audience screen opens here without a question id and without the result
                    // launcher, so `onAudienceResult` does not run for it.
                    R.id.action_add_post -> {
                        Analytics.logScreen("CommunityPlusTapped")
                        BaseFragmentHolderActivity.startWithFragment(
                            requireContext(),
                            "CommunityAudienceFragment"
                        )
                        true
                    }

                    // Unlike the add action, this one logs the screen after starting it.
                    R.id.action_search -> {
                        BaseFragmentHolderActivity.startWithFragment(
                            requireContext(),
                            "CommunitySearchFragment"
                        )
                        Analytics.logScreen("CommunitySearchView")
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    // Places the tab indicator, of a fixed width, centred under the given tab position.
    private fun Modifier.staticWidthTabIndicatorOffset(currentTabPosition: TabPosition): Modifier =
        composed(
            inspectorInfo = debugInspectorInfo(TabIndicatorOffsetInspectorInfo(currentTabPosition))
        ) {
            // Worked numbers: for a tab with left 0dp and width 200dp the target is 0 + 100 − 60 =
            // 40dp, and for the next tab, with left 200dp, it is 240dp. For a tab 100dp wide the
            // indicator begins 10dp left of the tab and ends 10dp past it.
            val indicatorWidth = 120.dp
            // Animates only the left edge (250 ms), so the indicator slides from under the old tab
            // to the centre of the new one; a tab narrower than the indicator leaves it overhanging
            // both edges.
            val indicatorOffset by animateDpAsState(
                targetValue = currentTabPosition.left + currentTabPosition.width / 2 - indicatorWidth / 2,
                animationSpec = tween(250),
                label = "indicatorOffset"
            )
            // `wrapContentSize(BottomStart)` pins the fixed-width indicator to the row's
            // bottom-left, so the offset is measured from the row's left edge.
            fillMaxWidth()
                .wrapContentSize(Alignment.BottomStart)
                .offset(x = indicatorOffset)
                .width(indicatorWidth)
        }

    /**
     * Recomposes on each state emission. An error offers a retry that calls `loadData`. A
     * `ContentState` whose type isn't a `CommunityState`, and any other state, draws nothing.
     */
    @Composable
    private fun CommunityHomeScreen() {
        val screenState by viewModel.state.collectAsState()
        when (screenState) {
            is ScreenState.ErrorState -> {
                ErrorScreen(
                    errorInfo = createErrorInfo(LocalContext.current),
                    onRetry = { viewModel.loadData() }
                )
            }

            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // The explicit cast is needed because `screenState` is a delegated property, and
                // Kotlin does not smart-cast those after the `is` check.
                val contentType = (screenState as ScreenState.ContentState).type
                if (contentType is CommunityState) {
                    Content(contentType.inbox(), viewModel)
                }
            }
            else -> {}
        }
    }

    /**
     * `remember` keeps the holder, bound once to the banner unit, across recompositions of this
     * item. It uses the fragment's root view as its container, so `view` must be a non-null
     * `ViewGroup` here or the cast throws.
     */
    @Composable
    private fun Ad() {
        val adView by remember {
            mutableStateOf(
                AdViewHolder.create(view as ViewGroup, isComposeContainer = true).also {
                    it.bind(
                        AdData(
                            AdInfoPresenter.getInstance().communityBannerAdUnit,
                            "community_banner_ad_unit"
                        )
                    )
                }
            )
        }
        // `factory` runs once per `AndroidView` instance and hands back the holder's existing
        // view.
        AndroidView(factory = { adView.getView() })
    }

    /**
     * Draws one page's posts with shared spacing and a scroll bar bound to the page's own list
     * state.
     */
    @Composable
    private fun CommunityPostList(
        list: SnapshotStateList<CommunityUi>,
        currentPage: Int,
        listState: LazyListState
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .lazyListScrollBar(listState),
            state = listState,
            contentPadding = PaddingValues(Sizes.listSpacing()),
            verticalArrangement = Arrangement.spacedBy(Sizes.listSpacing())
        ) {
            // An empty list shows only the empty message, with no ad. Otherwise the ad is always
            // the first item, ahead of every post.
            if (list.isEmpty() && !isRefreshing) {
                item { EmptyPosts() }
            } else {
                item { Ad() }
                // The builder gets the fragment so it can reach its private members through the
                // companion. Calling `invoke(this)` adds its items to this list scope.
                CommunityPostListBuilder(list, currentPage, this@CommunityHomeFragment).invoke(this)
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun Content(model: InboxTabsState, viewModel: HomeViewModel) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // The first page comes from the "page" argument set by `create`, or 0 if it is
            // missing. After that the pager state tracks the page, and this value is not updated.
            val currentPage by remember { mutableIntStateOf(arguments?.getInt("page", 0) ?: 0) }
            val pagerState =
                rememberPagerState(initialPage = currentPage, pageCount = TabCountProvider(model))
            // Both the refresh state and the indicator below read `viewModel.isLoading`, so the
            // spinner shows for any load, not only one started by pulling.
            val pullRefreshState = rememberPullRefreshState(
                viewModel.isLoading,
                onRefresh = PullRefreshAction(viewModel)
            )
            PagerTabs(model.tabItems, pagerState)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
            ) {
                // Both lists and both list states are passed, with the page index, to
                // `PagerPageContent`. The states are remembered here, outside the pager, so a
                // page's scroll position survives that page leaving composition.
                val postLists = listOf(model.inbox, model.posts)
                val listStates = listOf(rememberLazyListState(), rememberLazyListState())
                // Swiping is off while accessibility is enabled, which leaves tab clicks as the
                // way to change page.
                HorizontalPager(
                    state = pagerState,
                    userScrollEnabled = !AccessibilityChecks.isAccessibilityEnabled(LocalContext.current)
                ) { index ->
                    PagerPageContent(model, this@CommunityHomeFragment, postLists, listStates).invoke(this, index)
                }
                // Drawn after the pager in the same `Box`, so it sits on top of the list at the
                // top centre.
                PullRefreshIndicator(
                    viewModel.isLoading,
                    pullRefreshState,
                    Modifier.align(Alignment.TopCenter),
                    contentColor = BrandedThemeValues.colors.primary
                )
            }
        }
    }

    /**
     * Shown in place of an empty list, starting 120dp from the top.
     */
    @Composable
    private fun EmptyPosts() {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(Sizes.padding(), 120.dp, Sizes.padding()),
            verticalArrangement = Arrangement.Top
        ) {
            // Merging descendants makes a screen reader read the title and message as one node.
            Column(modifier = Modifier.semantics(mergeDescendants = true, properties = EmptyPostsSemantics)) {
                Text(
                    text = stringResource(id = R.string.community_empty_posts_title),
                    color = BrandColorNames.primaryText(),
                    fontSize = Sizes.titleTextSize(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                Text(
                    text = stringResource(id = R.string.community_empty_posts_message),
                    color = BrandColorNames.secondaryText(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Sizes.tabPadding())
                )
            }
        }
    }

    /**
     * Both the selected tab and the indicator follow `pagerState.currentPage`, so a swipe moves
     * them as well. The empty divider removes the row's default line.
     */
    @Composable
    private fun PagerTabs(tabs: PersistentList<RalriMexListMoreButton>, pagerState: PagerState) {
        val selectedTabIndex = pagerState.currentPage
        TabRow(
            selectedTabIndex = selectedTabIndex,
            backgroundColor = BrandedThemeValues.colors.background,
            contentColor = BrandedThemeValues.colors.content,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.staticWidthTabIndicatorOffset(tabPositions[pagerState.currentPage]),
                    height = 6.dp,
                    color = BrandedThemeValues.colors.content
                )
            },
            divider = { }
        ) {
            // The helper receives the fragment so it can draw each tab through `invokeTab`.
            PagerTabsContent(tabs, this@CommunityHomeFragment, pagerState).invoke()
        }
    }

    /**
     * Inside, the named arguments `selected`, `onClick` and `content` make the call resolve to the
     * material `Tab` rather than this function.
     */
    @Composable
    private fun Tab(
        index: Int,
        tab: RalriMexListMoreButton,
        pagerState: PagerState
    ) {
        // The scope is handed to `TabClickAction` together with the index and pager state. It
        // belongs to this composition and is cancelled when the tab leaves it.
        val scope = rememberCoroutineScope()
        Tab(
            selected = pagerState.currentPage == index,
            onClick = TabClickAction(index, scope, pagerState),
            content = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(id = tab.titleRes))
                    // The count (the inbox's unopened questions) shows beside the title only when
                    // positive.
                    if (tab.count > 0) {
                        // The padding, then the circle background, then more padding gives a 6dp
                        // gap before the badge and 6dp of space inside it on each side.
                        Text(
                            text = tab.count.toString(),
                            color = BrandedThemeValues.colors.background,
                            fontSize = Sizes.fontSizeSmall(),
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .background(BrandedThemeValues.colors.content, CircleShape)
                                .padding(horizontal = 6.dp)
                        )
                    }
                }
            }
        )
    }

    @Composable
    override fun ComposableContent() {
        CommunityHomeScreen()
    }

    override fun getScreenName(): String {
        return "CommunityHomeFragment"
    }

    /**
     * Releasing here pairs with `loadBannerAd` in `onViewCreated`, so each new view loads again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AdLoader.release(AdInfoPresenter.getInstance().communityBannerAdUnit)
        AdLoader.removeCallback(adManagerPresenter)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that an audience result arriving after recreation can still name its question.
        outState.putInt("pending_question_id", pendingQuestionId)
    }

    override fun onStart() {
        super.onStart()
        // Data reloads on every start, including the return from the question and audience
        // screens.
        viewModel.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored only when saved state exists. Otherwise the field keeps its current value,
        // which is -1 on a new fragment.
        savedInstanceState?.let { pendingQuestionId = it.getInt("pending_question_id", -1) }
        activity?.setTitle(R.string.community)
        attachMenu(requireActivity())
        // Runs after the title is set, so accessibility focus lands on the updated toolbar title.
        activity?.findViewById<TextView>(R.id.toolbar_title)?.focusForAccessibility()
        loadBannerAd()
        // `LifecycleRegistry` ignores an observer that is already added, so re-adding `AdLoader`
        // on a later view creation has no extra effect.
        lifecycle.addObserver(AdLoader)
    }

    companion object {
        /** The screen's members that its pieces (the post list's items and actions, the pager) use. */
        internal fun readViewModel(fragment: CommunityHomeFragment): HomeViewModel = fragment.viewModel

        internal fun readRefreshing(fragment: CommunityHomeFragment): Boolean = fragment.isRefreshing

        internal fun startQuestionScreen(fragment: CommunityHomeFragment, isInbox: Boolean, position: Int) =
            fragment.openQuestion(isInbox, position)

        internal fun startAudienceScreen(fragment: CommunityHomeFragment, questionId: Int) =
            fragment.openAudience(questionId)

        /**
         * These composable wrappers let the helper classes call the fragment's private
         * composables.
         */
        @Composable
        internal fun invokeAd(fragment: CommunityHomeFragment) = fragment.Ad()

        @Composable
        internal fun invokeEmptyPosts(fragment: CommunityHomeFragment) = fragment.EmptyPosts()

        @Composable
        internal fun invokePostList(
            fragment: CommunityHomeFragment,
            list: SnapshotStateList<CommunityUi>,
            currentPage: Int,
            listState: LazyListState,
        ) = fragment.CommunityPostList(list, currentPage, listState)

        @Composable
        internal fun invokeTab(fragment: CommunityHomeFragment, index: Int, tab: RalriMexListMoreButton, pagerState: PagerState) =
            fragment.Tab(index, tab, pagerState)

        /**
         * Builds the arguments `Content` reads to choose its first page. For example, `create(1)`
         * starts the pager on its second page.
         */
        fun create(page: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt("page", page)
            return bundle
        }
    }
}
