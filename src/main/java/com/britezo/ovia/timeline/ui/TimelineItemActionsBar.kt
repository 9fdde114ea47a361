/*
 * Shows a card's actions as a row of data-bound buttons and gathers the remaining actions into a
 * popup menu. Init reads maxVisibleActions from styled attributes (default 1) and inflates
 * maxVisibleActions + 2 buttons. setActions then rebinds them through updateActions. Slot 0 is
 * reserved for the "more" button and inline actions fill slots from 1. Each button's tag tells
 * onClick whether to report an action or open the overflow menu.
 */
package com.britezo.ovia.timeline.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.britezo.ovia.model.CardAction
import com.britezo.pregnancy.BR
import com.britezo.pregnancy.R

class TimelineItemActionsBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes),
    View.OnClickListener {
    interface OnActionClickListener {
        fun onActionClick(action: CardAction, actionButton: View)
    }

    /**
     * Holds one binding per inflated button in slot order, so its size is always maxVisibleActions
     * + 2.
     */
    private val bindings: MutableList<ViewDataBinding>
    /**
     * Built in init from string resources. Its colorCategory can be changed by
     * setActionColorCategory.
     */
    private val moreAction: CardAction

    private val itemLayoutRes: Int = R.layout.timelineActionButton
    private val overflowActions: MutableList<CardAction> = mutableListOf()
    private var actionClickListener: OnActionClickListener? = null
    private var actions: List<CardAction>? = null
    private var maxVisibleActions = 0

    init {
        // moreAction is a fake CardAction.
        moreAction = CardAction(
            resources.getString(R.string.moreActionTitle),
            "", resources.getString(R.string.moreActionIcon)
        )
        bindings = mutableListOf()
        val array: TypedArray = context.theme
            .obtainStyledAttributes(attrs, R.styleable.TimelineItemActionsBar, defStyleAttr, defStyleRes)
        maxVisibleActions = array.getInt(R.styleable.TimelineItemActionsBar_maxVisibleActions, 1)
        array.recycle()
        inflateButtons()
    }

    /**
     * With maxVisibleActions 2 and actions A (icon), B (no icon), C (icon), D (icon), A goes to
     * slot 1 and C to slot 2, while B and D go to overflow. With two overflow actions, the more
     * button appears in slot 0.
     */
    private fun updateActions() {
        hideAllButtons()
        overflowActions.clear()
        var buttonIndex = 1

        val actions = actions
        // A null or empty list hides the whole bar.
        if (actions.isNullOrEmpty()) {
            this.visibility = GONE
            return
        }
        for (action in actions) {
            if (isInlineAction(action, buttonIndex)) {
                bindAction(bindings[buttonIndex], action)
                buttonIndex++
            } else {
                overflowActions.add(action)
            }
        }
        // A lone overflow action that has an icon is shown directly in the next slot instead of
        // behind the more button. That slot is at most maxVisibleActions + 1, which still exists.
        if (overflowActions.size == 1 && hasIcon(overflowActions[0])) {
            bindAction(bindings[buttonIndex], overflowActions[0])
        } else if (overflowActions.isNotEmpty()) {
            bindMoreAction(bindings[0])
        }
        this.visibility = VISIBLE
    }

    private fun hideAllButtons() {
        for (binding in bindings) {
            binding.root.visibility = GONE
        }
    }

    private fun hasIcon(action: CardAction): Boolean {
        return action.icon.isNotEmpty()
    }

    private fun bindAction(binding: ViewDataBinding, action: CardAction) {
        binding.setVariable(BR.action, action)
        binding.executePendingBindings()
        // The tag stores the action so onClick can report it.
        binding.root.setTag(R.id.cardActionTag, action)
        binding.root.contentDescription = action.title
        binding.root.visibility = VISIBLE
    }

    private fun bindMoreAction(binding: ViewDataBinding) {
        binding.setVariable(BR.action, moreAction)
        binding.executePendingBindings()
        // A null tag marks this button as the more button for onClick.
        binding.root.setTag(R.id.cardActionTag, null)
        binding.root.contentDescription = moreAction.title
        binding.root.visibility = VISIBLE
    }

    private fun inflateButtons() {
        // Old views and bindings are dropped first, and every button shares one square
        // LayoutParams sized from actionButtonSize.
        this.removeAllViews()
        bindings.clear()
        val layoutInflater = LayoutInflater.from(context)
        val buttonSize = resources.getDimension(R.dimen.actionButtonSize).toInt()
        val layoutParams = ViewGroup.LayoutParams(buttonSize, buttonSize)
        for (i in 0 until maxVisibleActions + 2) {
            val binding: ViewDataBinding =
                DataBindingUtil.inflate(layoutInflater, itemLayoutRes, this.parent as? ViewGroup, false)
            binding.root.layoutParams = layoutParams
            this.addView(binding.root)
            bindings.add(binding)
            binding.root.setOnClickListener(this)
        }
    }

    /**
     * An action goes inline only while a numbered slot remains and it has an icon. Actions without
     * an icon always go to overflow.
     */
    private fun isInlineAction(action: CardAction, buttonIndex: Int): Boolean =
        buttonIndex - 1 < maxVisibleActions &&
            hasIcon(action)

    fun setActionColorCategory(colorCategoryString: String?) {
        if (colorCategoryString != null) {
            moreAction.colorCategory = TimelineColorCategory.fromString(colorCategoryString)
        }
    }

    fun setActions(actions: List<CardAction>?) {
        this.actions = actions
        updateActions()
    }

    fun setMaxVisibleActions(maxActions: Int) {
        // Compares against the current slot count minus the two reserved slots. On a change, the
        // buttons are reinflated and the stored actions rebound.
        if (maxActions == bindings.size - 2) {
            // no need to reinflate ui as the current number of action slots is the same
            return
        }
        maxVisibleActions = maxActions
        inflateButtons()
        updateActions()
    }

    fun setOnActionClickListener(listener: OnActionClickListener?) {
        this.actionClickListener = listener
    }

    private fun showOverflowMenu(actionButton: View) {
        val menu = PopupMenu(actionButton.context, actionButton)
        for ((index, action) in overflowActions.withIndex()) {
            if (action.title.isNotEmpty()) {
                // Each entry's order is its index in overflowActions, which lets the click handler
                // map back through item.order. Actions without a title get no entry.
                menu.menu.add(0, 0, index, action.title)
            }
        }
        menu.setOnMenuItemClickListener { item: MenuItem ->
            actionClickListener?.onActionClick(overflowActions[item.order], actionButton)
            false
        }
        menu.show()
    }

    override fun onClick(view: View) {
        val tag = view.getTag(R.id.cardActionTag)
        when (tag) {
            is CardAction -> {
                actionClickListener?.onActionClick(tag, view)
            }
            else -> {
                // A button without a CardAction tag opens the menu, but only when overflow actions
                // exist.
                if (overflowActions.isNotEmpty()) {
                    showOverflowMenu(view)
                }
            }
        }
    }

    companion object
}
