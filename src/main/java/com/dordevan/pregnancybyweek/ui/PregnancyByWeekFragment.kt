/*
 * Shows a scrollable list of week-by-week pregnancy articles, with a loading indicator, a
 * retryable error screen and one optional inline ad. When the view is created, the fragment reads
 * the user's current week from AppPreferences, requests the ad, and asks the view model to load
 * articles. The view model's state flow drives which screen is composed. The ad callback flips a
 * Compose state flag, which recomposes the list so the ad appears. Destroying the view unloads the
 * ad unit and unregisters the presenter, so every new view starts a fresh load.
 */
package com.dordevan.pregnancybyweek.ui

import analytics.Analytics
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import app.main.AppPreferences
import app.webview.WebViewFragment
import apptentive.com.android.util.b
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.pregnancybyweek.R
import com.dordevan.pregnancybyweek.viewmodel.PregnancyByWeekViewModel
import com.dordevan.pregnancybyweek.viewmodel.PregnancyWeeksState
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.ui.view.OviaSnackbar
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Hilt injects the config and the presenter before onViewCreated runs, and onViewCreated reads
 * both of them.
 */
@AndroidEntryPoint
internal class PregnancyByWeekFragment : InjectingPregnancyByWeekFragment() {
    private val viewModel by viewModels<PregnancyByWeekViewModel>()

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var adManagerPresenter: AdManagerPresenter

    /**
     * Holds the current pregnancy week, not a list position, and is set once per view in
     * onViewCreated. A value of 0 turns off the automatic scroll.
     */
    private var targetIndex = 0
    /**
     * Backed by Compose state, so setting it from the ad callback recomposes the list and inserts
     * the ad without any other trigger.
     */
    private var adVisible by mutableStateOf(false)

    override fun getScreenName(): String = "PregnancyByWeekFragment"

    @Composable
    override fun ComposableContent() {
        PregnancyByWeekScreen()
    }

    @Composable
    private fun PregnancyByWeekScreen() {
        // collectAsState recomposes this screen on every emission from the view model. States
        // other than error, loading and content draw nothing.
        val state = viewModel.state.collectAsState().value
        when (state) {
            is ScreenState.ErrorState -> ErrorScreen(
                errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                onRetry = { viewModel.getPregnancyByWeek() }
            )
            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                // Only a PregnancyWeeksState payload renders. Any other content type leaves the
                // screen empty.
                when (val type = state.type) {
                    is PregnancyWeeksState -> Content(type.articles.toImmutableList())
                }
            }
            else -> {
            }
        }
    }

    @Composable
    private fun Content(articles: ImmutableList<Article>) {
        val state = rememberLazyListState()
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state
        ) {
            // The list index is one less than the week number. With targetIndex 10, the article at
            // index 9 is flagged as the current week. The ad, the article and its divider share
            // one lazy item, so they scroll as a unit.
            articles.forEachIndexed { index, article ->
                item {
                    // the ad is placed above the article at targetIndex + 2
                    val targetArticlePosition = targetIndex + 2
                    // With targetIndex 10, the ad sits above index 12. If the list has 12 or fewer
                    // articles, no item matches and the ad is never shown, even after it loads.
                    if (index == targetArticlePosition && adVisible) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Ad(
                                parent = view as ViewGroup,
                                adUnit = AdInfoPresenter.getAdManagerInfo().pregnancyByWeekAdUnit,
                                uniqueId = AD_UNIT_TAG
                            )
                        }
                    }
                    // add article
                    ArticleItem(
                        article = article,
                        isCurrentWeek = targetIndex == index + 1,
                        onClick = {
                            openArticle(article)
                        }
                    )
                    // Every article gets a divider, including the last one.
                    Divider(
                        color = BrandColorNames.divider(),
                        thickness = Sizes.dividerThickness()
                    )
                }
            }
        }
        // Keyed on targetIndex, so it runs on first composition and again only if the week
        // changes. With week 10 it scrolls to index 9, the article marked as current.
        LaunchedEffect(targetIndex) {
            if (targetIndex == 0) return@LaunchedEffect
            // scroll to the item just above the one at targetIndex
            state.animateScrollToItem(targetIndex - 1)
        }
    }

    private fun openArticle(article: Article) {
        // The article opens in the web view with sharing enabled only when b(article.url) is true.
        // Otherwise a snackbar shows the error text.
        if (b(article.url)) {
            requireActivity().startActivity(
                WebViewFragment.createIntentWithShare(
                    activity,
                    article.url, article.text,
                    true
                )
            )
        } else {
            OviaSnackbar.makeSnackbar(
                view,
                getString(R.string.d_error_unable_to_view),
                1
            )
                .show()
        }

        // The tap is logged in both branches, even when the article could not be opened.
        Analytics.logEventWithAttribute(
            "ArticleListTapped",
            "itemId",
            article.id.toString()
        )
    }

    /**
     * Undoes the load and the registration made in loadAd, which pair with the calls in
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AdLoader.unload(AdInfoPresenter.getAdManagerInfo().pregnancyByWeekAdUnit)
        AdLoader.unregister(adManagerPresenter)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // update screen title
        activity?.title = getString(R.string.d_week_by_week)
        // Read before the ad loads and before the articles are requested, so the first composition
        // already has the week for highlighting and scrolling.
        targetIndex = config.getPregnancyCurrentWeek()
        // load ad
        loadAd()
        lifecycle.addObserver(AdLoader)
        // populate pregnancy week items
        viewModel.getPregnancyByWeek()
    }

    /**
     * Only success is handled. If the load fails, adVisible stays false and no ad slot is ever
     * composed.
     */
    private fun loadAd() {
        AdLoader.load(
            AdInfoPresenter.getAdManagerInfo().pregnancyByWeekAdUnit,
            adManagerPresenter,
            config.isDisablePersonalizedAds,
            callback = object : AdLoaderCallback {
                override fun onAdLoaded() {
                    adVisible = true
                }
            }
        )
    }

    companion object {
        /**
         * Passed as uniqueId to Ad so the composable can identify this placement.
         */
        private const val AD_UNIT_TAG = "pregnancy_by_week_ad_unit"
    }
}
