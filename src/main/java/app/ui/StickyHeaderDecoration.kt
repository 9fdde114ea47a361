/*
 * Draws a copy of the current section header pinned over the top of a RecyclerView. getHeaderView
 * walks back from the first visible position to the nearest header, then creates and binds a
 * separate ViewHolder for it, lays it out and caches it in stickyHeader. onDrawOver draws that
 * view at the top, or pushes it up when a following header reaches its bottom edge. Adapter and
 * layout changes clear the cache, and a touch listener claims presses over the drawn header.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * isHeader maps an adapter position to whether that item is a header. skipFirst suppresses drawing
 * while adapter position 0 is the first child.
 */
class StickyHeaderDecoration(
  recyclerView: RecyclerView,
  private val skipFirst: Boolean,
  private val isHeader: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {
  /**
   * Cleared on any adapter data change or any layout change, so a stale binding or size is rebuilt.
   */
  private var stickyHeader: Pair<Int, RecyclerView.ViewHolder>? = null

  private fun drawView(canvas: Canvas, view: View) {
    canvas.save()
    canvas.translate(0f, 0f)
    view.draw(canvas)
    canvas.restore()
  }

  /**
   * Measures the detached header against the group's width less its horizontal padding, with no
   * bound from the group's height. It is then laid out at the origin, so drawing uses its own
   * coordinates.
   */
  private fun layoutView(group: ViewGroup, view: View) {
    val widthSpec = View.MeasureSpec.makeMeasureSpec(
        group.width,
        View.MeasureSpec.EXACTLY
    )
    val heightSpec = View.MeasureSpec.makeMeasureSpec(
        group.height,
        View.MeasureSpec.UNSPECIFIED
    )
    view.measure(
        ViewGroup.getChildMeasureSpec(
            widthSpec,
            group.paddingLeft + group.paddingRight,
            view.layoutParams.width
        ),
        ViewGroup.getChildMeasureSpec(
            heightSpec,
            group.paddingTop + group.paddingBottom,
            view.layoutParams.height
        )
    )
    view.layout(
        0,
        0,
        view.measuredWidth,
        view.measuredHeight
    )
  }

  /**
   * Returns the first child whose decorated bounds, margins included, span y. The top edge counts
   * and the bottom edge does not. Returns null if no child matches.
   */
  private fun findHeaderChildAt(view: RecyclerView, y: Int): View? {
    for (i in 0 until view.childCount) {
      val child = view.getChildAt(i)
      val bounds = Rect()
      view.getDecoratedBoundsWithMargins(child, bounds)
      if (bounds.bottom > y && bounds.top <= y) return child
    }
    return null
  }

  /**
   * If isHeader is true at 0 and 5, position 7 maps to 5. When no header exists at or before the
   * position, the result is 0.
   */
  private fun findHeaderPosition(position: Int) = (position downTo 0).firstOrNull { isHeader(it) } ?: 0

  private fun getHeaderView(position: Int, view: RecyclerView): View? {
    val adapter = view.adapter ?: return null
    val headerPosition = findHeaderPosition(position)
    val itemViewType = adapter.getItemViewType(headerPosition)
    val cachedItem = stickyHeader
    val cachedValue = if (cachedItem != null && cachedItem.first == headerPosition) cachedItem.second else null
    // The cached holder is reused only when it was bound for the same header position and has the
    // same view type. Otherwise a new holder is created outside the RecyclerView's recycling,
    // bound, laid out and cached.
    val viewHolder = if (cachedValue == null || cachedValue.itemViewType != itemViewType) {
      view.adapter?.createViewHolder(view, itemViewType).also {
        if (it != null) {
          (view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?)?.onBindViewHolder(it, headerPosition)
          layoutView(view, it.itemView)
          stickyHeader = headerPosition to it
        }
      }
    } else
      cachedValue
    return viewHolder?.itemView
  }

  private fun drawStickyHeader(canvas: Canvas, header: View, next: View) {
    canvas.save()
    // Pulls the header up so its bottom meets the top of the next header. For example, a 40px
    // header with next.top 25 is drawn at y -15.
    canvas.translate(0f, (next.top - header.height).toFloat())
    header.draw(canvas)
    canvas.restore()
  }

  override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDrawOver(c, parent, state)
    // Uses the adapter position of the first attached child. An empty list or an unpositioned
    // child ends drawing.
    val position = parent.getChildAt(0)?.let { parent.getChildAdapterPosition(it) } ?: return
    if (position == RecyclerView.NO_POSITION || skipFirst && position == 0) return
    val header = getHeaderView(position, parent) ?: return
    // The child under the header's bottom edge decides whether an incoming header is pushing this
    // one out.
    val next = findHeaderChildAt(
        parent,
        header.bottom
    ) ?: return
    val isHeader = isHeader(parent.getChildAdapterPosition(next))
    if (isHeader)
      drawStickyHeader(
          c,
          header,
          next
      )
    else
      drawView(c, header)
  }

  init {
    // Registers only on the adapter present at construction, so an adapter set later gets no
    // observer.
    recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
      override fun onChanged() {
        stickyHeader = null
      }

      override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        stickyHeader = null
      }

      override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        stickyHeader = null
      }

      override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        stickyHeader = null
      }

      override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        stickyHeader = null
      }
    })
    // A size change means the cached measurement is stale, so the next draw rebuilds the holder.
    recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> stickyHeader = null }
    recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
      // Claims ACTION_DOWN at or above the cached header's bottom, so presses on the drawn header
      // don't reach items beneath. With no cached header the limit is 0.
      override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) =
          motionEvent.action == MotionEvent.ACTION_DOWN && motionEvent.y <= (stickyHeader?.second?.itemView?.bottom
              ?: 0)
    })
  }
}
