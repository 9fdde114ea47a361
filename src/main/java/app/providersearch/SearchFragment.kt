/*
 * Puts a provider search field in the options menu's action view and forwards typing, search key
 * presses and clear taps to SearchPresenter, which calls back through SearchView methods to update
 * the clear button, text, accessibility announcements and navigation. Typed text is debounced
 * before it reaches the presenter. Deeplinks open through a pass-through result launcher, and a
 * RESULT_OK from the launched screen is copied to the host activity, which then finishes. The zip
 * code comes from fragment arguments built by createArguments and is set on the presenter when it
 * is created.
 */
package app.providersearch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import app.result.PassThroughIntentContract
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DebouncedTextWatcher
import com.britezo.ovia.utils.LinkTextBuilder
import javax.inject.Inject
import provider.list.ProviderViewHolderFactory
import com.britezo.pregnancy.R
import app.tracking.PresenterFragment
import com.squareup.phrase.Phrase
import viewholders.ViewHolderFactory

class SearchFragment : PresenterFragment<SearchPresenter>(), SearchView {

    @Inject
    lateinit var presenterFactory: PresenterFactory

    private lateinit var searchInputView: EditText

    private lateinit var clearBtn: View

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created;
     * each result goes to onActivityResult.
     */
    private val activityResultLauncher = registerForActivityResult(PassThroughIntentContract()) {
        onActivityResult(it)
    }

    override fun createPresenter(): SearchPresenter {
        val presenter = presenterFactory.create(this)
        // A missing argument bundle or key leaves zipCode null, and performSearch then does
        // nothing.
        presenter.zipCode = arguments?.getString(ARG_ZIP_CODE)
        return presenter
    }

    override fun createViewHolderFactory(): ViewHolderFactory {
        return ProviderViewHolderFactory(this)
    }

    private fun hideKeyboard() {
        AppUtils.hideKeyboardFor(activity, searchInputView)
    }

    private fun onClearClick(view: View) {
        presenter.clearSearch()
    }

    /**
     * Done and Search run the search on the full current text, bypassing the debounce and the
     * three-character minimum of onSearchInputChanged; returning false leaves other actions to
     * default handling.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_SEARCH -> {
                presenter.performSearch(searchInputView.text.toString())
                hideKeyboard()
                return true
            }
            else -> return false
        }
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Injects only while the factory is unset, so a later attach does not inject again.
        if (!::presenterFactory.isInitialized) {
            (pelveza.FragmentComponentManager(this).generatedComponent() as SearchFragmentInjector).injectSearchFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called, and searchInputView and clearBtn,
        // which the view methods below use, stay uninitialized.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes items added by other menus, so only this fragment's menu items
        // remain.
        menu.clear()
        inflater.inflate(R.menu.providerSearch, menu)

        val menuItem = menu.findItem(R.id.searchItem)

        // Fails at once if the item has no action view, since the search field and clear button
        // live inside it.
        val actionView = requireNotNull(menuItem.actionView)

        clearBtn = actionView.findViewById<View>(R.id.clearButton).apply {
            setOnClickListener { onClearClick(it) }
        }

        searchInputView = actionView.findViewById<EditText>(R.id.searchInput).apply {
            setHint(R.string.searchHint)
            setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
            addTextChangedListener(
                object : DebouncedTextWatcher() {
                    override fun onDebouncedText(text: String) {
                        // Text typed just before the view went starts no search once it is gone.
                        if (view != null) presenter.onSearchInputChanged(text)
                    }
                }
            )
        }

        focusSearchInput()
    }

    private fun focusSearchInput() {
        searchInputView.requestFocus()
    }

    override fun setClearButtonVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the input does not shift as the
        // button toggles.
        clearBtn.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun clearSearchText() {
        searchInputView.setText(null)
    }

    override fun getSearchText(): String = searchInputView.text.toString()

    override fun showSearchResultCount(numResults: Int) {
        // The count is passed twice, once to pick the plural form and once as its format argument;
        // for example, 1 picks the singular text.
        val resultCount = resources.getQuantityString(R.plurals.searchResults, numResults, numResults)
        searchInputView.announceForAccessibility(
            Phrase.from(requireContext(), R.string.searchResultsAnnouncement)
                .put("results", resultCount)
                .format()
        )
    }

    override fun onProgressStateChanged(state: ProgressShowToggle.State) {
        super.onProgressStateChanged(state)
        // The presenter sets MESSAGE when a search returns empty data, so this state is announced
        // as no results.
        if (state == ProgressShowToggle.State.MESSAGE) {
            searchInputView.announceForAccessibility(
                getString(R.string.noResults)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContactSupport(view)
    }

    override fun onDestroyView() {
        // Stops the presenter before super tears the view down.
        presenter.stop()
        super.onDestroyView()
    }

    private fun setupContactSupport(rootView: View) {
        setFooterLayout(R.layout.contactSupportFooter)
        // The support URL is the base URL resource with support appended directly, so the resource
        // must end with its own separator.
        val isEsp = resources.getString(R.string.supportBaseUrl)
        val contactUrl = "${isEsp}support"
        val contactView = rootView.findViewById<TextView>(R.id.contactSupport)
        val linkTextBuilder =
            LinkTextBuilder.createFromResource(contactView, R.string.contactSupportText)
        linkTextBuilder.addLink(
            "contact_support",
            R.string.contactSupportLink,
            contactUrl
        )
        linkTextBuilder.applyLinks()
    }

    override fun openDeeplink(deeplink: Uri) {
        activityResultLauncher.launch(
            Intent(Intent.ACTION_VIEW, deeplink)
        )
    }

    override fun openProviderLocations(providerLocationsDeeplink: Uri) {
        activityResultLauncher.launch(
            Intent(Intent.ACTION_VIEW, providerLocationsDeeplink)
        )
    }

    /**
     * Reports success to the calling screen and closes the host activity.
     */
    override fun finishWithResult() {
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    private fun onActivityResult(result: ActivityResult) {
        // Any other result code leaves the search open so the user can keep going.
        if (result.resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(result.resultCode, result.data)
            requireActivity().finish()
        }
    }

    override fun handleActor(actor: OviaActor) {
        when {
            // Expand-search deeplinks go to the presenter, which adds the zip code and the current
            // text to the link.
            actor.isDeepLinkContains("expand-search-results") -> {
                presenter.openExpandedResults(actor)
            }

            // Actor type 5 or a provider-locations deeplink goes to the presenter, which logs the
            // tap before the base handling; all other actors fall through to super.
            actor.actorType == 5 ||
                actor.isDeepLinkContains("provider-locations") -> {
                presenter.handleActor(actor)
            }

            else -> {
                super.handleActor(actor)
            }
        }
    }

    companion object {
        private const val ARG_ZIP_CODE = "zip_code"

        /**
         * A null zip code is stored as null, and the presenter then starts no searches.
         */
        fun createArguments(zipCode: String?): Bundle {
            return Bundle().apply {
                putString(ARG_ZIP_CODE, zipCode)
            }
        }
    }
}
