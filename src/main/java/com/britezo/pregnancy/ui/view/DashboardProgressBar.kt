/*
 * Draws a rounded bar whose filled part shows three tinted thirds over a dark fill, split by white
 * dividers. The unfilled part is a flat remainder colour. The filled length is a percentage of the
 * view width. The size and layout callbacks set the drawable's bounds and build the rounded clip
 * path, and onDraw needs both before it can draw anything useful. setProgressFromWeeksAndDays
 * turns weeks and days into that percentage, and setProgress stores it and requests a redraw.
 */
package com.britezo.pregnancy.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.Shape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat

import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R

import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class DashboardProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Paints the three-segment pattern across the whole view; onDraw clips it so only the filled
     * part shows.
     */
    private val progressDrawable = SegmentedProgressDrawable(RectShape())
    private val remainderPaint = Paint()
    private val outlineRect = RectF()
    private val clipPath = Path()

    /**
     * Fill amount as a percentage of the view width, stored exactly as passed to setProgress.
     */
    private var progress = 0

    /**
     * Radius of the rounded outline that onLayout builds into clipPath.
     */
    private val cornerRadius: Float

    init {
        remainderPaint.color = ThemeUtils.getColorFromAttr(context, R.attr.colorDashboardProgressRemainder)

        cornerRadius =
            resources.getDimension(R.dimen.rounded_button_corner_radius)
    }

    inner class SegmentedProgressDrawable(shape: Shape) : ShapeDrawable(shape) {

        override fun draw(canvas: Canvas) {
            val bounds = bounds

            val width = bounds.right - bounds.left
            val height = bounds.bottom - bounds.top
            val paint = Paint()

            // Integer division leaves any extra pixels to the last segment, e.g. width 301 gives
            // thirds of 100, 100 and 101.
            val weekWidth = width / 3

            val divPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            divPaint.color = ContextCompat.getColor(context, R.color.white_100)
            divPaint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                resources.displayMetrics
            )

            // Fills whatever area the current clip allows with the dark background, so the last
            // third, drawn below in a transparent colour, shows this fill.
            canvas.drawColor(ThemeUtils.getColorFromAttr(context, R.attr.colorBackgroundDark))

            paint.color = ContextCompat.getColor(context, R.color.white_50)
            canvas.drawRect(
                bounds.left.toFloat(),
                0f,
                (bounds.left + weekWidth).toFloat(),
                height.toFloat(),
                paint
            )
            canvas.drawLine(
                (bounds.left + weekWidth).toFloat(),
                0f,
                (bounds.left + weekWidth).toFloat(),
                height.toFloat(),
                divPaint
            )

            paint.color = ContextCompat.getColor(context, R.color.white_30)
            canvas.drawRect(
                (bounds.left + weekWidth).toFloat(),
                0f,
                (bounds.left + weekWidth * 2).toFloat(),
                height.toFloat(),
                paint
            )
            canvas.drawLine(
                (bounds.left + weekWidth * 2).toFloat(),
                0f,
                (bounds.left + weekWidth * 2).toFloat(),
                height.toFloat(),
                divPaint
            )

            paint.color = ContextCompat.getColor(context, R.color.transparent)
            canvas.drawRect(
                (bounds.left + weekWidth * 2).toFloat(),
                0f,
                bounds.right.toFloat(),
                height.toFloat(),
                paint
            )
        }

        /**
         * Alpha and colour filters are ignored; all colours come from the theme and resources read
         * in draw.
         */
        override fun setAlpha(alpha: Int) {
            // do nothing
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            // do nothing
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.OPAQUE
    }

    fun setProgressFromWeeksAndDays(weeks: Int, days: Int) {
        // Position as a percent of 280 days: 20 weeks and 0 days gives 140 / 280 * 100 = 50,
        // rounded to the nearest whole number.
        val pct = (weeks * 7 + days) / 280.0f * 100
        setProgress(pct.roundToInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Every later draw stays inside the rounded outline built in onLayout.
        canvas.clipPath(clipPath)
        val bounds = progressDrawable.bounds

        // Bounds start at 0, so right is the width: width 300 and progress 50 give 150 px filled.
        val progressWidth = bounds.right * progress / 100
        // The unfilled span from progressWidth to the right edge gets the remainder colour.
        canvas.drawRect(
            progressWidth.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(),
            bounds.bottom.toFloat(), remainderPaint
        )

        canvas.save()
        // Save and restore confine the segment pattern to the filled span while keeping the
        // rounded clip set above.
        canvas.clipRect(bounds.left, bounds.top, progressWidth, bounds.bottom)
        progressDrawable.draw(canvas)
        canvas.restore()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Uses local coordinates, because the canvas passed to onDraw already starts at the view's
        // own origin.
        outlineRect.set(0f, 0f, (r - l).toFloat(), (b - t).toFloat())
        clipPath.reset()
        clipPath.addRoundRect(outlineRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The drawable spans the whole view, and onDraw reads these bounds to work out the filled
        // width.
        progressDrawable.setBounds(0, 0, w, h)
    }

    /**
     * Single point where progress changes; setProgressFromWeeksAndDays also ends here.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }
}
