/*
 * Shows a row's single text value in a clickable TextView. The row state must be a
 * SingleValueState. A click copies the row label and the current text into the command's metadata
 * and then executes the command. onClick reads the lateinit model, so bindModel must run before
 * the view can be clicked.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.britezo.ovia.utils.ThemeUtils
import extensions.setTintEditText
import logpage.rows.TextAreaModel
import app.logpage.SingleValueState
import app.menu.BaseViewHolder
import com.britezo.pregnancy.R

class TextAreaViewHolder(rootView: View) : BaseViewHolder(rootView),
    View.OnClickListener {

    private val textView: TextView = rootView as TextView
    private lateinit var model: TextAreaModel
    /**
     * Read once from the holder's context when it is built, while the accent color is looked up
     * again for each model.
     */
    private val placeHolderColor = ThemeUtils.getColorFromAttr(rootView.context, R.attr.placeholderColor)

    init {
        textView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // A model without a command makes the click do nothing.
        model.command?.let {
            val data = it.metaData
            data.title = model.label
            // The metadata is filled just before execute, so it carries the state's text at click
            // time rather than at bind time.
            data.text = (model.state as SingleValueState).stringValue
            it.execute()
        }
    }

    override fun bind(o: Any?) {
        bindModel(o as TextAreaModel)
    }

    fun bindModel(textAreaModel: TextAreaModel) {
        model = textAreaModel
        val accentColor = ThemeUtils.getColorFromAttr(itemView.context, model.colorCategory.accentDarkColorAttr)
        val text = (textAreaModel.state as SingleValueState).stringValue
        // Null or empty text falls back to a string resource, so the view still has an
        // accessibility description.
        val contentDesc =
            text.takeIf { !it.isNullOrEmpty() } ?: itemView.context.getString(R.string.emptyTextDescription)
        textView.apply {
            setText(text)
            contentDescription = contentDesc
            setTintEditText(placeHolderColor, accentColor)
        }
    }

    companion object {

        @get:LayoutRes
        val layoutRes = R.layout.textArea
    }
}
