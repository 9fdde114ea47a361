package com.britezo.ovia.ui.utils

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import com.britezo.ovia.ui.view.EmptyContentHolderView

/**
 * Switches a part of a screen between its content, a progress indicator and an error view with
 * "try again". The progress and error views are laid over the content's parent (a FrameLayout is
 * put in the content's place when the parent is not one, or is a scroll view). The optional anchor (such as the
 * floating buttons' anchor) is hidden while the content is not shown.
 */
class ContentStateToggle private constructor(
    activity: Activity?,
    private val content: View,
    private val anchor: View?,
    initialState: ProgressShowToggle.State,
) {
    constructor(activity: Activity?, root: View, contentId: Int, initialState: ProgressShowToggle.State) :
        this(activity, root.findViewById<View>(contentId), null, initialState)

    constructor(activity: Activity?, root: View, content: View, anchorId: Int) :
        this(activity, content, root.findViewById<View>(anchorId), ProgressShowToggle.State.CONTENT)

    private val progress = ProgressBar(activity ?: content.context)
    private val error = EmptyContentHolderView(activity ?: content.context)
    private var hiddenVisibility = View.INVISIBLE
    private var listener: EmptyContentHolderView.OnInitActionsListener? = null

    var state: ProgressShowToggle.State = initialState
        set(value) {
            field = value
            show()
        }

    init {
        // A scroll view is a FrameLayout too, but holds one child only: its content gets a frame.
        val frame = (content.parent as? FrameLayout)?.takeUnless { it is ScrollView || it is NestedScrollView }
            ?: wrapInFrame()
        frame.addView(progress, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        frame.addView(error, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        error.setOnRetryClickListener { listener?.onTryAgain() }
        show()
    }

    private fun wrapInFrame(): FrameLayout {
        val parent = content.parent as ViewGroup
        val index = parent.indexOfChild(content)
        val params = content.layoutParams
        parent.removeView(content)
        val frame = FrameLayout(content.context)
        frame.addView(content, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        parent.addView(frame, index, params)
        return frame
    }

    /** How the content is hidden while another state shows: View.INVISIBLE or View.GONE. */
    fun setHiddenVisibility(visibility: Int) {
        hiddenVisibility = visibility
        show()
    }

    fun setInitActionsListener(listener: EmptyContentHolderView.OnInitActionsListener?) {
        this.listener = listener
    }

    fun setErrorMessage(message: CharSequence?) {
        error.setTexts(null, message)
    }

    private fun show() {
        val showContent = state == ProgressShowToggle.State.CONTENT
        content.visibility = if (showContent) View.VISIBLE else hiddenVisibility
        anchor?.visibility = if (showContent) View.VISIBLE else View.GONE
        progress.visibility = if (state == ProgressShowToggle.State.PROGRESS) View.VISIBLE else View.GONE
        error.visibility = if (state == ProgressShowToggle.State.ERROR) View.VISIBLE else View.GONE
    }
}
