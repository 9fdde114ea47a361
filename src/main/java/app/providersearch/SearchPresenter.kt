/*
 * Runs provider searches for a zip code and a typed term, sending progress, result items, counts
 * and errors to SearchView. Input shorter than three characters ends any running search through
 * repository.close and empties the list. Longer input, a submit or a search-key action calls
 * performSearch, which closes any earlier search before starting one with a new callback.
 * Expanded-result taps become a deeplink that carries the zip code and the current text.
 */
package app.providersearch

import analytics.Analytics
import android.content.Context
import android.net.Uri
import app.provider.presenter.BaseProviderPresenter
import app.tracking.Presenter
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import app.base.DynamicDataMapper
import provider.network.AbstractProviderCallback
import provider.network.ProviderRepository

class SearchPresenter(
    override val view: SearchView,
    repository: ProviderRepository,
    private val mapper: DynamicDataMapper,
    context: Context
) : BaseProviderPresenter(view, repository, mapper, context.resources), Presenter {

    var zipCode: String? = null
    /**
     * Holds the trimmed term of the latest search, which is logged when results arrive.
     */
    private var searchTerm: String? = null

    override fun start() {}

    override fun createSearchCallback(): AbstractProviderCallback<DynamicData> {
        return object : AbstractProviderCallback<DynamicData>() {
            override fun onError(errorMessage: String) {
                view.showError()
            }

            override fun onSuccess(dynamicData: DynamicData) {
                with(view) {
                    // Non-empty data shows the content and its count; empty data switches to the
                    // no-results message state.
                    if (!dynamicData.isEmpty()) {
                        onProgressStateChanged(ProgressShowToggle.State.CONTENT)
                        // One less than the stack size is announced; for example, a stack of 4
                        // entries reports 3 results.
                        showSearchResultCount(dynamicData.stack.size - 1)
                        showItems(mapper.map(dynamicData).items)
                        Analytics.logEventWithAttribute(
                            "ProviderSearchResultsShown",
                            "searchTerm",
                            searchTerm
                        )
                    } else {
                        Analytics.logScreen("AddNewProviderSearchByNameNoResultsAcme")
                        onProgressStateChanged(ProgressShowToggle.State.MESSAGE)
                    }
                }
            }
        }
    }

    fun clearSearch() {
        view.clearSearchText()
        view.showItems(emptyList())
    }

    fun onSearchInputChanged(searchInput: String) {
        view.setClearButtonVisible(searchInput.isNotEmpty())

        // For example, "ab" clears the list while "abc" starts a search.
        if (searchInput.length >= 3) {
            performSearch(searchInput)
        } else {
            // A search still running is cancelled, so its progress is ended here.
            repository.close()
            view.onProgressStateChanged(ProgressShowToggle.State.CONTENT)
            view.showItems(emptyList())
        }
    }

    fun performSearch(searchInput: String) {
        val view = view
        // Trims spaces and control characters alike, since every char at or below ' ' counts as
        // whitespace here.
        searchTerm = searchInput.trim { it <= ' ' }
        // A non-blank term and a zip code are both needed; without either, nothing happens, not
        // even a progress change.
        if (searchTerm?.isNotEmpty() == true && !zipCode.isNullOrEmpty()) {
            // Closing first cancels any earlier search before this one starts.
            repository.close()
            view.onProgressStateChanged(ProgressShowToggle.State.PROGRESS)
            repository.search(zipCode!!, searchTerm!!, createSearchCallback())
            Analytics.logEventWithAttribute(
                "ProviderSearch",
                "searchTerm",
                searchTerm
            )
        }
    }

    fun openExpandedResults(actor: OviaActor) {
        trackActor(actor)
        Analytics.logScreen("AddNewProviderSearchByNameExpandedTapped")
        // The actor's URL gets zip_code and keyword appended; for example, zip 12345 and the text
        // "ob" add zip_code=12345&keyword=ob.
        val expandedSearchUrl = LinkRouter.getActorUrl(resources2, actor)
        val expandedSearchUri = Uri.parse(expandedSearchUrl)
            .buildUpon()
            .appendQueryParameter("zip_code", zipCode)
            .appendQueryParameter("keyword", view.searchText)
        val deeplink = expandedSearchUri.build()
        view.openDeeplink(deeplink)
    }

    fun onSearchSubmitted() {
        performSearch(view.searchText)
    }

    /**
     * Logs the tap, then uses the base provider handling.
     */
    override fun handleActor(actor: OviaActor) {
        Analytics.logScreen("AddNewProviderSearchByNameProviderTapped")
        super.handleActor(actor)
    }
}
