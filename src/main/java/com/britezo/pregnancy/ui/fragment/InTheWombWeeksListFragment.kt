/*
 * Shows a list of week articles fetched from a repository, with one ad item inserted, and opens a
 * viewer when an item is tapped. onViewCreated builds the ad presenter and attaches it to
 * AdManager with this fragment as the listener. fetchArticles loads the feed in the view's
 * coroutine scope, inserts an AdData at highlightedPosition and hands the mixed list to
 * displayArticles. scrollToHighlightedItem later redraws that slot. onPause and onResume forward
 * to AdManager, and onDestroy clears the ad unit and removes the presenter created in
 * onViewCreated.
 */
package com.britezo.pregnancy.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.data.model.community.AdData
import com.britezo.ovia.data.network.RestError
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.InTheWombData
import com.britezo.pregnancy.ui.activity.InTheWombViewerActivity
import analytics.Analytics
import kotlinx.coroutines.launch
import ads.AdManager
import ads.ArticleListCallbacks

class InTheWombWeeksListFragment : ArticleListFragment(), ArticleListCallbacks {

    /**
     * Index of the inserted ad item in the displayed list; -1 means no list has been built yet, so
     * scrollToHighlightedItem does nothing.
     */
    private var highlightedPosition = -1
    /**
     * Assigned in onViewCreated and read again in onDestroy, so it must be set before the fragment
     * is destroyed.
     */
    private lateinit var adManagerPresenter: AdManagerPresenter

    override fun scrollToHighlightedItem() {
        if (highlightedPosition != -1) {
            // refresh the ad item
            adapter?.notifyItemChanged(highlightedPosition)

            // Scrolls only when the ad is the final element, e.g. a list of 5 items with the ad at
            // index 4; if the adapter is null the left side is null and no scroll happens.
            if (adapter?.items?.let { it.size - 1 } == highlightedPosition) {
                // this is the last item. scroll to it.
                recyclerView.scrollToPosition(highlightedPosition)
            }
        }
    }

    override fun onArticleClicked(article: Article, position: Int) {
        if (article is InTheWombData) {
            // Reports a 1-based week number, so the item at position 0 is tracked as "1".
            Analytics.trackEvent("ITWListItemTapped", "week", (position + 1).toString())

            val intent = InTheWombViewerActivity.newIntent(requireActivity(), article)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.clear(AdInfoPresenter.instance.inTheWombAdUnit)
        AdManager.remove(adManagerPresenter)
    }

    override fun onPause() {
        super.onPause()
        AdManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        AdManager.onResume()
    }

    override fun fetchArticles() {
        // Tied to the view lifecycle, so the load is cancelled if the view is destroyed before it
        // finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed fetch shows the error and returns early, so no list is built and
            // highlightedPosition keeps its previous value.
            val feedResponse = try {
                PregnancyApplication.getInstance()
                    .appComponent.inTheWombRepository.fetchArticles().await()
            } catch (e: Exception) {
                showError(RestError(e))
                return@launch
            }

            try {
                val articles = feedResponse.articles
                // An empty list shows the no-content error; a null list matches neither branch and
                // leaves the screen unchanged.
                if (articles?.isEmpty() == true) {
                    showError(
                        RestError(
                            -1,
                            getString(R.string.err_no_content_title)
                        )
                    )
                } else if (articles != null) {
                    val adData = AdData(AdInfoPresenter.instance.inTheWombAdUnit)
                    val itemList = articles.toMutableList<Any>()
                    // Puts the ad two slots after loadedCount, capped at the list size so add()
                    // stays in range; e.g. loadedCount 3 with 10 articles gives index 5, while
                    // with 4 articles the ad is appended at index 4.
                    highlightedPosition = minOf(loadedCount + 2, itemList.size)
                    itemList.add(highlightedPosition, adData)
                    displayArticles(itemList)
                    onArticlesLoaded()
                }
            } catch (e: Exception) {
                showError(RestError(e))
            }
        }
    }

    override fun getTrackingScreenName() = "InTheWomb"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleActivity?.setTitle(getString(R.string.in_the_womb))

        adManagerPresenter = AdManagerPresenter(requireContext())
        AdManager.attach(
            AdInfoPresenter.instance.inTheWombAdUnit, adManagerPresenter,
            articleSource.adsEnabled, listener = this
        )
    }
}
