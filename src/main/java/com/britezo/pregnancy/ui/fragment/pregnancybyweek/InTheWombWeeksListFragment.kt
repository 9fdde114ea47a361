/*
 * Shows the in-the-womb list of weeks, supplying the ad unit and screen name to the base list
 * fragment. fetchArticles loads the data from the pregnancy network service in a coroutine tied to
 * the view, then passes it to showArticles or, when it is empty or the call throws, to showError.
 * Tapping a row logs an analytics event and opens InTheWombViewerActivity for that item.
 */
package com.britezo.pregnancy.ui.fragment.pregnancybyweek

import analytics.Analytics
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.britezo.ovia.data.model.Article
import com.britezo.ovia.data.network.RestError
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.InTheWombData
import com.britezo.pregnancy.ui.activity.InTheWombViewerActivity
import kotlinx.coroutines.launch
import timber.log.Timber

class InTheWombWeeksListFragment : AbstractArticleListFragment() {

    companion object

    private val adUnit = AdInfoPresenter.instance.inTheWombAdUnit

    override fun getAdUnit(): String {
        return adUnit
    }

    override fun getScreenName(): String {
        return "InTheWomb"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = getString(R.string.in_the_womb)
    }

    override fun onArticleClick(itemData: Article, pos: Int) {
        // Rows that are not InTheWombData are ignored, so tapping any other kind of row does
        // nothing.
        val itwItem = itemData as? InTheWombData ?: return
        // The position is zero-based, so the first row logs week "1".
        Analytics.logEvent("ITWListItemTapped", "week", (pos + 1).toString())

        startActivity(
            InTheWombViewerActivity.createDataIntent(
                requireActivity(),
                itwItem
            )
        )
    }

    override fun fetchArticles() {
        // The coroutine is cancelled when the fragment's view is destroyed, so results never reach
        // a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = PregnancyApplication.getInstance().pregnancyNetworkService.getInTheWombData()
                // An empty list shows the no-content error. A null data field skips both branches
                // and shows nothing.
                if (response.data?.isEmpty() == true) {
                    showError(RestError(-1, getString(R.string.err_no_content_title)))
                } else {
                    response.data?.let { showArticles(it) }
                }
            } catch (e: Exception) {
                Timber.e(e)
                showError(RestError(e))

            }

        }
    }
}
