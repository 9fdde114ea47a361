/*
 * Base for a clickable, checkable custom view whose look follows a float progress animated between
 * 0 and 1. Appearance settings are delegates made by viewProperty, which push each new value into
 * the shared paints and then request layout or a redraw. Subclasses store and draw progress, using
 * buildTextLayout, loadIcon, the paints and tickPath. The checked target lives in progressValue:
 * setChecked jumps to it, while performClick and animateChecked animate toward it, and SavedState
 * carries it across recreation. applyColors has to run before drawable callbacks, since it creates
 * touchFeedbackDrawable.
 */
package com.dordevan.views.checkable

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.properties.ObservableProperty
import com.britezo.pregnancy.R

@Suppress("LeakingThis")
abstract class BaseCheckableView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : View(context, attrs, defStyleAttr), Checkable {
    /**
     * Setters that receive an equal value do nothing; otherwise onChange updates the paint before
     * the relayout or redraw is requested.
     */
    var defaultOutlineColor: Int by viewProperty(
            initialValue = 0,
            onChange = { outlinePaint.color = it }
    )
    var defaultTextColor by viewProperty(
            initialValue = 0,
            onChange = { textPaint.color = it }
    )
    var checkedTextColor by viewProperty(0)
    var colorAccentDark by viewProperty(0)
    var text: CharSequence by viewProperty<CharSequence>(
            initialValue = "",
            affectsLayout = true
    )
    var textSize by viewProperty(
            initialValue = 0f,
            affectsLayout = true,
            onChange = { textPaint.textSize = it }
    )
    var iconText: CharSequence by viewProperty<CharSequence>(
            initialValue = "",
            affectsLayout = true
    )
    var maxIconSize by viewProperty(
            initialValue = 0,
            affectsLayout = true
    )
    var iconHeight by viewProperty(
            initialValue = 0,
            affectsLayout = true
    )
    var iconWidth by viewProperty(
            initialValue = 0,
            affectsLayout = true
    )
    var checkedIconColor by viewProperty(0)
    var colorAccentLight by viewProperty(
            initialValue = 0,
            onChange = { accentBgPaint.color = it }
    )
    var outlineWidth by viewProperty(
            initialValue = 0f,
            onChange = { outlinePaint.strokeWidth = it }
    )
    var outlineCornerRadius by viewProperty<Float?>(null)
    var tickStrokeColor by viewProperty(0)

    /**
     * Falls back to the default typeface when the font resource yields null.
     */
    protected val font = ResourcesCompat.getFont(context, R.font.proxima_n_as_regular) ?: Typeface.DEFAULT
    protected val outlinePaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    protected val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = font
    }
    protected val accentBgPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    protected val tickPath = Path()
    protected val tickBgPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    protected val tickStrokePaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    protected var verticalPadding = 0
    protected var horizontalPadding = 0
    protected var iconPadding = 0
    protected var tickSize = 0
    protected var tickOffset = 0f

    /**
     * Assigned only by buildTextLayout; reading it before the first build throws.
     */
    protected lateinit var textLayout: StaticLayout
    lateinit var touchFeedbackDrawable: Drawable
    /**
     * Created on the first animated toggle, then reused for every later one.
     */
    private val progressAnimator by lazy {
        ValueAnimator.ofFloat().apply {
            interpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in)
        }
    }
    protected var icon: Drawable? = null

    // Target progress: 1 when checked, 0 when unchecked
    private var progressValue = 0f
    /**
     * Current drawn position, written on each animator frame, at animation end and by setChecked;
     * subclasses decide how it is stored and rendered.
     */
    protected abstract var progress: Float
    private val a11yClassName: String
        get() = CompoundButton::class.java.name

    protected fun loadIcon(@DrawableRes avId: Int) {
        icon = ContextCompat.getDrawable(context, avId)
        icon?.run {
            // The longer side gets maxIconSize and the other keeps the aspect ratio, e.g. a 48x96
            // drawable with maxIconSize 24 becomes 12x24; a square takes the else branch.
            if (intrinsicWidth.toFloat() / intrinsicHeight < 1f) {
                iconHeight = maxIconSize
                iconWidth = (iconHeight.toFloat() / intrinsicHeight * intrinsicWidth).toInt()
            } else {
                iconWidth = maxIconSize
                iconHeight = (iconWidth.toFloat() / intrinsicWidth * intrinsicHeight).toInt()
            }
            // Bounds start at the origin, so drawing code must translate the canvas to place the
            // icon.
            setBounds(0, 0, iconWidth, iconHeight)
        }
    }


    protected fun buildTextLayout(width: Int) {
        // Wraps the whole text at the given width; a text change only requests layout, so the
        // layout must be rebuilt to show it.
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width).build()
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        // Forwarded so the ripple grows from the touch point.
        touchFeedbackDrawable.setHotspot(x, y)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Keeps the ripple's pressed and focused state in step with the view.
        touchFeedbackDrawable.state = this.drawableState
    }

    init {
        // Drawing is clipped to the view's outline.
        clipToOutline = true
        isClickable = true
    }

    fun applyColors(
            @ColorInt colorAccentDark: Int,
            @ColorInt colorAccentLight: Int,
            @ColorInt checkedTextColor: Int,
            @ColorInt checkedIconColor: Int?
    ) {
        this.colorAccentDark = colorAccentDark
        this.colorAccentLight = colorAccentLight
        this.checkedTextColor = checkedTextColor
        // A null icon color falls back to the checked text color.
        this.checkedIconColor = checkedIconColor ?: checkedTextColor
        // Replaced on every call; the ripple has no content and no mask.
        this.touchFeedbackDrawable = RippleDrawable(
                ColorStateList.valueOf(colorAccentLight),
                null,
                null
        )
    }

    fun animateChecked(checked: Boolean, onEnd: (() -> Unit)?) {
        // Set first, so isChecked reports the new state at once, even while animating.
        progressValue = if (checked) 1f else 0f
        // When progress already equals the target, nothing runs and onEnd is not invoked.
        if (progressValue != progress) {
            progressAnimator.apply {
                // Animator listeners are dropped before cancel, so the previous run's end listener
                // neither fires its onEnd nor snaps progress.
                removeAllListeners()
                cancel()
                // Starts from the current progress, so reversing mid-run continues smoothly, e.g.
                // unchecking at 0.4 animates 0.4 to 0.
                setFloatValues(progress, progressValue)
                // Fixed durations, whatever the distance left to travel.
                duration = if (checked) 350L else 250L
                addUpdateListener {
                    progress = it.animatedValue as Float
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        // Snaps to the exact target in case the last frame fell short.
                        progress = progressValue
                        onEnd?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {}
                })
                start()
            }
        }
    }

    override fun isChecked(): Boolean {
        // Reflects the target, not the animated position, and is true only for exactly 1f.
        return progressValue == 1f
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        touchFeedbackDrawable.jumpToCurrentState()
    }

    override fun onInitializeAccessibilityEvent(accessibilityEvent: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent)
        // Reported as a compound button so accessibility services announce it as a checkable
        // toggle.
        accessibilityEvent.className = a11yClassName
        accessibilityEvent.isChecked = isChecked
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = a11yClassName
        info.isCheckable = true
        info.isChecked = isChecked
        info.isClickable = isClickable
        // With empty text, the node keeps whatever text super set.
        if (text.isNotEmpty()) info.text = text
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()!!
        // Only the checked flag is added to the parent's state.
        return SavedState(state).apply {
            checked = isChecked
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        // Restores through setChecked, so the view jumps to its state without animating.
        isChecked = savedState.checked
    }

    override fun performClick(): Boolean {
        // Animates before super.performClick, so click listeners already see the new isChecked.
        animateChecked(!isChecked, null)
        val handled = super.performClick()
        // super plays the click sound only when a listener handled the click, so it is played here
        // otherwise.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK)
        }
        return handled
    }

    override fun setChecked(checked: Boolean) {
        progressValue = if (checked) 1f else 0f
        // Jumps straight to the target without animating.
        progress = progressValue
    }

    override fun toggle() {
        // Goes through setChecked, so toggling never animates.
        isChecked = !isChecked
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Lets invalidations from the ripple redraw this view.
        return super.verifyDrawable(who) || who == touchFeedbackDrawable
    }

    // Delegate that relayouts or redraws the view whenever the value changes
    protected fun <T> viewProperty(
            initialValue: T,
            affectsLayout: Boolean = false,
            onChange: ((T) -> Unit)? = null
    ): ObservableProperty<T> {
        return ObservedProperty(initialValue, onChange, affectsLayout, this);
    }

    /**
     * Persists the checked flag as an int, 1 for checked and 0 for unchecked.
     */
    class SavedState : BaseSavedState {
        var checked: Boolean = false
        constructor(state: Parcelable) : super(state)
        constructor(parcel: Parcel) : super(parcel) {
            checked = parcel.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by Parcelable to rebuild SavedState from a parcel during restore.
         */
        companion object { @JvmField val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel) : SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
