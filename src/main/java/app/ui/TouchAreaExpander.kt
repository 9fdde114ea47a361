/*
 * Enlarges a view's hit rectangle by expandPx on every side and makes it the parent's
 * TouchDelegate. Run it after layout, since current bounds are read.
 */
package app.ui

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

class TouchAreaExpander(
  private val delegate: View,
  private val expandPx: Int,
) : Runnable {
  override fun run() {
    val rect = Rect()
    delegate.getHitRect(rect)
    rect.top -= expandPx
    rect.bottom += expandPx
    rect.left -= expandPx
    rect.right += expandPx
    if (delegate.parent is View) {
      (delegate.parent as View).touchDelegate = TouchDelegate(rect, delegate)
    }
  }
}
