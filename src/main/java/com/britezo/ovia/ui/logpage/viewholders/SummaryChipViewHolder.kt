/*
 * Binds one summary chip. It sets the chip's label and takes its text, stroke, background,
 * close-icon and ripple colors from the model's color category. The close icon runs the model's
 * remove command. layoutRes exposes the layout this holder expects to be inflated with.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils
import com.google.android.material.chip.Chip
import com.britezo.ovia.utils.ThemeUtils
import logpage.rows.SummaryModel
import app.menu.BaseViewHolder
import com.britezo.pregnancy.R
import timber.log.Timber

class SummaryChipViewHolder(
    rootView: View
) : BaseViewHolder(rootView) {

    private val chip: Chip = rootView.findViewById(R.id.chip)

    override fun bind(o: Any?) {
        bindSummary(o as SummaryModel)
    }

    fun bindSummary(model: SummaryModel) {
        val accentDarkColor = ThemeUtils.getColorFromAttr(itemView.context, model.colorCategory.accentDarkColorAttr)
        val accentLightColor = ThemeUtils.getColorFromAttr(itemView.context, model.colorCategory.accentLightColorAttr)
        val textColor = ThemeUtils.getColorFromAttr(itemView.context, model.colorCategory.textColorAttr)
        chip.apply {
            text = model.label
            setTextColor(textColor)
            this.chipStrokeColor = ColorStateList.valueOf(accentDarkColor)
            chipBackgroundColor = ColorStateList.valueOf(accentLightColor)
            this.closeIconTint = ColorStateList.valueOf(accentDarkColor)
            // The ripple uses the dark accent with alpha 55 out of 255, which is about 22 percent
            // opaque.
            rippleColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(accentDarkColor, 55))
            // The listener is replaced on every bind, so a recycled holder removes the model it
            // was bound to last.
            setOnCloseIconClickListener { onRemoveClick(model, it) }
        }
    }

    private fun onRemoveClick(
        item: SummaryModel,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        // The command runs first and the summary is logged afterwards; the tapped view is not
        // used.
        item.removeCommand.execute()
        Timber.d("onClick: remove Summary: %s", item.toString())
    }

    companion object {

        @get:LayoutRes
        val layoutRes = R.layout.summaryChip
    }
}
