package com.dordevan.calendar.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Raises the text by this share of its ascent, making room below it in a day cell. */
class AdjustBaselineSpan(private val ratio: Float) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = shift(paint)

    override fun updateMeasureState(paint: TextPaint) = shift(paint)

    private fun shift(paint: TextPaint) {
        paint.baselineShift += (paint.ascent() * ratio).toInt()
    }
}
