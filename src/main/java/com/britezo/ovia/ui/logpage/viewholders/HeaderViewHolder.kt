package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.TextView
import app.menu.BaseViewHolder
import logpage.rows.SummaryHeaderRow
import com.britezo.pregnancy.R

/** The title over a section's logged entries, with the total its state reports beside it. */
class HeaderViewHolder(rootView: View) : BaseViewHolder(rootView) {
    private val titleView: TextView = rootView.findViewById(R.id.summaryTitle)
    private val valueView: TextView = rootView.findViewById(R.id.summaryValue)

    override fun bind(item: Any?) {
        val header = item as SummaryHeaderRow
        titleView.text = header.title
        valueView.text = header.value
        valueView.visibility = if (header.value.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        val layoutRes = R.layout.log_summary_header
    }
}
