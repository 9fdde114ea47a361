/*
 * Shows a countdown as three digit badges: the tens and units of the first value, then, after a
 * gap, the units of the second value. A vertical line sits just past the first badge, and a plural
 * label is centred under each group. setValue stores both values, rebuilds the badges and redraws.
 * setMode picks the label plurals from the values held at the time it is called, so the labels
 * show the counts from the last setMode call, not the last setValue call.
 */
package com.dordevan.pregnancy.ui.view.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import ui.badge.CountBadgeDrawable
import com.britezo.fonts.Font
import com.britezo.ovia.utils.ThemeUtils
import kotlin.math.roundToInt
import com.britezo.pregnancy.R

@StabilityInferred(parameters = 0)
internal class DashboardCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * lateinit; init fills all three badges through updateDigitDrawables before any draw can read
     * them.
     */
    private lateinit var firstDigitDrawable: CountBadgeDrawable
    private lateinit var secondDigitDrawable: CountBadgeDrawable
    private lateinit var thirdDigitDrawable: CountBadgeDrawable

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = Font.SEMI_BOLD.get(context)
        color = ThemeUtils.getAttrColor(context, R.attr.textColor)
        textSize = resources.getDimension(R.dimen.textSize)
        textAlign = Paint.Align.CENTER
    }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ThemeUtils.getAttrColor(context, R.attr.lineColor)
        strokeWidth = resources.getDimension(R.dimen.lineWidth)
    }

    /**
     * Both dimensions are cut down to whole pixels by toInt.
     */
    private val digitSpacing = resources.getDimension(R.dimen.digitSpacing).toInt()
    private val labelMargin = resources.getDimension(R.dimen.labelMargin).toInt()

    private var mode = 0

    /**
     * Assigned by setMode; init calls it first, because onDraw reads both labels and would throw
     * if they were unset.
     */
    private lateinit var firstLabel: String
    private lateinit var secondLabel: String

    private var firstValue = 0
    private var secondValue = 0
    private val textBounds = Rect()

    init {
        setMode(1)
        updateDigitDrawables()
    }

    /**
     * Builds new badge drawables on every call. For example, firstValue 27 and secondValue 13 give
     * badges 2, 7 and 3; only the units digit of the second value is shown.
     */
    private fun updateDigitDrawables() {
        val digitFillColor = ThemeUtils.getAttrColor(context, R.attr.digitFill)
        val digitLabelColor = ThemeUtils.getAttrColor(context, R.attr.digitLabel)
        // tens and units of the first value, units of the second value
        firstDigitDrawable = CountBadgeDrawable(
            2,
            firstValue / 10,
            Font.PRIMARY.get(context),
            digitFillColor,
            digitLabelColor
        )
        secondDigitDrawable = CountBadgeDrawable(
            1,
            firstValue % 10,
            Font.PRIMARY.get(context),
            digitFillColor,
            digitLabelColor
        )
        thirdDigitDrawable = CountBadgeDrawable(
            0,
            secondValue % 10,
            Font.PRIMARY.get(context),
            digitFillColor,
            digitLabelColor
        )
    }

    /**
     * Only the badges change here; the plural labels keep the form chosen at the last setMode
     * call.
     */
    fun setValue(monthsOrWeeks: Int, weeksOrDays: Int) {
        firstValue = monthsOrWeeks
        secondValue = weeksOrDays
        updateDigitDrawables()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With width 310 and digitSpacing 10, segmentWidth is 100. The badges span 0..100,
        // 100..200 and 210..310, so the gap falls only before the third badge, which also takes
        // any remainder.
        val segmentWidth = (width - digitSpacing) / 3
        // Leaves room below the badges for one line of label text plus the margin. For example,
        // height 120, text size 14 and margin 6 give 100.
        val digitHeight = height - textPaint.textSize.roundToInt() - labelMargin
        firstDigitDrawable.setBounds(0, 0, segmentWidth, digitHeight)
        secondDigitDrawable.setBounds(segmentWidth, 0, segmentWidth * 2, digitHeight)
        thirdDigitDrawable.setBounds(segmentWidth * 2 + digitSpacing, 0, width, digitHeight)

        firstDigitDrawable.draw(canvas)
        secondDigitDrawable.draw(canvas)
        thirdDigitDrawable.draw(canvas)

        // The x position is the first badge's right edge moved over by one stroke width.
        canvas.drawLine(
            segmentWidth.toFloat() + linePaint.strokeWidth,
            0f,
            segmentWidth.toFloat() + linePaint.strokeWidth,
            digitHeight.toFloat(),
            linePaint
        )

        textPaint.getTextBounds(firstLabel, 0, firstLabel.length, textBounds)
        // Half of the second badge's right edge is the centre of the first two badges, for example
        // 200 / 2 = 100.
        val firstLabelX = (secondDigitDrawable.bounds.right / 2).toFloat()
        // exactCenterY is negative for text above the baseline, so this centres the first label
        // within a text-size-high band under the badges. The second label reuses this baseline.
        val labelBaselineY =
            textPaint.textSize / 2 - textBounds.exactCenterY() + secondDigitDrawable.bounds.bottom + labelMargin
        canvas.drawText(firstLabel, firstLabelX, labelBaselineY, textPaint)

        textPaint.getTextBounds(secondLabel, 0, secondLabel.length, textBounds)
        val secondLabelX =
            ((thirdDigitDrawable.bounds.left + thirdDigitDrawable.bounds.right) / 2).toFloat()
        canvas.drawText(secondLabel, secondLabelX, labelBaselineY, textPaint)
        // Rebuilt on every draw from the current values and labels, in the form "value label,
        // value label".
        contentDescription = "$firstValue $firstLabel, $secondValue $secondLabel"
    }

    /**
     * Each label takes its plural count from its own value as it is when this runs. Mode 1 gives
     * weeks and days, while 0 and any other value give months and weeks.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            0 -> {
                firstLabel = context.resources.getQuantityString(
                    R.plurals.monthsPlural, firstValue
                )
                secondLabel = context.resources.getQuantityString(
                    R.plurals.weeksPlural, secondValue
                )
            }

            1 -> {
                firstLabel = context.resources.getQuantityString(
                    R.plurals.weeksPlural, firstValue
                )
                secondLabel = context.resources.getQuantityString(
                    R.plurals.daysPlural, secondValue
                )
            }

            else -> {
                firstLabel = context.resources.getQuantityString(
                    R.plurals.monthsPlural, firstValue
                )
                secondLabel = context.resources.getQuantityString(
                    R.plurals.weeksPlural, secondValue
                )
            }
        }
    }

    companion object
}
