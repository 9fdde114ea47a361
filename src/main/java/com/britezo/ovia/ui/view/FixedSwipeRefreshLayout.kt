/*
 * Passes touch events to SwipeRefreshLayout unchanged, except a cancel event whose pointer cannot
 * be resolved to an index, which is logged and reported as unhandled.
 */
package com.britezo.ovia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import timber.log.Timber

class FixedSwipeRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // ACTION_CANCEL with an out-of-range pointer index is dropped instead of passed on
        return if (ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            val pointerIndex: Int = ev.findPointerIndex(ev.getPointerId(ev.actionIndex))
            // findPointerIndex returns -1 for an unknown pointer id, so both bounds are checked;
            // index 2 with pointerCount 2 goes to the log branch.
            if (pointerIndex > -1 && pointerIndex < ev.pointerCount) {
                super.onTouchEvent(ev)
            } else {
                Timber.d("Got ACTION_CANCEL event but have an invalid pointer index:%d", pointerIndex)
                false
            }
        } else {
            super.onTouchEvent(ev)
        }
    }
}
