/*
 * Draws a three-digit countdown with a plural label under each group. The first value fills two
 * digits and the second value one, each in a themed digit drawable, with a separator line. setMode
 * picks the unit labels (weeks and days, or months and weeks) from the values held at that moment.
 * setCountdown stores new values, rebuilds the digit drawables and requests a redraw. On each
 * draw, onDraw lays the digits out from the current width and height and refreshes the content
 * description from the values and labels.
 */
package com.britezo.pregnancy.ui.view.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import com.britezo.fonts.Font
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.pregnancy.R

import countdown.CountdownDigitDrawable

import kotlin.math.roundToInt

@StabilityInferred(parameters = 0)
class DashboardCountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Last mode passed to setMode; nothing in this class reads it back.
     */
    var countdownMode = 0

    private var firstValue = 0
    private var secondValue = 0

    /**
     * Both labels are set in init through setMode, so they exist before any draw.
     */
    private lateinit var firstLabel: String
    private lateinit var secondLabel: String

    private val textBounds = Rect()
    private val labelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val separatorPaint: Paint

    /**
     * Pixel gap between the second and third digit; halfSpacing is the gap above the label row and
     * also shifts the label baseline.
     */
    private val digitSpacing: Int
    private val halfSpacing: Int

    private lateinit var firstDigitDrawable: CountdownDigitDrawable
    private lateinit var secondDigitDrawable: CountdownDigitDrawable
    private lateinit var thirdDigitDrawable: CountdownDigitDrawable

    init {
        labelPaint.typeface = Font.SEMI_BOLD.get(context)
        labelPaint.color =
            ThemeUtils.getColorFromAttr(context, R.attr.colorDashboardTextPrimary)
        labelPaint.textSize = resources.getDimension(R.dimen.text16)
        labelPaint.textAlign = Paint.Align.CENTER

        separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        separatorPaint.color =
            ThemeUtils.getColorFromAttr(context, R.attr.colorDashboardNumberSeparator)
        separatorPaint.strokeWidth = resources.getDimension(R.dimen.default_stroke_width)

        digitSpacing = resources.getDimension(R.dimen.default_spacing).toInt()
        halfSpacing = resources.getDimension(R.dimen.half_spacing).toInt()

        // weeks and days
        setMode(1)

        updateDigitDrawables()
    }

    /**
     * Recreates all three drawables from the current values: firstValue supplies its tens and ones
     * digits, secondValue only its ones digit, so 23 and 4 give 2, 3, 4, and a secondValue of 12
     * shows 2.
     */
    private fun updateDigitDrawables() {
        val bgColor =
            ThemeUtils.getColorFromAttr(context, R.attr.colorAccentPale)
        val fgColor =
            ThemeUtils.getColorFromAttr(context, R.attr.colorAccentDark)

        firstDigitDrawable = CountdownDigitDrawable(
            2, firstValue / 10, Font.PRIMARY.get(
                context
            ),
            bgColor, fgColor
        )

        secondDigitDrawable = CountdownDigitDrawable(
            1, firstValue % 10, Font.PRIMARY.get(
                context
            ),
            bgColor, fgColor
        )

        thirdDigitDrawable = CountdownDigitDrawable(
            0, secondValue % 10, Font.PRIMARY.get(
                context
            ),
            bgColor, fgColor
        )
    }

    /**
     * Labels are not refreshed here; they keep the plural forms chosen at the last setMode call,
     * so setMode must run afterwards for the labels to match the new values.
     */
    fun setCountdown(firstValue: Int, secondValue: Int) {
        this.firstValue = firstValue
        this.secondValue = secondValue

        updateDigitDrawables()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // full divided by 3 - size of digit drawables
        val digitSize = (width - digitSpacing) / 3
        // height left for the digits above the label row
        val digitMaxTop = height - labelPaint.textSize.roundToInt() - halfSpacing

        firstDigitDrawable.setBounds(0, 0, digitSize, digitMaxTop)
        secondDigitDrawable.setBounds(digitSize, 0, digitSize * 2, digitMaxTop)
        // The first two digits touch at 0..100 and 100..200; the third starts after the spacing at
        // 230 and takes the rest up to the width, including any rounding leftover.
        thirdDigitDrawable.setBounds(digitSize * 2 + digitSpacing, 0, width, digitMaxTop)

        firstDigitDrawable.draw(canvas)
        secondDigitDrawable.draw(canvas)
        thirdDigitDrawable.draw(canvas)

        // Vertical separator between the first and second digits, shifted right by one stroke
        // width.
        canvas.drawLine(
            digitSize + separatorPaint.strokeWidth, 0f,
            digitSize + separatorPaint.strokeWidth, digitMaxTop.toFloat(), separatorPaint
        )

        labelPaint
            .getTextBounds(firstLabel, 0, firstLabel.length, textBounds)
        // Centre of the first two digits, since the first starts at 0: a right edge of 200 gives x
        // 100, and the paint's centre alignment places the text on it.
        val firstX = secondDigitDrawable.bounds.right / 2
        // exactCenterY is negative for text drawn above the baseline, so this baseline centres the
        // label in a textSize-tall band halfSpacing below the digits; digitMaxTop 150, textSize
        // 40, centre -14 and halfSpacing 8 give 192.
        val firstY =
            digitMaxTop + labelPaint.textSize / 2 - textBounds.exactCenterY() + halfSpacing
        canvas.drawText(
            firstLabel, firstX.toFloat(),
            firstY, labelPaint
        )

        labelPaint
            .getTextBounds(secondLabel, 0, secondLabel.length, textBounds)
        val secondX =
            ((thirdDigitDrawable.bounds.left + thirdDigitDrawable.bounds.right) / 2).toFloat()
        // Both labels share the first label's baseline.
        val secondY = firstY
        canvas.drawText(
            secondLabel, secondX,
            secondY, labelPaint
        )

        // Rebuilt on every draw from the current values and labels.
        contentDescription = "$firstValue $firstLabel, $secondValue $secondLabel"
    }

    /**
     * getQuantityString picks the plural form for the given count; init calls this while both
     * values are still 0.
     */
    fun setMode(mode: Int) {
        countdownMode = mode
        // Mode 1 shows weeks and days. Mode 0 and every other value show months and weeks. Each
        // plural is chosen by its own value at call time.
        when (mode) {
            0 -> {
                firstLabel = context.resources
                    .getQuantityString(R.plurals.months_cap, firstValue)
                secondLabel = context.resources
                    .getQuantityString(R.plurals.weeks_cap, secondValue)
            }

            1 -> {
                firstLabel = context.resources
                    .getQuantityString(R.plurals.weeks_cap, firstValue)
                secondLabel = context.resources
                    .getQuantityString(R.plurals.days_cap, secondValue)
            }

            else -> {
                firstLabel = context.resources
                    .getQuantityString(R.plurals.months_cap, firstValue)
                secondLabel = context.resources
                    .getQuantityString(R.plurals.weeks_cap, secondValue)
            }
        }
    }

    companion object
}
