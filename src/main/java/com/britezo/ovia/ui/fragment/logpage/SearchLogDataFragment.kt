/*
 * Shows a searchable list of log-data results for one data id and returns the picked result to the
 * calling activity. The id comes from a SearchMetaData parcel that onCreate reads from the
 * arguments built by createArguments. onViewCreated starts loader 0. Its SearchLoader reads cached
 * rows off the main thread and chains a network task that calls back into makeNetworkCall, which
 * caches the fetched list and pushes it to the adapter. Typing in the search field filters the
 * adapter, and a click writes the choice into the same metaData object and finishes the activity
 * with it.
 */
package com.britezo.ovia.ui.fragment.logpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import app.main.BaseApplication
import app.logpage.SearchCacheHelper
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.data.model.logpage.search.LogDataSearchResult
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.ui.fragment.BaseSearchFragment
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.fragment.SearchResultsAdapter
import com.britezo.ovia.utils.TaskRunner
import kotlin.coroutines.CoroutineContext
import com.britezo.ovia.ui.view.OviaSnackbar
import timber.log.Timber

class SearchLogDataFragment : BaseSearchFragment<LogDataSearchResult>(), NetworkingDelegate,
    LoaderManager.LoaderCallbacks<List<LogDataSearchResult>> {

    companion object {
        @JvmStatic
        fun createArguments(data: SearchMetaData?): Bundle {
            val args = Bundle()
            args.putParcelable("arg_meta_data", data)

            return args
        }

        /**
         * Reads columns 0, 1 and 2 as id, name and value. Returns null for a null cursor or for
         * one with no rows, so callers never get an empty list from here. A row whose reads throw
         * is logged and skipped, so three rows with one failure give two results.
         */
        private fun parseCursor(cursor: Cursor?): List<LogDataSearchResult>? {
            if (null == cursor) {
                return null
            }

            if (!cursor.moveToFirst()) {
                return null
            }

            val results = ArrayList<LogDataSearchResult>()

            do {
                try {
                    val id = cursor.getInt(0)
                    val name = cursor.getString(1)
                    val value = cursor.getInt(2)
                    val result = LogDataSearchResult(id, name, value)

                    results.add(result)
                } catch (e: Exception) {
                    Timber.e("Couldn't read the value from cursor")
                }
            } while (cursor.moveToNext())

            return results
        }
    }

    /**
     * Runs off the main thread. metaData is captured when the loader is created, so the loader
     * does not see later changes to the fragment's field.
     */
    private class SearchLoader internal constructor(
        context: Context,
        private val metaData: SearchMetaData?,
        private val networkCall: (Int) -> Unit
    ) : AsyncTaskLoader<List<LogDataSearchResult>>(context) {
        private inner class NetworkCallTask : TaskRunner<Int, List<LogDataSearchResult>>() {
            /**
             * Only starts the fetch and returns null. Its results reach the screen through
             * makeNetworkCall, not through the loader.
             */
            override fun runTask(params: Int): List<LogDataSearchResult>? {
                networkCall(params)

                return null
            }
        }

        private inner class CursorQueryTask(private val context: Context) : TaskRunner<Int, List<LogDataSearchResult>>() {

            override fun runTask(params: Int): List<LogDataSearchResult>? {
                val helper = SearchCacheHelper(context)
                val cursor = helper.getCachedResults(params)

                // use closes the cursor once parsing ends, and also when parseCursor throws.
                return cursor.use { parseCursor(it) }
            }
        }

        override fun loadInBackground(): List<LogDataSearchResult> {
            val queryParams = context

            val queryTask = CursorQueryTask(queryParams)
            queryTask.setNext(NetworkCallTask())

            // A missing dataPid is passed as null. A null result from the task chain becomes an
            // empty list, because onLoadFinished takes a non-null list.
            return queryTask.execute(metaData?.dataPid) ?: emptyList()
        }
    }

    private var metaData: SearchMetaData? = null

    /**
     * Tied to the fragment's lifecycleScope, so coroutines started through it are cancelled when
     * the fragment is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    override fun onCreate(
        bundle: Bundle?
    ) {
        super.onCreate(bundle)
        // API 33 and later use the typed getParcelable. Older versions read an untyped Parcelable,
        // and the safe cast turns any other type into null.
        metaData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                "arg_meta_data",
                SearchMetaData::class.java
            )

        } else {
            arguments?.getParcelable<Parcelable>(
                "arg_meta_data"
            ) as? SearchMetaData
        }
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?
    ) {
        super.onViewCreated(view, bundle)
        showProgress()

        // initLoader reuses loader 0 if it already exists. forceLoad is needed because an
        // AsyncTaskLoader does not start loading by itself.
        LoaderManager.getInstance(this)
            .initLoader(
                0,
                null,
                this
            )
            .forceLoad()
    }

    override fun onCreateLoader(
        id: Int,
        args: Bundle?
    ): Loader<List<LogDataSearchResult>> {
        val params = requireContext()
        // Routes the loader's network step into makeNetworkCall on this fragment.
        val networkParams = { it: Int -> makeNetworkCall(it) }

        return SearchLoader(params, metaData, networkParams)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)

        searchField.addTextChangedListener(searchWatcher)
    }

    override fun onLoaderReset(loader: Loader<List<LogDataSearchResult>>) {}

    override fun onLoadFinished(
        loader: Loader<List<LogDataSearchResult>>,
        data: List<LogDataSearchResult>
    ) {
        // An empty list leaves the progress view up, since a network result may still arrive. The
        // adapter gets the list either way.
        if (data.isNotEmpty()) {
            showContent()
        }
        adapter.setResults(data, null)
    }

    override fun setLoading(enabled: Boolean) {
        if (enabled) {
            showContent()
        } else {
            showProgress()
        }
    }

    override fun onResultClicked(result: SearchResult) {
        // Throws ClassCastException if the adapter hands over any other SearchResult type.
        val castResult = result as LogDataSearchResult

        // The chosen id, name and value overwrite fields of the metaData that was passed in, and
        // that same object is sent back under "searched_data". If metaData is null, the extra is
        // null.
        metaData?.dataPid2 = castResult.getId()
        metaData?.summaryString = castResult.getName()
        metaData?.dataValue = castResult.value

        val resultIntent = Intent().putExtra("searched_data", metaData)

        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    override fun onError(exception: Exception) {
        val error = RestError(exception)

        OviaSnackbar.makeSnackbar(view, error, Snackbar.LENGTH_SHORT).show()
    }

    override fun createAdapter(listener: SearchResultsAdapter.OnResultClickListener): SearchResultsAdapter {
        return CustomizeLogPageHolderFactory(requireActivity(), this)
    }

    /**
     * Runs inside runNetworkRequest. The response is cached under response.pid, not under the pid
     * passed in, and its list then replaces the adapter's results.
     */
    private fun makeNetworkCall(pid: Int) {
        runNetworkRequest {
            val service = BaseApplication.getInstance().restService
            val response = service.getLogDataSearchResponse(pid)
            val helper = SearchCacheHelper(activity)

            helper.saveSearchResults(response.pid, response.resultsList)

            adapter.setResults(response.resultsList, null)
        }
    }

    override fun getScreenName(): String = "SearchLogDataFragment"

    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Each edit reruns the adapter filter with the full text and scrolls back to the top so
        // the first matches are visible.
        override fun afterTextChanged(s: Editable) {
            val text = s.toString()

            adapter.filter.filter(text)
            recyclerView.scrollToPosition(0)
        }
    }
}
