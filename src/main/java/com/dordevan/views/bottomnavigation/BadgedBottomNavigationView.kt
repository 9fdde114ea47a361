/*
 * Adds small badge icons to the items of a Material bottom navigation bar, each badge carrying a
 * string tag. showBadge creates the badge view inside an item the first time and only reshows it
 * later. hideBadge makes it invisible and clears its tag. isBadgeVisible and getBadgeTag read that
 * state back, so a tag is readable only while a badge is shown. The menu view is cached only
 * between window attach and detach.
 */
package com.dordevan.views.bottomnavigation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.britezo.pregnancy.R
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

class BadgedBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {

    private var tabIndex: Int = 0

    private var menuView: BottomNavigationMenuView? = null

    fun isBadgeVisible(resourceId: Int): Boolean {
        val itemView = findViewById<FrameLayout>(resourceId)
        val badge = itemView.findViewById<View>(R.id.badge)
        // A missing badge view counts as not visible, the same as a hidden one.
        return badge?.visibility == View.VISIBLE
    }

    fun hideBadge(resourceId: Int) {
        val itemView = findViewById<FrameLayout>(resourceId)
        itemView.findViewById<View>(R.id.badge)?.also {
            it.visibility = View.INVISIBLE
            it.tag = null
        }
    }

    fun getBadgeTag(resourceId: Int): String {
        val itemView = findViewById<FrameLayout>(resourceId)
        // Falls back to an empty string when there is no badge or its tag was cleared by
        // hideBadge.
        return itemView.findViewById<View>(R.id.badge)?.tag as? String ?: ""
    }

    fun showBadge(resourceId: Int, tag: String) {
        // Returns silently when no item has this id.
        val itemView = findViewById<FrameLayout?>(resourceId) ?: return

        val badge = itemView.findViewById<View>(R.id.badge)
        // A badge is built only on the first call for an item and reused afterwards, so each item
        // holds at most one badge view.
        if (badge == null) {
            val badgeView = ImageView(context)
            badgeView.setImageResource(R.drawable.badgeIcon)
            badgeView.id = R.id.badge
            badgeView.scaleType = ImageView.ScaleType.CENTER
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.RIGHT or Gravity.TOP
            }
            badgeView.layoutParams = params
            badgeView.setPadding(
                0,
                badgeView.resources.getDimensionPixelSize(R.dimen.top),
                badgeView.resources.getDimensionPixelSize(R.dimen.end),
                0
            )
            // Index 1 places the badge right after the item's first child, so it draws above it.
            itemView.addView(badgeView, 1)
            badgeView.tag = tag
        } else {
            badge.visibility = View.VISIBLE
            badge.tag = tag
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Scans only direct children and keeps the last menu view found.
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is BottomNavigationMenuView) {
                menuView = child
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared so the reference is held only while attached.
        menuView = null
    }

    fun setIndexOfTab(index: Int) {
        tabIndex = index
    }

}
