package com.britezo.ovia.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

/**
 * A one-pixel (at least) line of the given colour under each row whose adapter position lies in the
 * range set with setRange (all rows until then). Written for the build from RalriMexListFragment's
 * use.
 */
class ColorDividerDecoration(context: Context, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    private val height = max(1, context.resources.displayMetrics.density.toInt())
    private var first = 0
    private var last = Int.MAX_VALUE

    /** Rows first..last (inclusive) get a divider. */
    fun setRange(first: Int, last: Int) {
        this.first = first
        this.last = last
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position != RecyclerView.NO_POSITION && position in first..last
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(parent, view)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            val top = child.bottom + child.translationY
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
