/*
 * Lists pregnancy weeks with one native ad row inserted a few rows after the user's current week,
 * and scrolls so the current week is in view. The current week is read from app config in
 * onViewCreated, and the ad loader is started there. fetchArticles feeds showArticles, which
 * chooses the ad index and stores it in adPosition. onAdLoaded then uses adPosition to refresh
 * that row. The loader observes this fragment's lifecycle from onCreate and releases its ads and
 * presenter in onDestroy.
 */
package com.britezo.pregnancy.ui.fragment.pregnancybyweek

import adapters.ArticleListAdapter
import ads.AdListener
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dordevan.adloader.NativeStyleAdLoader
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.data.model.community.AdData
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import kotlin.math.min
import kotlinx.coroutines.launch

open class PregnancyByWeekFragment : ArticleListFragment(), AdListener {

    companion object

    private val adUnit = AdInfoPresenter.instance.pregnancyByWeekAdUnit
    private var currentWeek = 0
    private var adPosition = -1
    private lateinit var adManagerPresenter: AdManagerPresenter

    private fun scrollToCurrentWeek() {
        // Week 1 sits at index 0, so week n is at index n-1. The ad is always inserted after that
        // index, so it never shifts it.
        recyclerView.scrollToPosition(currentWeek - 1)
    }

    protected open fun getAdUnit(): String {
        return adUnit
    }

    override fun showArticles(articles: List<Article?>) {
        var articlesList: MutableList<Article?>? = null

        // Ad
        articlesList = articles.toMutableList()
        // Week 10 gives index 12, placing the ad after week 12. With only 5 weeks loaded, min
        // gives 5 and the ad is appended at the end.
        adPosition = min(currentWeek + 3 - 1, articles.size)
        val adData = AdData(getAdUnit())
        articlesList.add(adPosition, adData)

        super.showArticles(articlesList)
        scrollToCurrentWeek()
    }

    override fun getScreenName(): String {
        return "PregnancyByWeekFragment"
    }

    open override fun onAdLoaded() {
        // -1 means showArticles has not yet placed the ad, so there is no row to refresh.
        if (adPosition != -1) {
            adapter?.notifyItemChanged(adPosition)

            val adapterSize = adapter?.items?.size ?: 0
            // When the ad is the last row, the list scrolls to it so the newly loaded ad is
            // brought into view.
            if (adapterSize - 1 == adPosition) {
                recyclerView.scrollToPosition(adPosition)
            }
        }
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(NativeStyleAdLoader)
    }

    open override fun onDestroy() {
        super.onDestroy()
        val adLoader = NativeStyleAdLoader
        adLoader.clearAds(getAdUnit())
        adLoader.unregisterPresenter(adManagerPresenter)
    }

    open override fun onResume() {
        super.onResume()
        // Scrolls only when the list content is showing, not during loading or error states.
        if (progressShowToggle.state === ProgressShowToggle.State.CONTENT) {
            scrollToCurrentWeek()
        }
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated runs, so any list setup done there, such as
        // createAdapter, sees the configured week.
        currentWeek = PregnancyApplication.getInstance().config.currentWeek
        super.onViewCreated(view, savedInstanceState)
        activity?.title = getString(R.string.pregnancy_by_week)

        // Ad
        adManagerPresenter = AdManagerPresenter(requireContext(), appConfig)
        NativeStyleAdLoader.loadAds(
            getAdUnit(), adManagerPresenter, appConfig.adTargeting, listener = this
        )
    }

    open override fun createAdapter(): ArticleListAdapter {
        return PregnancyByWeekAdapter(this, currentWeek)
    }

    open override fun fetchArticles() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = PregnancyApplication.getInstance().pregnancyNetworkService.getPregnancyByWeek()
                // Null or empty data falls through to the no-content error. return@launch skips
                // that error when weeks were shown.
                response.data?.let { weeks ->
                    if (weeks.isNotEmpty()) {
                        showArticles(weeks)
                        return@launch
                    }
                }
                showError(RestError(-1, getString(R.string.err_no_content_title)))
            } catch (e: Exception) {
                showError(RestError(e))
            }
        }
    }
}
