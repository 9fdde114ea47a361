/*
 * Shows one level of the filter tree as a list, returns the user's choice to the hosting activity
 * as its result, and then finishes that activity. The caller builds the arguments with
 * createArguments. onCreate reads the on flag, onCreateView sets the activity title, and
 * onViewCreated binds the list to a FilterAdapter with onFilterSelected as its callback. A
 * selection returns RESULT_OK with either a FilterItem or a null extra, and turning the filter off
 * returns RESULT_OK with no extra.
 */
package com.britezo.pregnancy.ui.fragment.timeline.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.pregnancy.R

class FilterFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate, it decides whether the turn-off action shows in the
     * menu.
     */
    private var filterOn = false
    /**
     * The logged label is a FilterItem's subtitle when it has one, otherwise the title.
     */
    private val onFilterSelected: (Filterable) -> Unit = { filterable: Filterable ->
        val label = if (filterable is FilterItem && filterable.subtitle != null) {
            filterable.subtitle
        } else {
            filterable.title
        }
        Analytics.logEventWithProperty("TimelineFilterSelected", "selection", label)
        val result = Intent().apply {
            // A FilterCategory puts a null extra, so a reader of selected_filter gets null, just
            // as it does after turnOffFilter.
            putExtra(
                "selected_filter",
                if (filterable is FilterItem) filterable else null
            )
        }
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    override fun getAnalyticsScreenName(): String = "FilterFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
        filterOn = requireArguments().getBoolean(ARG_FILTER_ON, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        updateTitle()
        return inflater.inflate(R.layout.filter_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val filterList = requireArguments().getParcelableArrayList<Filterable>(ARG_FILTER_LIST)
        // With a missing or empty list, the RecyclerView gets no layout manager or adapter and
        // shows nothing.
        if (!filterList.isNullOrEmpty()) view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = FilterAdapter(
                filterList,
                onFilterSelected
            )
        }
    }

    private fun updateTitle() {
        // The key matches the literal used in createArguments, and a null or empty value gives the
        // plain filter title.
        val catTitle = requireArguments().getString("category_title", null)
        val title =
            if (catTitle.isNullOrEmpty()) getString(R.string.filter) else "${getString(R.string.filter)} $catTitle"
        requireActivity().title = title
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu before inflating this fragment's own.
        menu.clear()
        inflater.inflate(R.menu.filter_menu, menu)
        val turnOffItem = menu.findItem(R.id.turn_off)
        turnOffItem.isVisible = filterOn
        if (filterOn) {
            // The themed TextView becomes the item's action view, so the item shows as styled text
            // with its own click listener.
            val button = TextView(
                contextThemeWrapper,
                null,
                0
            ).apply {
                setText(R.string.turn_off)
                setOnClickListener(::onTurnOffClicked)
            }
            turnOffItem.actionView = button
        }
    }

    /**
     * Builds a new wrapper on each read, applying MenuOptionTextItemStyle over the fragment's
     * context.
     */
    private val contextThemeWrapper: ContextThemeWrapper
        get() = ContextThemeWrapper(
            requireContext(),
            R.style.MenuOptionTextItemStyle
        )

    private fun onTurnOffClicked(view: View?) {
        turnOffFilter()
    }

    private fun turnOffFilter() {
        Analytics.logEvent("TimelineFilterTurnedOff")
        // RESULT_OK with an Intent that holds no selected_filter extra.
        requireActivity().setResult(Activity.RESULT_OK, Intent())
        requireActivity().finish()
    }

    companion object {
        private const val ARG_FILTER_LIST = "filter_list"
        private const val ARG_FILTER_ON = "is_filter_on"

        /**
         * The list is copied into an ArrayList because putParcelableArrayList needs one, and a
         * null categoryTitle gives the plain title.
         */
        fun createArguments(categoryTitle: String?, filterList: List<Filterable>, filterOn: Boolean): Bundle {
            return Bundle().apply {
                putString("category_title", categoryTitle)
                putParcelableArrayList(ARG_FILTER_LIST, ArrayList(filterList))
                putBoolean(ARG_FILTER_ON, filterOn)
            }
        }
    }
}
