/*
 * Shows settings header rows and theme option rows from one list, and keeps, for each style
 * resource, the color resource last chosen for it. Each theme row's holder gets this adapter as
 * its listener, so a tap comes back to onThemeSelected. That call records the choice, clears the
 * other rows of the same style group and may forward the color to updateColors. restoreSelection
 * rebuilds the flags from a saved map, and applyTheme recolors the headers from theme attributes.
 */
package com.britezo.ovia.ui.fragment.settings.themes

import android.content.res.Resources
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ui.errors.makeHeading
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderItem
import com.britezo.ovia.ui.fragment.settings.themes.ThemeItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderViewHolder
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType

import com.britezo.pregnancy.R

abstract class ThemeOptionsAdapter(
    private val data: List<SettingsItemType>,
    private val updateColors: (color: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ThemeSelectionListener {

    /**
     * Maps styleRes to colorRes, so each style group holds at most one entry and a later put for
     * the same style replaces the earlier one.
     */
    private val selections = SparseIntArray()

    override fun onThemeSelected(selectedItem: ThemeItem, position: Int) {
        selections.put(selectedItem.styleRes, selectedItem.colorRes)

        // Selections under id 171 also update the colors
        if (selectedItem.styleRes == 171) {
            updateColors(selectedItem.colorRes)
        }

        // Only rows that share the tapped row's styleRes change here. Rows whose flag is cleared
        // are redrawn, and the row at position is only marked selected.
        data.forEachIndexed { index, item ->
            if (item is ThemeItem && item.styleRes == selectedItem.styleRes) {
                if (index == position) {
                    item.isSelected = true
                } else {
                    item.isSelected = false
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Returns -1 when no color has been recorded for that style group.
     */
    fun getSelection(styleRes: Int): Int = selections[styleRes, -1]

    /**
     * A row counts as selected when the saved color for its style equals its own colorRes; for
     * example, a saved {s → X} selects the row (s, X) and clears (s, Y). Only matched pairs are
     * copied into selections, and existing entries are not removed.
     */
    fun restoreSelection(selection: SparseIntArray) {
        data.forEach {
            if (it is ThemeItem) {
                if (selection[it.styleRes, -1] == it.colorRes) {
                    selections.put(it.styleRes, it.colorRes)
                    it.isSelected = true
                } else {
                    it.isSelected = false
                }
            }
        }
        // Redraws every row, because any of the flags may have changed.
        notifyItemRangeChanged(0, itemCount)
    }

    fun applyTheme(theme: Resources.Theme) {
        // One TypedValue is reused, so each resolved data value is read before the next
        // resolveAttribute overwrites it.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.smartColor2, typedValue, true)
        val smartColor2 = typedValue.data

        theme.resolveAttribute(R.attr.textColorTertiary, typedValue, true)
        val textColor = typedValue.data

        data.forEachIndexed { index, item ->
            if (item is SettingsHeaderItem) {
                item.backgroundColor = smartColor2
                item.textColor = textColor
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * The item's type picks the holder in onCreateViewHolder: 0 is a header, 5 is a theme row, and
     * anything else falls back to a header.
     */
    override fun getItemViewType(position: Int): Int = data[position].type

    /**
     * The casts assume each item's type matches the holder created for it; a mismatch throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SettingsHeaderViewHolder) {
            holder.bind(data[position] as SettingsHeaderItem)
        } else if (holder is ThemeViewHolder) {
            holder.bind(data[position] as ThemeItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.settings_header_item, parent, false)
                // Only type 0 headers get makeHeading; the fallback branch inflates the same
                // layout without it.
                view.makeHeading()
                SettingsHeaderViewHolder(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.theme_settings_item, parent, false)
                // Passing this as the listener is what routes taps back to onThemeSelected.
                ThemeViewHolder(view, this)
            }
            else -> {
                val view = inflater.inflate(R.layout.settings_header_item, parent, false)
                SettingsHeaderViewHolder(view)
            }
        }
    }
}
