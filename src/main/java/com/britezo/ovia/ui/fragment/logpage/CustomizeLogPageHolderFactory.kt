/*
 * Reuses the search results list for the log page customization rows. It swaps in
 * customize_log_page_result_item as the row layout and builds the usual ResultViewHolder with the
 * supplied click listener, leaving all other behaviour to SearchResultsAdapter.
 */
package com.britezo.ovia.ui.fragment.logpage

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.ui.fragment.SearchResultsAdapter
import com.britezo.pregnancy.R

class CustomizeLogPageHolderFactory(
    context: Context,
    listener: SearchResultsAdapter.OnResultClickListener?
) : SearchResultsAdapter(context, listener) {
    override fun getItemLayoutId(): Int {
        return R.layout.customize_log_page_result_item
    }

    override fun createViewHolder(
        contentView: View,
        listener: SearchResultsAdapter.OnResultClickListener
    ): RecyclerView.ViewHolder {
        return SearchResultsAdapter.ResultViewHolder(
            contentView,
            listener
        )
    }

}
