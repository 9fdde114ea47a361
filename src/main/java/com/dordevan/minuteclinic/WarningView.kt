/*
 * Compound warning banner built from an inflated layout holding a colored divider, a title, a
 * message and an icon. The init block reads the WarningView XML attributes once to set text,
 * colors and icon visibility. The public setters later change those same child views. The color
 * setters take color resource ids, not color values.
 */
package com.dordevan.minuteclinic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

class WarningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Assigned in init right after inflation, so they are set before any setter can run.
     */
    private lateinit var startDivider: View

    private lateinit var titleView: TextView

    private lateinit var messageView: TextView

    private lateinit var iconView: TextView

    init {
        LayoutInflater.from(context).inflate(LayoutRes.warning_view, this, true)

        // The lookups must come after inflate has attached the layout's children to this view.
        startDivider = findViewById(IdRes.start_divider)
        titleView = findViewById(IdRes.error_title)
        messageView = findViewById(IdRes.error_message)
        iconView = findViewById(IdRes.error_icon)

        val a = context.theme.obtainStyledAttributes(attrs, styleable.WarningView, 0, 0)

        try {
            // The accent color is the fallback for both the divider and the title unless
            // dividerColor or titleColor is given.
            val defaultTitleColor = ContextCompat.getColor(context, ColorRes.warning_accent)

            startDivider.setBackgroundColor(
                a.getColor(
                    styleable.dividerColor,
                    defaultTitleColor
                )
            )

            //title and color
            titleView.text = a.getString(styleable.titleText)
            // A missing titleText or messageText attribute makes getString return null, which
            // leaves that view's text empty.
            titleView.setTextColor(a.getColor(styleable.titleColor, defaultTitleColor))

            //text and color
            messageView.text = a.getString(styleable.messageText)
            messageView.setTextColor(
                a.getColor(
                    styleable.messageColor,
                    ContextCompat.getColor(context, ColorRes.warning_message)
                )
            )

            // The icon shows by default, and iconVisible set to false uses GONE so it takes no
            // layout space.
            val isIconVisible = a.getBoolean(styleable.iconVisible, true)
            iconView.visibility = if (isIconVisible) View.VISIBLE else View.GONE
        } finally {
            //recycle TypedArrays for future reuse
            a.recycle()
        }
    }

    fun setIconVisible(visible: Boolean) {
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * colorRes is resolved through ContextCompat against this view's context, so it must name a
     * color resource.
     */
    fun setDividerColor(colorRes: Int) {
        startDivider.setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    fun setTitleColor(colorRes: Int) {
        titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setMessageText(message: String) {
        messageView.text = message
    }

    fun setMessageColor(colorRes: Int) {
        messageView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
