/*
 * Binds a section text row by copying its text into the row's TextView; unlike the hide-if-empty
 * holder, the view stays visible even when the text is empty.
 */
package com.britezo.ovia.ui.logpage.viewholders

import app.menu.BaseViewHolder
import android.view.View
import android.widget.TextView
import logpage.rows.SectionTextRow
import com.britezo.pregnancy.R

class TextRowViewHolder(rootView: View) : BaseViewHolder(rootView) {

    private val textView: TextView = rootView.findViewById(R.id.rowText)

    companion object {
        val layoutRes = R.layout.textRow
    }

    override fun bind(item: Any?) {
        bindModel(item as SectionTextRow)
    }

    fun bindModel(model: SectionTextRow) {
        textView.text = model.text
    }
}
