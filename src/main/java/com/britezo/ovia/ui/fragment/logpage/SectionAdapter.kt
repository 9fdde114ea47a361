/*
 * Lists the ordered log-page sections in a RecyclerView so the user can turn each one on or off
 * and drag rows into a new order. Rows bind directly to the LogPageOrderedSection objects in
 * sections, so a toggle changes the model itself, and moveSection reorders that same list.
 * hasSectionsChanged compares the current state with a snapshot of id and enabled pairs, and
 * toJson writes the sections out for Updatable.
 */
package com.britezo.ovia.ui.fragment.logpage

import app.ui.errors.setAccessibilityLabel
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.button.MaterialButton
import com.dordevan.branding.theme.icons.IconSet
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.model.LogPageOrderedSection
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.ThemeUtils
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import app.menu.UiUtils
import kotlin.Pair

class SectionAdapter(private var touchHelper: ItemTouchHelper) : RecyclerView.Adapter<ViewHolder>(), Updatable {

    /**
     * Colors for disabled rows are read once in init. Enabled rows take their colors from the
     * section's color category, resolved against the current theme.
     */
    private class SectionViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {
        private val iconColor: Int
        private val disabledColor: Int
        private val checkBox: CheckBox = itemView.findViewById(R.id.el_section_checkbox)
        private val container: FrameLayout = itemView.findViewById(R.id.el_section_icon_container)
        private val iconView: ImageView = itemView.findViewById(R.id.el_section_icon)
        private val titleView: TextView = itemView.findViewById(R.id.el_section_title)
        private val toggleButton: MaterialButton = itemView.findViewById(R.id.el_section_toggle)

        /**
         * Repaints only the icon, the colors and the title. The listeners and the checkbox are set
         * in bind.
         */
        private fun bindSection(section: LogPageOrderedSection) {
            val colorBg: Int
            val iconColor: Int
            if (section.isEnabled) {
                colorBg = ThemeUtils.resolveColor(itemView.context, section.colorCategory.accentLightColorAttr)
                iconColor = ThemeUtils.resolveColor(itemView.context, section.colorCategory.iconColorAttr)
            } else {
                colorBg = disabledColor
                // The local iconColor shadows the field, so this.iconColor here is the disabled
                // icon color read in init.
                iconColor = this.iconColor
            }
            UiUtils.setCircleBackground(colorBg, container)
            iconView.setImageResource(IconSet.INSTANCE.getIcons().getIconResourceByName(section.icon))
            iconView.imageTintList = ColorStateList.valueOf(iconColor)
            titleView.text = section.title
            titleView.contentDescription = buildContentDescription(section)
        }

        private fun buildContentDescription(section: LogPageOrderedSection): CharSequence {
            // Picks the enabled or disabled wording and fills its "name" placeholder with the
            // section title.
            val format = if (section.isEnabled) R.string.section_enabled_description else R.string.section_disabled_description
            return Phrase.from(itemView.getResources().getString(format))
                .put("name", section.title)
                .format()
        }

        fun bind(section: LogPageOrderedSection, touchHelper: ItemTouchHelper) {
            // One listener serves both the checkbox and the whole row. On a checkbox click the
            // widget has already flipped itself. Setting it from section.isEnabled after
            // toggleSelection keeps the checkbox and the model in step.
            val toggleClickListener = View.OnClickListener { v ->
                section.toggleSelection()
                checkBox.isChecked = section.isEnabled
                bindSection(section)

                val contentDescription = buildContentDescription(section)
                v.announceForAccessibility(contentDescription)

                titleView.contentDescription = contentDescription
                itemView.setAccessibilityLabel(
                    if (checkBox.isChecked) {
                        itemView.getResources().getString(R.string.a11y_checked)
                    } else {
                        itemView.getResources().getString(R.string.a11y_unchecked)
                    }
                )
            }

            checkBox.setOnClickListener(toggleClickListener)
            itemView.setOnClickListener(toggleClickListener)

            // Clears any click handler left from an earlier bind. The touch listener below also
            // replaces the previous one, so a recycled holder starts a drag for its current row.
            toggleButton.setOnClickListener(null)
            toggleButton.setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Dragging starts on the first touch, with no long press needed. Returning
                    // false leaves the event unconsumed.
                    touchHelper.startDrag(this)
                }
                false
            }

            // Set before bindSection so the checkbox and the colors show the same state. The
            // accessibility label then follows the checkbox.
            checkBox.setChecked(section.isEnabled)
            bindSection(section)

            itemView.setAccessibilityLabel(
                if (checkBox.isChecked) {
                    itemView.getResources().getString(R.string.a11y_checked)
                } else {
                    itemView.getResources().getString(R.string.a11y_unchecked)
                }
            )
        }

        init {
            this.iconColor = ContextCompat.getColor(itemView.context, R.color.section_disabled_icon)
            this.disabledColor = ContextCompat.getColor(itemView.context, R.color.section_disabled_background)
        }
    }

    /**
     * Replacing the list redraws every row. moveSection reorders entries in place, so the list
     * assigned here must be mutable, or Collections.rotate throws UnsupportedOperationException.
     */
    var sections: List<LogPageOrderedSection> = ArrayList()
        set(sections) {
            field = sections
            notifyDataSetChanged()
        }

    /**
     * True when the order or any enabled flag differs. For example,
     * [A on, B off] against [B off, A on] gives true.
     */
    fun hasSectionsChanged(initialSections: List<Pair<Int, Boolean>>): Boolean {
        // A size difference counts as a change at once. Otherwise entries are compared position by
        // position, and two empty lists give false.
        if (initialSections.size != sections.size) return true

        for (i in initialSections.indices) {
            val initSectionId = initialSections[i].first
            val isInitSelected = initialSections[i].second

            val section = sections[i]
            val sectionId = section.id
            val isSelected = section.isEnabled

            if (sectionId != initSectionId) return true
            if (isSelected != isInitSelected) return true
        }

        return false
    }

    /**
     * Returns false for an empty list.
     */
    fun hasEnabledSection(): Boolean {
        for (section in sections) {
            if (section.isEnabled) return true
        }

        return false
    }

    fun moveSection(from: Int, to: Int) {
        // Rotating the span between from and to matches notifyItemMoved for adjacent and distant
        // positions alike: the rows in between shift by one in the list as they do on screen.
        if (from < to) {
            // Example: [A, B, C, D] with from 1 and to 3 rotates [B, C, D] left to [C, D, B],
            // which gives [A, C, D, B].
            Collections.rotate(sections.subList(from, to + 1), -1)
        } else {
            // Moving back from 3 to 1 rotates [B, C, D] right to [D, B, C], which gives [A, D, B,
            // C]. When from equals to, the one-element span stays as it is, but the move is still
            // reported.
            Collections.rotate(sections.subList(to, from + 1), 1)
        }
        notifyItemMoved(from, to)
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Only SectionViewHolder rows are bound. onCreateViewHolder creates nothing else, whatever the
     * viewType.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is SectionViewHolder) {
            holder.bind(sections[position], touchHelper)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.el_section, parent, false)

        return SectionViewHolder(view)
    }

    /**
     * Produces {"data": {"243": [...]}} with one object per section, in list order. A
     * JSONException is reported, and whatever was built so far is still returned, down to "{}".
     */
    override fun toJson(): String {
        val json = JSONObject()
        try {
            val data = JSONArray()
            for (section in sections) data.put(section.toJsonObject())
            json.put("data", JSONObject().put("243", data))
        } catch (e: JSONException) {
            ExceptionReporter.report(e)
        }
        return json.toString()
    }
}
