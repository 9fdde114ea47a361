/*
 * Draws a checkable tile: an icon centred above a primary label and an optional secondary label,
 * inside a rounded outline, with an accent background and a tick badge that both grow with the
 * check animation's progress from 0 to 1. The constructor reads every colour, size and padding
 * from styled attributes. onMeasure then builds the text layouts, loads the icon and sizes the
 * outline and ripple. onDraw depends on those layouts, on progress and on the paints and fields
 * held by BaseCheckableView. The progress setter reports the animation's endpoints to the
 * listener.
 */
package com.dordevan.views.checkable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getDimensionPixelSizeOrThrow
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.withSave
import com.dordevan.branding.theme.icons.IconSet
import kotlin.math.max
import kotlin.math.min
import ui.Attrs
import ui.DefaultStyles
import ui.ProviderFormState
import app.ui.lerp

class CheckableIconView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCheckableView(context, attrs, defStyleAttr) {

    /**
     * Invoked when the check animation reaches its start or its end.
     */
    var onCheckedChangeListener: ((CheckableIconView, isChecked: Boolean) -> Unit)? = null

    // Shown under the primary label; when empty, onMeasure sets secondaryLayout to null, so no
    // height is reserved and nothing is drawn.
    var secondaryText: CharSequence by viewProperty("")

    // Copies each new size onto secondaryTextPaint, so measureText and the StaticLayout built in
    // onMeasure both use it.
    private var secondaryTextSize: Float by viewProperty(0f) { secondaryTextPaint.textSize = it }
    private val secondaryTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { typeface = font }
    // Rebuilt only in onMeasure; while null, onDraw and onMeasure count its height as 0.
    private var secondaryLayout: StaticLayout? = null

    // Only the exact endpoints 0 and 1 invoke the listener, with the current isChecked; frames in
    // between never do.
    override var progress by viewProperty(0f) {
        if (it == 0.0f || it == 1.0f) {
            onCheckedChangeListener?.invoke(this, isChecked)
        }
    }

    init {
        // The accent square in onDraw grows past the view bounds, so clipping to the outline keeps
        // it inside the rounded shape.
        clipToOutline = true
        isClickable = true

        context.obtainStyledAttributes(
            attrs,
            Attrs.STYLEABLE,
            ProviderFormState.DEFAULT_STYLE_ATTR,
            DefaultStyles.DEFAULT_STYLE_RES,
        ).apply {
            colorAccentLight = getColorOrThrow(Attrs.ACCENT_LIGHT_COLOR)
            colorAccentDark = getColorOrThrow(Attrs.ACCENT_DARK_COLOR)
            // Checked text and icon colours both start as the dark accent.
            checkedTextColor = colorAccentDark
            checkedIconColor = checkedTextColor

            // Outline view shape
            if (hasValue(Attrs.OUTLINE_CORNER_RADIUS)) {
                outlineCornerRadius = getDimensionOrThrow(Attrs.OUTLINE_CORNER_RADIUS)
            }
            outlineWidth = getDimensionOrThrow(Attrs.OUTLINE_WIDTH)
            defaultOutlineColor = getColorOrThrow(Attrs.DEFAULT_OUTLINE_COLOR)
            defaultTextColor = getColorOrThrow(Attrs.DEFAULT_TEXT_COLOR)

            // Primary text
            getString(Attrs.TEXT)?.apply { text = this }
            // Falls back to the text size of a plain TextView built from the same context.
            textSize = getDimension(Attrs.TEXT_SIZE, TextView(context).textSize)
            textPaint.textSize = textSize

            // Secondary text
            getString(Attrs.SECONDARY_TEXT)?.apply { secondaryText = this }
            secondaryTextSize = getDimension(Attrs.SECONDARY_TEXT_SIZE, TextView(context).textSize)
            secondaryTextPaint.textSize = secondaryTextSize

            // Preset icon
            getString(Attrs.ICON_TEXT)?.apply { iconText = this }
            // Defaults to the primary text size; it is used only for the measured height.
            maxIconSize = getDimension(Attrs.MAX_ICON_SIZE, textSize).toInt()

            // Checkmark animation
            tickStrokeColor = getColor(Attrs.TICK_STROKE_COLOR, Color.WHITE)
            tickSize = getDimensionPixelSizeOrThrow(Attrs.TICK_SIZE)
            // Set to a quarter of the tick size, e.g. 40px gives 10px.
            tickOffset = tickSize * 0.25f

            // Paddings
            verticalPadding = getDimensionPixelSizeOrThrow(Attrs.VERTICAL_PADDING)
            horizontalPadding = getDimensionPixelSizeOrThrow(Attrs.HORIZONTAL_PADDING)
            iconPadding = getDimensionPixelSizeOrThrow(Attrs.ICON_PADDING)

            // Initial state
            isChecked = getBoolean(Attrs.CHECKED, false)

            // Tints the ripple with the light accent, with no content or mask; the view as its
            // callback lets ripple state changes redraw this view.
            touchFeedbackDrawable = RippleDrawable(ColorStateList.valueOf(colorAccentLight), null, null).apply {
                callback = this@CheckableIconView
            }

            // The TypedArray is released only after every attribute has been read.
            recycle()
        }
    }

    /**
     * @param maxAvailableWidth width of the secondary text layout
     */
    private fun createSecondaryLayout(maxAvailableWidth: Int) {
        // onMeasure passes the unwrapped text width, so the text fits on one line.
        secondaryLayout = StaticLayout.Builder.obtain(
            secondaryText,
            0, secondaryText.length,
            secondaryTextPaint,
            maxAvailableWidth,
        ).build()
    }

    @Suppress("LongMethod")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the accent background, growing with progress
        val outlineMargin = outlineWidth / 2f
        // Example: height 100 and outlineWidth 4 give a fallback radius of 48.
        val outlineRadius = outlineCornerRadius ?: ((height - outlineWidth) / 2f)
        tickBgPaint.color = colorAccentDark
        tickStrokePaint.color = tickStrokeColor
        val w = width / 2f
        val h = height / 2f
        // mW is half the side of a square centred in the view; for width 200, height 100 and
        // progress 0.5, lerp gives 200 and mW is 100. mH scales the corner so it keeps the
        // outline's radius-to-height ratio: 48/100 * 200 = 96.
        val mW = lerp(0f, max(width * 2f, height * 2f), progress) / 2f
        val mH = outlineRadius / height * mW * 2f;
        accentBgPaint.color = colorAccentLight
        if (progress > 0f) {
            canvas.drawRoundRect(w - mW, h - mW, w + mW, h + mW, mH, mH, accentBgPaint)
        }

        // Draw outline stroke
        // Depending on progress and checked state, pick one of paint colors
        @ColorInt val strokeColor =
            if (progress > 0f && !isChecked) {
                ColorUtils.blendARGB(defaultOutlineColor, colorAccentDark, progress)
            } else {
                ColorUtils.blendARGB(defaultOutlineColor, colorAccentDark, progress)
            }
        // Update stroke color on paint for drawing
        outlinePaint.apply {
            strokeWidth = outlineWidth
            color = strokeColor
        }
        // Insetting by half the stroke width keeps the centred stroke fully inside the view.
        canvas.drawRoundRect(
            outlineMargin,
            outlineMargin,
            width - outlineMargin,
            height - outlineMargin,
            outlineRadius,
            outlineRadius,
            outlinePaint,
        )

        // Draw the icon
        // icon color depends on state
        val iconColor = ColorUtils.setAlphaComponent(defaultTextColor, 153)
        // The base colour is the default text colour at alpha 153 of 255; a transparent checked
        // colour turns off the blend toward it.
        icon?.let {
            it.setTint(if (checkedIconColor != Color.TRANSPARENT) ColorUtils.blendARGB(iconColor, checkedIconColor, progress) else iconColor)
        }
        val secondaryHeight = secondaryLayout?.height ?: 0
        // This is the height left once padding and both text blocks are taken off; the icon is
        // centred in it. Example: height 120, padding 12, text 20, secondary 16 gives 60, and a
        // 24px icon sits at top 12 + 18 = 30.
        val totalTextBlockHeight = height - verticalPadding * 2 - textLayout.height - secondaryHeight
        val iTop = verticalPadding + (totalTextBlockHeight - iconHeight) / 2
        val iLeft = (width - iconWidth) / 2f
        canvas.withSave {
            canvas.translate(iLeft, iTop.toFloat())
            icon?.draw(canvas)
        }

        // Draw the primary text
        textPaint.color = if (checkedTextColor == Color.TRANSPARENT) {
            defaultTextColor
        } else {
            ColorUtils.blendARGB(defaultTextColor, checkedTextColor, progress)
        }
        // The icon terms cancel, so the result is height - textLayout.height - secondaryHeight -
        // 2/3 of verticalPadding.
        val tTop = height - verticalPadding - textLayout.height - secondaryHeight - iconHeight + iconHeight + verticalPadding / 3f
        val tLeft = (width - textLayout.width) / 2f
        canvas.withSave {
            canvas.translate(tLeft, tTop.toFloat())
            textLayout.draw(canvas)
        }

        // Draw the secondary text
        secondaryLayout?.let {
            secondaryTextPaint.color = if (checkedTextColor == Color.TRANSPARENT) {
                defaultTextColor
            } else {
                ColorUtils.blendARGB(defaultTextColor, checkedTextColor, progress)
            }
            // The secondary line starts a sixth of verticalPadding below the primary layout.
            val sTop = tTop + textLayout.height + verticalPadding / 6f
            val sLeft = (width - it.width) / 2f
            canvas.withSave {
                canvas.translate(sLeft, sTop)
                it.draw(canvas)
            }
        }

        // Draw check tick
        if (progress > 0f) {
            // The badge fades in with progress; progress 0.5 gives alpha 127.
            val alpha = lerp(0f, 255f, progress).toInt()
            // This is the circle centre near the top-right corner. Example: tickSize 40, width
            // 200, height 100 give centre (171.2, 13.2) and a fill radius of 20 - 4 = 16.
            val tickLeft = width - tickSize * 0.72f
            val tickTop = (height - tickSize) * 0.22f
            val tickRadius = tickSize / 2f
            val tickStroke = tickSize * 0.10f
            tickBgPaint.alpha = alpha
            canvas.drawCircle(tickLeft, tickTop, tickRadius - tickStroke, tickBgPaint)
            val tickTipSize = tickSize * 0.44f
            val tickOnePart = tickTipSize / 3
            // The tick starts half its width left of the centre, runs one part down-right and then
            // two parts up-right; tickSize 40 gives a width of 17.6 and parts of about 5.87.
            tickPath.apply {
                reset()
                moveTo(tickLeft - tickTipSize / 2, tickTop)
                rLineTo(tickOnePart, tickOnePart)
                rLineTo(tickOnePart * 2, -tickOnePart * 2)
            }
            tickStrokePaint.strokeWidth = tickStroke
            canvas.drawPath(tickPath, tickStrokePaint)
        }

        // The ripple is drawn last so it lies over every layer, using the bounds set in onMeasure.
        touchFeedbackDrawable.draw(canvas)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Both labels are joined with ", "; when both are empty the string is just ", " (length
        // 2), so the node text is left as the superclass set it.
        val contentDescription = "${this.text}, $secondaryText"
        if (contentDescription.isNotEmpty() && contentDescription.length > 2) {
            info.text = contentDescription
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Calculate minimum space required by the label text
        val textWidth = textPaint.measureText(text.toString()).toInt()
        // The primary layout is built at the label's full unwrapped width.
        buildTextLayout(textWidth)

        // Select specified icon and calculate its size
        if (iconText.isNotEmpty()) {
            // The icon is looked up by name and loaded again on every measure pass while iconText
            // is non-empty.
            val icon = IconSet.INSTANCE.icons.getIconResourceByName(iconText.toString())
            loadIcon(icon)
        }

        // Calculate minimum space required by the secondary text
        if (secondaryText.isNotEmpty()) {
            val secondaryWidth = secondaryTextPaint.measureText(secondaryText.toString()).toInt()
            createSecondaryLayout(secondaryWidth)
        } else {
            secondaryLayout = null
        }

        // The width is taken from the spec's size whatever its mode.
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val wantedHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val wantedHeightSize = MeasureSpec.getSize(heightMeasureSpec)

        // The content height is used, limited by the parent in AT_MOST mode
        // and replaced by the given size in EXACTLY mode
        val desiredHeight = when (wantedHeightMode) {
            // Example: padding 12, maxIconSize 24, text 20, secondary 16 gives 84; an AT_MOST
            // limit of 60 caps it at 60.
            MeasureSpec.AT_MOST -> min(wantedHeightSize, verticalPadding + maxIconSize + textLayout.height + (secondaryLayout?.height ?: 0) + verticalPadding)
            MeasureSpec.EXACTLY -> wantedHeightSize
            else -> verticalPadding + maxIconSize + textLayout.height + (secondaryLayout?.height ?: 0) + verticalPadding
        }

        setMeasuredDimension(desiredWidth, desiredHeight)
        // The outline provider and ripple bounds are replaced on each pass, so clipping and touch
        // feedback follow the measured size.
        outlineProvider = CheckableIconOutlineProvider(desiredWidth, desiredHeight, this)
        touchFeedbackDrawable.setBounds(0, 0, desiredWidth, desiredHeight)
    }
}
