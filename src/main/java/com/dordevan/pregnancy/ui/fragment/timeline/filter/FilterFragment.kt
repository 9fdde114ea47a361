/*
 * Shows the filter choices passed in through its arguments and returns the user's choice to the
 * hosting activity as a result. createArguments builds the Bundle that onCreate, updateTitle and
 * onViewCreated read back under the same keys. A tap on an item goes from ItemViewHolder through
 * the adapter's shared listener to onFilterSelected, which logs it, puts the FilterItem in the
 * result Intent and finishes the activity. The clear action instead finishes with an Intent that
 * has no selected_filter extra.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.filter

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
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.pregnancy.R

class FilterFragment : BaseOviaFragment() {

    private var isFilterOn: Boolean = false

    companion object {
        /**
         * These keys must match the reads below. The list is copied into an ArrayList because
         * putParcelableArrayList takes only that type.
         */
        fun createArguments(
            categoryTitle: String?,
            filterList: List<Filterable>,
            isFilterOn: Boolean
        ): Bundle {
            return Bundle().apply {
                putString("category_title", categoryTitle)
                putParcelableArrayList("filter_list", ArrayList(filterList))
                putBoolean("is_filter_on", isFilterOn)
            }
        }
    }

    override fun getScreenName() = "FilterFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // This is read here, before the options menu is built, because onCreateOptionsMenu uses it
        // to decide whether clear is shown.
        isFilterOn = requireArguments().getBoolean("is_filter_on", false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items already in the menu from appearing twice after inflating.
        menu.clear()
        inflater.inflate(R.menu.menu_filter, menu)
        val clearMenuItem = menu.findItem(R.id.action_clear)
        clearMenuItem.isVisible = isFilterOn

        if (isFilterOn) {
            // A styled TextView stands in as the clear action, so the action shows as text and its
            // own click listener handles the tap.
            val textView = TextView(
                ContextThemeWrapper(requireContext(), R.style.TextActionStyle),
                null, 0
            )
            textView.setText(R.string.lbl_filter_clear)
            textView.setOnClickListener { turnOffFilter() }
            clearMenuItem.actionView = textView
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title becomes the filter page title alone when no category title was passed or it is
        // empty, otherwise the page title, a space and the category title.
        updateTitle()
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no list argument, nothing is attached and the screen stays empty. An empty list
        // also skips the adapter.
        val list = requireArguments().getParcelableArrayList<Filterable>("filter_list") ?: run {
            return
        }
        if (list.isNotEmpty()) {
            view.findViewById<RecyclerView>(R.id.list).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = FilterAdapter(list, onFilterSelected)
            }
        }
    }

    private fun updateTitle() {
        val title = requireArguments().getString("category_title", null)
        requireActivity().title = if (title.isNullOrEmpty()) {
            getString(R.string.page_title_filter)
        } else {
            "${getString(R.string.page_title_filter)} $title"
        }
    }

    private fun turnOffFilter() {
        Analytics.logScreen("TimelineFilterTurnedOff")
        // The result is RESULT_OK with no selected_filter extra.
        Intent().apply {
            requireActivity().setResult(android.app.Activity.RESULT_OK, this)
            requireActivity().finish()
        }
    }

    private val onFilterSelected: (Filterable) -> Unit = { filterable ->
        val analyticsSelection = if (filterable is FilterItem && filterable.getCategory() != null) {
            filterable.getCategory()!!
        } else filterable.title
        Analytics.logEventWithAttribute("TimelineFilterSelected", "selection", analyticsSelection)

        Intent().apply {
            // The safe cast puts null in the extra instead of throwing if a non-item ever reaches
            // this listener.
            putExtra("selected_filter", filterable as? FilterItem)
            requireActivity().setResult(android.app.Activity.RESULT_OK, this)
            requireActivity().finish()
        }
    }
}
