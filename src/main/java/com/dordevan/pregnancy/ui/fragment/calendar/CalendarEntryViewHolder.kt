/*
 * Fills one calendar entry row from a CalendarEntryData. The title and text views collapse when
 * their value is null or empty. An image URL is loaded with a placeholder and opens a full-screen
 * viewer on tap. The divider and background follow the model's flags. Drawables are built once per
 * holder and reused on every bind, and row clicks and long clicks pass the bound model to the
 * adapter's callbacks.
 */
package com.dordevan.pregnancy.ui.fragment.calendar

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.load
import com.dordevan.pregnancy.model.CalendarEntryData
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R
import app.menu.BaseViewHolder

class CalendarEntryViewHolder(
    itemView: View,
    private val onItemClick: (CalendarEntryData) -> Unit,
    private val onItemLongClick: (CalendarEntryData) -> Boolean
) : BaseViewHolder(itemView) {
    private val divider: View = itemView.findViewById(R.id.divider)
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val textView = itemView.findViewById<TextView>(R.id.text)
    private val imageView = itemView.findViewById<ImageView>(R.id.image)

    /**
     * These are created once, when the holder is built, so recycled rows reuse the same drawables
     * instead of making new ones per bind.
     */
    private val placeholderDrawable =
        ColorDrawable(ContextCompat.getColor(itemView.context, R.color.imagePlaceholder))
    private val selectedBackground =
        ColorDrawable(ThemeUtils.resolveColor(itemView.context, R.attr.highlightColor))
    /**
     * The ripple uses the same theme highlight color as the selected background.
     */
    private val rippleBackground = RippleDrawable(
        ColorStateList.valueOf(
            ThemeUtils.resolveColor(
                itemView.context,
                R.attr.highlightColor
            )
        ), null, null
    )

    /**
     * The cast throws ClassCastException if anything other than a CalendarEntryData is passed in.
     */
    override fun bind(o: Any) = bindEntry(o as CalendarEntryData)
    fun bindEntry(model: CalendarEntryData) {
        // GONE collapses the view, so a row without a title takes no empty space.
        if (model.title.isNullOrEmpty()) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = model.title
        }

        if (model.text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = model.text
        }

        // The click listener is set only when there is an image. In the else branch the view is
        // hidden, so an older listener on it cannot fire.
        if (!model.image.isNullOrEmpty()) {
            imageView.load(model.image) {
                placeholder(placeholderDrawable)
            }
            imageView.setOnClickListener {
                OviaImageViewActivity.start(itemView.context, Uri.parse(model.image))
            }
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        // For the last entry this is GONE once the adapter has called setDividerVisibility(false).
        divider.visibility = if (model.showDivider()) View.VISIBLE else View.GONE

        // Both values are set on every bind because holders are recycled and may still carry a
        // previous entry's selection.
        itemView.isSelected = model.isSelected
        itemView.background = if (model.isSelected) selectedBackground else rippleBackground
        itemView.setOnClickListener { onItemClick(model) }
        // The callback's Boolean becomes the listener's result and decides whether the long press
        // is consumed.
        itemView.setOnLongClickListener { onItemLongClick(model) }
    }
}
