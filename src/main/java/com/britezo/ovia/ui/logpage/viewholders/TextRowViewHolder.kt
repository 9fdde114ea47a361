package com.britezo.ovia.ui.logpage.viewholders

import app.menu.BaseViewHolder
import android.view.View
import android.widget.TextView
import logpage.rows.SectionTextRow
import com.britezo.pregnancy.R.id as IdRes
import com.britezo.pregnancy.R.layout as LayoutIds

/**
 * Shows a SectionTextRow's text. bind throws ClassCastException for any other item type.
 */
class TextRowViewHolder(rootView: View) : BaseViewHolder(rootView) {

    private val textView: TextView = rootView.findViewById(IdRes.rowText)

    companion object {
        val layoutRes = LayoutIds.textRow
    }

    override fun bind(item: Any?) {
        bindModel(item as SectionTextRow)
    }

    fun bindModel(model: SectionTextRow) {
        textView.text = model.text
    }
}
