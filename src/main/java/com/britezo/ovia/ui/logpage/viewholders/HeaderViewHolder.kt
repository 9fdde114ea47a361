package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.TextView
import app.menu.BaseViewHolder
import logpage.rows.SummaryHeaderRow
import com.britezo.pregnancy.R.id as IdRes
import com.britezo.pregnancy.R.layout as LayoutIds

/** The title over a section's logged entries, with the total its state reports beside it. */
class HeaderViewHolder(rootView: View) : BaseViewHolder(rootView) {
    private val titleView: TextView = rootView.findViewById(IdRes.summaryTitle)
    private val valueView: TextView = rootView.findViewById(IdRes.summaryValue)

    override fun bind(item: Any?) {
        val header = item as SummaryHeaderRow
        titleView.text = header.title
        valueView.text = header.value
        valueView.visibility = if (header.value.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        val layoutRes = LayoutIds.log_summary_header
    }
}
