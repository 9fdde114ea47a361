/*
 * Draws a checkable pill on top of BaseCheckableView, whose check animation moves progress between
 * 0 and 1. onMeasure sizes the pill from the label, an optional icon looked up by iconText, and
 * fixed dp paddings. onDraw then fills, outlines and tints each part by blending its default
 * colour with its checked colour by progress. The listener runs only when progress lands exactly
 * on one of its ends.
 */
package com.dordevan.views.checkable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.withTranslation
import com.dordevan.branding.theme.icons.IconSet
import kotlin.math.max

/**
 * A checkable pill: an optional icon and a label inside a rounded outline. Checking it fills the
 * pill with the light accent and draws the outline in the dark accent; the label turns to the
 * checked text colour, gradually while it animates when animateText is set.
 */
class CheckableChipView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCheckableView(context, attrs, defStyleAttr) {

    /** Invoked when the check animation reaches its start or its end. */
    var onCheckedChangeListener: ((CheckableChipView, isChecked: Boolean) -> Unit)? = null

    // When false, the label jumps to its final colour at once instead of following progress.
    private var animateText = true
    // Reused by every onDraw, so drawing allocates no new rect.
    private val bounds = RectF()

    override var progress by viewProperty(0f) {
        // Exact float comparison, so the listener runs only when progress is set to exactly 0 or
        // 1, the two ends of the animation.
        if (it == 0.0f || it == 1.0f) {
            onCheckedChangeListener?.invoke(this, isChecked)
        }
    }

    // dp() converts by the display density; for example, 16dp at density 2 gives 32px.
    init {
        fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        textPaint.textSize = textSize
        maxIconSize = dp(20f).toInt()
        outlineWidth = dp(1f)
        verticalPadding = dp(8f).toInt()
        horizontalPadding = dp(16f).toInt()
        iconPadding = dp(8f).toInt()
        defaultOutlineColor = Color.parseColor("#FF9E9E9E")
        defaultTextColor = Color.parseColor("#FF1F1A2E")
        // A light grey ripple with no content and no mask. The view is its callback, so the
        // ripple's frames redraw this view.
        touchFeedbackDrawable = RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), null, null).apply {
            callback = this@CheckableChipView
        }
    }

    fun setAnimateText(animate: Boolean) {
        animateText = animate
        // Redraws so that the new text colour rule shows at once.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText(text.toString()).toInt()
        // The layout is built at the text's unwrapped width, but never below 1, so an empty label
        // still gets a layout.
        buildTextLayout(max(textWidth, 1))
        // The icon is cleared and looked up again on each measure, so a new iconText takes effect
        // at the next layout.
        icon = null
        iconWidth = 0
        iconHeight = 0
        if (iconText.isNotEmpty()) {
            loadIcon(IconSet.INSTANCE.icons.getIconResourceByName(iconText.toString()))
        }
        val iconSpace = if (icon != null) iconWidth + iconPadding else 0
        // resolveSize keeps within the parent's limits. With 32px side padding, a 40px icon plus
        // 16px icon padding, and 60px of text, the pill asks for 64+56+60 = 180px.
        val width = resolveSize(horizontalPadding * 2 + iconSpace + textWidth, widthMeasureSpec)
        // The height fits the taller of the text and the icon, plus the vertical padding above and
        // below.
        val height = resolveSize(verticalPadding * 2 + max(textLayout.height, iconHeight), heightMeasureSpec)
        setMeasuredDimension(width, height)
        touchFeedbackDrawable.setBounds(0, 0, width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the outline width keeps a stroke centred on the edge from being
        // clipped by the view's bounds.
        val inset = outlineWidth / 2f
        bounds.set(inset, inset, width - inset, height - inset)
        // A radius of half the height turns the short ends into semicircles.
        val radius = bounds.height() / 2f
        // The fill fades in with progress; at 0.5 its alpha is 127.
        accentBgPaint.alpha = (255 * progress).toInt()
        canvas.drawRoundRect(bounds, radius, radius, accentBgPaint)
        outlinePaint.color = ColorUtils.blendARGB(defaultOutlineColor, colorAccentDark, progress)
        canvas.drawRoundRect(bounds, radius, radius, outlinePaint)
        touchFeedbackDrawable.draw(canvas)

        val iconSpace = if (icon != null) iconWidth + iconPadding else 0
        // The icon and the text are centred as one group, and left then moves past the icon to
        // where the text starts.
        var left = (width - iconSpace - textLayout.width) / 2f
        icon?.let {
            it.setTint(ColorUtils.blendARGB(defaultTextColor, checkedIconColor, progress))
            canvas.withTranslation(left, (height - iconHeight) / 2f) { it.draw(this) }
            left += iconSpace
        }
        // Without text animation, the colour follows isChecked, so it switches at once whenever
        // isChecked changes.
        val textProgress = if (animateText) progress else if (isChecked) 1f else 0f
        textPaint.color = ColorUtils.blendARGB(defaultTextColor, checkedTextColor, textProgress)
        canvas.withTranslation(left, (height - textLayout.height) / 2f) { textLayout.draw(this) }
    }

}
