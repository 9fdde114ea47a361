package com.dordevan.ralrimex.ui

import android.widget.TextView
import java.text.NumberFormat

/**
 * Binds the figures of a baby name card (written for the build from BabyNameRankViewHolder's call):
 * the popularity shows as a number in the user's locale, or nothing when the name has none.
 */
object TimelineBodyBinding {
    @JvmStatic
    fun bindPopularity(view: TextView, popularity: Float?) {
        view.text = popularity?.let { NumberFormat.getInstance().format(it) } ?: ""
    }
}
