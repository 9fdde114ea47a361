/*
 * Shows the "In the womb" weekly article list in Compose, driven by the view model's inTheWomb
 * state, which renders a spinner, the list, or an error screen with retry. onViewCreated reads the
 * current pregnancy week from preferences, starts loading a banner ad and asks the view model for
 * the articles. The ad callback sets bannerAdShown, and that recomposes the list with the banner
 * inserted. Tapping an item opens a viewer for InTheWombData and logs analytics, and onDestroyView
 * unloads the ad unit and unregisters the presenter.
 */
package com.dordevan.pregnancybyweek.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import analytics.Analytics
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.main.AppPreferences
import com.britezo.pregnancy.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.britezo.pregnancy.model.InTheWombData
import com.dordevan.pregnancybyweek.viewmodel.PregnancyByWeekViewModel
import com.dordevan.pregnancybyweek.viewmodel.PregnancyWeeksState
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * List fragment for "In the womb"
 */
@AndroidEntryPoint
class InTheWombWeeksListFragment : InjectingWeeksFragment() {

    override fun getScreenName(): String {
        return "InTheWomb"
    }

    @Inject
    lateinit var config: AppPreferences

    @Inject
    lateinit var adManagerPresenter: AdManagerPresenter

    /**
     * Current pregnancy week, counted from 1, and 0 disables the auto-scroll. It is a plain field,
     * not Compose state, so changing it does not by itself recompose the list.
     */
    private var weekIndex = 0

    private val viewModel: PregnancyByWeekViewModel by viewModels()
    /**
     * Compose state, so setting it from the ad-loaded callback recomposes the list and adds the
     * banner row.
     */
    private var bannerAdShown by mutableStateOf(false)

    @Composable
    override fun ComposableContent() {
        InTheWombScreen()
    }

    @Composable
    private fun Content(articles: ImmutableList<Article>) {
        val listState = rememberLazyListState()
        LazyColumn(
            modifier = Modifier.fillMaxHeight(),
            state = listState,
        ) {
            // Each article becomes one lazy item, and the banner, when present, shares the item of
            // the article it sits above.
            articles.forEachIndexed { index, article ->
                item {
                    // banner ad sits above the article two places after the current week
                    if (index == weekIndex + 2 && bannerAdShown) {
                        Column {
                            Ad(
                                view as ViewGroup,
                                AdInfoPresenter.getAdInfo().inTheWombAdUnit,
                                "in_the_womb_banner_ad_unit"
                            )
                        }
                    }
                    // weekIndex counts from 1 and index from 0, so for week 10 the item at index 9
                    // is highlighted.
                    val isCurrentWeek = weekIndex == index + 1
                    ArticleItem(
                        article = article,
                        isCurrentWeek = isCurrentWeek,
                        onClick = { openArticle(article, index) })
                    Divider(color = BrandColorNames.dividerColor(), thickness = Sizes.dividerThickness())
                }
            }
        }

        // Keyed on weekIndex, so the scroll runs once when this is first composed and again only
        // if the key changes. Week 10 scrolls to item 9. Week 0 is skipped because it would give
        // item -1.
        LaunchedEffect(weekIndex) {
            if (weekIndex != 0) {
                listState.animateScrollToItem(weekIndex - 1)
            }
        }
    }

    @Composable
    private fun InTheWombScreen() {
        // collectAsState recomposes this on every emission, and any state other than the three
        // handled renders nothing.
        when (val state = viewModel.inTheWomb.collectAsState().value) {
            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                val data = state.content
                // Only a PregnancyWeeksState payload is shown, and any other content leaves the
                // screen blank.
                if (data is PregnancyWeeksState) {
                    Content(data.content.toImmutableList())
                }
            }

            is ScreenState.ErrorState -> {
                ErrorScreen(
                    errorInfo = ErrorUtils.createErrorInfo(LocalContext.current),
                    onRetry = { viewModel.getInTheWomb() })
            }

            else -> {
            }
        }
    }

    /**
     * Only InTheWombData opens the viewer and logs the week tap, with index + 1 turning the
     * position into a week number. Every tap logs ArticleListTapped.
     */
    private fun openArticle(article: Article, index: Int) {
        if (article is InTheWombData) {
            Analytics.logEventWithAttribute("ITWListItemTapped", "week", (index + 1).toString())
            val intent =
                InTheWombViewerActivity.newIntentForData(requireActivity(), article)
            startActivity(intent)
        }
        Analytics.logEventWithAttribute("ArticleListTapped", "itemId", article.id.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the loadAd and the presenter use from onViewCreated, which runs again each time
        // the view is recreated.
        AdLoader.unload(AdInfoPresenter.getAdInfo().inTheWombAdUnit)
        AdLoader.unregister(adManagerPresenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = getString(R.string.in_the_womb_title)

        weekIndex = config.pregnancyCurrentWeek

        loadInTheWombAd()

        // Registers AdLoader as an observer of the fragment's lifecycle so it receives its
        // lifecycle events.
        lifecycle.addObserver(AdLoader)

        viewModel.getInTheWomb()
    }

    private fun loadInTheWombAd() {
        AdLoader.loadAd(
            adUnit = AdInfoPresenter.getAdInfo().inTheWombAdUnit,
            presenter = adManagerPresenter,
            personalizedAdsDisabled = config.isDisablePersonalizedAds,
            callback = object : AdLoaderCallback {
                override fun onAdLoaded() {
                    // Runs when the ad finishes loading, so the banner appears only after it has
                    // loaded.
                    bannerAdShown = true
                }
            })
    }

    companion object
}
