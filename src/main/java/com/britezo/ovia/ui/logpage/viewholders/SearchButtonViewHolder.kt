/*
 * Binds a search row to a Material button. The label comes from the row's first item, the text and
 * icon share the style's dark accent color, and the ripple uses the light accent.
 */
package com.britezo.ovia.ui.logpage.viewholders

import app.menu.BaseViewHolder
import android.content.res.ColorStateList
import android.view.View
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.data.model.logpage.search.SearchRowItem
import com.britezo.ovia.utils.ThemeUtils
import logpage.rows.ButtonRowModel
import com.britezo.pregnancy.R

class SearchButtonViewHolder(rootView: View) : BaseViewHolder(rootView) {
    private val button: MaterialButton = rootView.findViewById(R.id.searchButton)

    companion object {
        val layoutRes = R.layout.searchButtonRow
    }

    override fun bind(item: Any?) {
        bindModel(item as ButtonRowModel)
    }

    /**
     * The clicked view is unused; a click only runs the model's command.
     */
    private fun handleClick(model: ButtonRowModel, v: View) {
        model.command.execute()
    }

    fun bindModel(model: ButtonRowModel) {
        // Expects the first item to be a SearchRowItem; any other type throws ClassCastException.
        val rowItem = model.items[0] as SearchRowItem
        val text = rowItem.primaryText
        val colorStateList = ColorStateList.valueOf(
            ThemeUtils.resolveThemeColor(
                itemView.context,
                model.style.accentDarkColorAttr
            )
        )
        val rippleColorStateList = ColorStateList.valueOf(
            ThemeUtils.resolveThemeColor(
                itemView.context,
                model.style.accentLightColorAttr
            )
        )
        button.text = text
        button.setTextColor(colorStateList)
        button.iconTint = colorStateList
        button.rippleColor = rippleColorStateList
        // The listener is replaced on every bind, so a recycled holder runs the command of the
        // model it was last bound to.
        button.setOnClickListener { v -> handleClick(model, v) }
    }
}
