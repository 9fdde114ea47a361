/*
 * Visibility animations. collapse and expand animate layout height between zero and the measured
 * height. fadeIn and fadeOut play an alpha animation and use a ViewPropertyAnimator listener to
 * set visibility and call onEnd 100 ms after it ends.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

fun collapse(v: View) {
  val measuredHeight = v.measuredHeight
  val anim = object : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      // Earlier frames shrink the height linearly from the starting measured height, and the final
      // frame hides the view with GONE.
      if (interpolatedTime == 1f)
        v.visibility = View.GONE
      else {
        v.layoutParams.apply {
          height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
        }
        v.requestLayout()
      }
    }

    override fun willChangeBounds() = true
  }

  // The duration is the height in density-independent pixels, read as milliseconds. For example,
  // 300px at density 2 gives 150 ms.
  anim.duration = (measuredHeight / v.context.resources.displayMetrics.density).toLong()
  v.startAnimation(anim)
}

fun expand(v: View) {
  val parent = v.parent as View
  val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
  val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
  // Measuring at the parent's exact width with unbounded height gives the full wrapped height
  // before the view is shown.
  v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
  val measuredHeight = v.measuredHeight

  v.layoutParams.apply {
    height = 1
  }

  v.visibility = View.VISIBLE
  val anim = object : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
      v.layoutParams.apply {
        // The last frame restores WRAP_CONTENT, so the view can later resize with its content.
        height = if (interpolatedTime == 1f)
          ViewGroup.LayoutParams.WRAP_CONTENT
        else
          (measuredHeight * interpolatedTime).toInt()
      }
      v.requestLayout()
    }

    override fun willChangeBounds() = true
  }

  anim.duration = (measuredHeight / v.context.resources.displayMetrics.density).toLong()
  v.startAnimation(anim)
}

fun fadeIn(view: View, duration: Long = 250L, onEnd: (() -> Unit)? = null) {
  // An already visible view is left unchanged, and onEnd is not called.
  if (view.visibility == View.VISIBLE)
    return

  val fadeIn = AlphaAnimation(0f, 1f)
  fadeIn.interpolator = DecelerateInterpolator()
  fadeIn.duration = duration
  view.animation = fadeIn
  view.animate()
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
          view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
          view.postDelayed({ onEnd?.invoke() }, 100L)
        }
      })
      .start()
}

// "invisible" set hides the view with GONE, otherwise with INVISIBLE
fun fadeOut(view: View, invisible: Boolean, duration: Long = 250L, onEnd: (() -> Unit)? = null) {
  val visibility = if (invisible) View.GONE else View.INVISIBLE
  // A view already in the target state is left unchanged, and onEnd is not called.
  if (view.visibility == visibility)
    return

  val fadeOut = AlphaAnimation(1f, 0f)
  fadeOut.interpolator = AccelerateInterpolator()
  // startOffset delays the fade by one duration, so the alpha animation lasts twice the duration:
  // 500 ms for the default 250.
  fadeOut.startOffset = duration
  fadeOut.duration = duration
  view.animation = fadeOut
  view.animate()
      .setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          view.visibility = visibility
          view.postDelayed({ onEnd?.invoke() }, 100L)
        }
      })
      .start()
}
