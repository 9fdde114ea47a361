/*
 * Lets the user search employers by name and hands the chosen one back to the calling activity.
 * Typed text is debounced, and a trimmed query of two or more characters triggers a search; the
 * keyboard Search or Done action also triggers one. Each search fetches employers over the
 * network, fills the results adapter and shows or hides a Compose empty-state view. That empty
 * view is added to the root layout in onViewCreated, so the show and hide helpers check first that
 * it exists. Tapping a result returns RESULT_OK with the employer id and name as extras and
 * finishes the activity.
 */
package com.dordevan.healthplan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.menu.BaseViewHolder
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.britezo.ovia.data.model.EmployerSearchResponse.Employer
import com.britezo.ovia.data.model.SearchResult
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.theme.AppThemeDefaultColors
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.fragment.SearchResultsAdapter
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DebouncedTextWatcher
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.pregnancy.R
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class SearchEmployerFragment : SearchEmployerFragmentBase<Employer>(),
    TextView.OnEditorActionListener,
    NetworkingDelegate {
    lateinit var restService: OviaRestService
    private lateinit var emptyView: ComposeView

    /**
     * Uses the lifecycleScope context, which is cancelled when the fragment's lifecycle is
     * destroyed.
     */
    override val coroutineContext: kotlin.coroutines.CoroutineContext = lifecycleScope.coroutineContext


    private val searchTextWatcher: DebouncedTextWatcher = object : DebouncedTextWatcher() {
        override fun onDebouncedText(text: String) {
            if (text.isNotEmpty()) {
                clearButton.setVisibility(View.VISIBLE)
                // A single character only reveals the clear button. For example, "a" starts no
                // search, but "ac" does.
                if (text.length >= 2) {
                    performSearch()
                }
            } else {
                clearButton.setVisibility(View.INVISIBLE)
            }
        }
    }

    private fun performSearch() {
        // The trim predicate removes spaces and control characters at both ends, so "  acme\n"
        // becomes "acme".
        val searchTerm = searchField.getText().toString().trim { it <= ' ' }
        // query is shared state that the request block below reads again.
        query = searchTerm
        // Whitespace-only input stops here, so no request and no analytics event happen.
        if (query.isEmpty()) {
            return
        }
        runNetworkRequest {
            val employers = restService.performSearchForEmployers(query)
            // Reads the shared field when the response arrives, so the value is whatever query
            // holds at that moment.
            if (!query.isNullOrEmpty()) {
                adapter.setResults(employers.employers, query)
                Analytics.logEventWithAttribute(
                    "EmployerSearchResultsShown",
                    "searchTerm",
                    query
                )
            }
            // Moves back to the top so a new result set starts at its first item.
            recyclerView.scrollToPosition(0)
            // An empty employer list shows the "no employers found" view instead of a blank list.
            if (employers.employers.isNotEmpty()) {
                hideEmptyState()
            } else {
                showEmptyState()
            }
        }
        // Logged for each search attempt that passes the empty check. The results-shown event
        // above is logged separately.
        Analytics.logEventWithAttribute(
            "EmployerSearch",
            "searchTerm",
            query
        )
    }

    /**
     * Shows a centred employment icon above a bold "no employers found" title, both in the primary
     * text colour.
     */
    @Composable
    private fun EmptySearchView() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            androidx.compose.material.Icon(
                painter = painterResource(id = R.drawable.ic_employment_sm),
                modifier = Modifier.size(58.dp),
                contentDescription = null,
                tint = BrandColorNames.primaryTextColor()
            )
            Text(
                modifier = Modifier.padding(
                    top = Sizes.sectionSpacing(),
                ),
                text = stringResource(id = R.string.no_employers_found),
                color = BrandColorNames.primaryTextColor(),
                fontWeight = FontWeight.Bold,
                fontSize = Sizes.titleTextSize(),
            )
        }
    }

    override fun getScreenName(): String = "SearchEmployerFragment"

    private fun hideEmptyState() {
        // emptyView is only assigned in onViewCreated, and the guard avoids an uninitialized
        // lateinit access before then.
        if (::emptyView.isInitialized) emptyView.visibility = View.GONE
    }

    private fun showEmptyState() {
        if (::emptyView.isInitialized) emptyView.visibility = View.VISIBLE
    }

    /**
     * A failed request hides the empty state, logs and reports the exception, and then shows an
     * error dialog.
     */
    override fun onError(e: Exception) {
        hideEmptyState()
        Timber.d(e)
        ExceptionReporter.report(e)
        val context = context
        ErrorUtils.showErrorDialog(context, childFragmentManager)
    }

    override fun onResultClicked(searchResult: SearchResult) {
        // Custom results return employer id 1 instead of their own id.
        val employerId = if (searchResult.isCustomResult) 1 else searchResult.id
        val intent = Intent()
        intent.putExtra("keyEmployerId", employerId)
        intent.putExtra("keyEmployerName", searchResult.name)
        // The safe call means nothing is returned or finished if the fragment has no activity.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    protected override fun createAdapter(listener: SearchResultsAdapter.OnResultClickListener): SearchResultsAdapter =
        object : SearchResultsAdapter(activity, this) {
            // Each result row inflates search_result_item and is bound through ResultViewHolder.
            override fun getItemLayoutId(): Int {
                return R.layout.search_result_item
            }

            override fun createViewHolder(
                contentView: View,
                listener: OnResultClickListener
            ): BaseViewHolder =
                ResultViewHolder(
                    contentView, listener
                )
        }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // searchField is set up by the base class, so the listeners are attached only after super
        // has built the menu.
        searchField.setOnEditorActionListener(this)
        searchField.addTextChangedListener(searchTextWatcher)
        searchField.setHint(R.string.search_employer_hint)
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            // Search and Done run immediately without waiting for the debounce, and hide the
            // keyboard first.
            EditorInfo.IME_ACTION_SEARCH,
            EditorInfo.IME_ACTION_DONE,
            -> {
                AppUtils.hideKeyboardFor(activity, searchField)
                performSearch()
                // Returning true consumes the action. Other action ids return false and get
                // default handling.
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The results list starts invisible.
        recyclerView.setVisibility(View.INVISIBLE)
        // Assumes the root view is a RelativeLayout, and the cast throws otherwise.
        val relativeLayout = view as RelativeLayout
        val emptyView = ComposeView(relativeLayout.getContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it does not
            // outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppThemeDefaultColors {
                    EmptySearchView()
                }
            }
        }
        this.emptyView = emptyView
        // Added last with MATCH_PARENT size, so it fills the root and draws above the earlier
        // children.
        relativeLayout.addView(
            this.emptyView,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
            )
        )
    }

    override fun showProgress() {
        super.showProgress()
        // Hides the empty state while a search is loading, so the spinner and the no-results
        // message are never shown together.
        hideEmptyState()
    }

    override fun setLoading(loading: Boolean) {
        if (!loading) {
            showProgress()
        } else {
            showContent()
        }
    }

    companion object
}
