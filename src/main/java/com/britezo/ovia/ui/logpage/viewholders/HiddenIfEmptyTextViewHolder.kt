/*
 * Binds a text row to its single TextView and hides the view entirely when the row's text is
 * empty, so the row takes no space in the list.
 */
package com.britezo.ovia.ui.logpage.viewholders

import app.menu.BaseViewHolder
import android.view.View
import android.widget.TextView
import logpage.rows.ListRowContent
import com.britezo.pregnancy.R

class HiddenIfEmptyTextViewHolder(rootView: View) : BaseViewHolder(rootView) {
    companion object {
        val layoutRes = R.layout.hiddenIfEmptyTextRow
    }

    private val textView: TextView = rootView.findViewById(R.id.rowText)

    override fun bind(item: Any?) {
        bindModel(item as ListRowContent)
    }

    fun bindModel(model: ListRowContent) {
        if (model.text.isEmpty()) {
            textView.visibility = View.GONE
            // Clearing the text stops a recycled holder from keeping the previous row's string
            // while it is gone.
            textView.text = ""
        } else {
            textView.visibility = View.VISIBLE
            textView.text = model.text
        }
    }
}
