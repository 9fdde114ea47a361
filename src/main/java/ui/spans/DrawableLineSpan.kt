/*
 * Draws one drawable in slot index of a row of count equal slots centred across the canvas width.
 * The drawable sits two fifths above and three fifths below the line's bottom.
 */
package ui.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.LineBackgroundSpan

internal class DrawableLineSpan(
    private val drawable: Drawable,
    private val index: Int,
    private val count: Int = 3
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lnum: Int
    ) {
        val drawableWidth = drawable.minimumWidth
        val drawableHeight = drawable.minimumHeight
        val spacing = drawableWidth / 5

        val totalWidth = drawableWidth * count + spacing * (count - 1)
        val horizontalPadding = (canvas.width - totalWidth) / 2

        // These locals shadow the parameters. Each right-hand side still reads the parameter
        // values, so with a height of 50 the drawable runs from bottom-20 to bottom+30.
        val top = bottom - (drawableHeight * 2) / 5
        val bottom = bottom + (drawableHeight * 3) / 5

        // With width 50 the spacing is 10, three slots take 170, and a 370-wide canvas gives
        // padding 100. Index 1 therefore starts at left+160.
        val left = left + drawableWidth * index + spacing * index + horizontalPadding
        val right = left + drawableWidth

        drawable.setBounds(left, top, right, bottom)
        drawable.draw(canvas)
    }

    companion object
}
