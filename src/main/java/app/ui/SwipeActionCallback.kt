/*
 * Base ItemTouchHelper callback for left and right swipes, with dragging disabled. It paints a
 * coloured background and a centred icon into the strip the swiped item uncovers. Only view types
 * listed in includedViewTypes can be swiped. The distance fraction needed comes from threshold,
 * and the fling escape velocity is five times the default. Subclasses supply onSwiped.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

abstract class SwipeActionCallback(
  private val icon: Drawable?,
  private val backgroundColor: Int,
  private val threshold: Float = 0.5f,
  vararg private val includedViewTypes: Int
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
  private val background = ColorDrawable()
  /**
   * The CLEAR transfer mode erases pixels instead of painting over them.
   */
  private val clearPaint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
  }

  private fun drawClearRect(c: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
    c?.drawRect(left, top, right, bottom, clearPaint)
  }

  override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
    // An empty includedViewTypes makes every item unswipeable.
    return if (includedViewTypes.contains(viewHolder.itemViewType))
      super.getMovementFlags(recyclerView, viewHolder)
    else
      0
  }

  override fun onMove(
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder,
      target: RecyclerView.ViewHolder
  ) = false

  override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
    // A higher escape velocity means a quick fling alone completes a swipe less often, so the
    // threshold distance decides more swipes.
    return defaultValue * 5f
  }

  override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
    return threshold
  }

  override fun onChildDraw(
      c: Canvas,
      recyclerView: RecyclerView,
      viewHolder: RecyclerView.ViewHolder,
      dX: Float,
      dY: Float,
      actionState: Int,
      isCurrentlyActive: Boolean
  ) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
      val itemView = viewHolder.itemView
      // An item resting at zero offset gets no background or icon, only its normal drawing.
      if (dX == 0f && !isCurrentlyActive) {
        drawClearRect(
            c,
            itemView.right + dX,
            itemView.top.toFloat(),
            itemView.right.toFloat(),
            itemView.bottom.toFloat()
        )
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        return
      }

      // horizontal centre of the revealed background area
      val iconCenter: Int

      // A right swipe uncovers the strip at the left edge, and a left swipe the strip at the right
      // edge. For example, left 0 and dX 200 give background 0..200 with the icon centred at 100.
      // Right 1080 and dX -200 give 880..1080 centred at 980.
      if (dX > 0) {
        iconCenter = itemView.left + dX.toInt() / 2
        background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
      } else {
        iconCenter = itemView.right + dX.toInt() / 2
        background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
      }

      background.color = backgroundColor
      background.draw(c)

      // The icon keeps its intrinsic size and is centred vertically in the item. A null icon
      // yields zero sizes and is not drawn.
      val halfIconWidth = (icon?.intrinsicWidth ?: 0) / 2
      val iconHeight = icon?.intrinsicHeight ?: 0
      val top = itemView.top + (itemView.height - iconHeight) / 2
      val bottom = iconHeight + top
      icon?.setBounds(
          iconCenter - halfIconWidth,
          top,
          iconCenter + halfIconWidth,
          bottom
      )
      icon?.draw(c)
      // The super call comes after the background, so the translated item is drawn on top of it.
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
  }
}
