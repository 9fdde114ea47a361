/*
 * Lets the user pick a hospital in one state and hands the choice back to the calling activity.
 * Each time the view is created, the hospital list for the "state" argument is fetched inside
 * runNetworkRequest and passed to the adapter along with the current query. Debounced typing
 * drives the adapter's filter, and a click packs the result into an Intent that becomes the
 * activity's OK result. Coroutines started here run on Dispatchers.Main and are cancelled when the
 * view is destroyed.
 */
package com.britezo.ovia.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import app.main.BaseApplication
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.model.Hospital
import com.britezo.ovia.utils.DebouncedTextWatcher
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.error.ErrorUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import com.britezo.pregnancy.R
import timber.log.Timber
import app.menu.BaseViewHolder
import kotlin.coroutines.CoroutineContext

class SearchHospitalFragment : BaseSearchFragment<Hospital>(),
    NetworkingDelegate {

    /**
     * With a SupervisorJob, one failed child does not cancel its siblings. cancelChildren in
     * onDestroyView stops pending requests but leaves the job active, so a recreated view can
     * launch new requests.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getScreenName(): String {
        return "SearchHospitalFragment"
    }

    /**
     * The error is shown to the user in a dialog, logged, and reported.
     */
    override fun onError(e: Exception) {
        ErrorUtils.showErrorDialog(
            context,
            childFragmentManager,
        )
        Timber.d(e)
        ExceptionReporter.report(e)
    }

    private val searchTextWatcher: SearchTextWatcher
    override fun onResultClicked(searchResult: SearchResult) {
        // Custom entries are reported with the fixed id 1
        val id = if (searchResult.isCustomResult) 1 else searchResult.id
        val data = Intent().apply {
            putExtra("keyHospitalId", id)
            putExtra("keyHospitalName", searchResult.name)
        }

        // If the fragment is detached, activity is null, so no result is set and nothing finishes.
        activity?.run {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun createAdapter(listener: SearchResultsAdapter.OnResultClickListener): SearchResultsAdapter {
        return object : SearchResultsAdapter(activity, this) {
            override fun updateResults(newResults: List<*>) {
                // When the result list is empty, the keyword message is shown and super is not
                // called, so the adapter keeps its previous rows.
                if (newResults.isEmpty()) {
                    showKeywordMessage()
                } else {
                    showContent()
                    super.updateResults(newResults)
                }
            }

            override fun getItemLayoutId(): Int = R.layout.hospital_list_item

            override fun createViewHolder(
                contentView: View,
                listener: SearchResultsAdapter.OnResultClickListener,
            ): BaseViewHolder {
                return SearchResultsAdapter.ResultViewHolder(contentView, listener)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        searchField.addTextChangedListener(searchTextWatcher)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val inflate = super.onCreateView(inflater, container, savedInstanceState)
        // Without a "state" argument (see newArguments), no request is made and the list stays
        // unfilled.
        val state = arguments?.getString("state")
        state?.let { state ->
            runNetworkRequest {
                val response =
                    BaseApplication.getInstance().restService.getHospitalListCoroutine(state)
                // An unsuccessful response is ignored. A missing body passes null to setResults.
                if (response.isSuccessful) {
                    val data = response.body()?.hospitalList
                    adapter.setResults(data, query)
                }
            }
        }
        return inflate
    }

    /**
     * Loading state is deliberately not displayed.
     */
    override fun setLoading(enabled: Boolean) {
    }

    override fun onDestroyView() {
        job.cancelChildren()
        super.onDestroyView()
    }

    private inner class SearchTextWatcher : DebouncedTextWatcher() {
        override fun onDebouncedText(text: String) {
            if (text.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE

                // Filtering starts only from two characters on
                if (text.length >= 2) {
                    // For example, typing "a" only shows the clear button and resets any filter,
                    // while "ab" stores the query, filters to matches and scrolls back to the top.
                    query = text
                    adapter.setQuery(text)
                    adapter.filter.filter(text)
                    recyclerView.scrollToPosition(0)
                } else {
                    clearFilter()
                }
            } else {
                clearButton.visibility = View.INVISIBLE
                clearFilter()
            }
        }

        /** Once a filter is set, shorter text lists every hospital again, without the typed-text row. */
        private fun clearFilter() {
            // The early return skips refiltering when no filter is active, such as between one
            // character and empty text.
            if (query.isNullOrEmpty()) return
            query = ""
            adapter.setQuery("")
            adapter.filter.filter("")
        }
    }

    companion object {
        fun newArguments(state: String): Bundle {
            return Bundle().apply {
                putString("state", state)
            }
        }
    }

    init {
        // The watcher is created at construction, so it exists before onCreateOptionsMenu attaches
        // it.
        searchTextWatcher = SearchTextWatcher()
    }
}
