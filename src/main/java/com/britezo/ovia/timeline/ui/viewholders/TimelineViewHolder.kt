/*
 * Base for timeline view holders, with empty recycle, attach and detach hooks that subclasses may
 * override.
 */
package com.britezo.ovia.timeline.ui.viewholders

import android.view.View
import app.menu.BaseViewHolder

abstract class TimelineViewHolder(itemView: View) : BaseViewHolder(itemView) {
    open fun onViewRecycled() {}
    open fun onViewDetached() {}
    open fun onViewAttached() {}

    companion object { @JvmField val FACTORY = AdViewHolder.Factory }
}
