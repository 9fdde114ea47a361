/*
 * Builder creates a main floating button and a hidden vertical column of mini buttons, one per
 * FabAction, and adds both to the bottom end of a CoordinatorLayout. The main button toggles the
 * column. Every change to isExpanded goes through setExpanded, which shows or hides the column and
 * tells the main listener. An action button first collapses the column, then hands itself and its
 * label to the action listener.
 */
package com.britezo.ovia.ui.view.fab.actions

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import android.view.Gravity

/**
 * A main floating action button that opens a column of labelled action buttons above it, in a
 * CoordinatorLayout. Each action is tagged with its label.
 */
class FabActionsView private constructor(
    private val coordinator: CoordinatorLayout,
    private val mainFab: FloatingActionButton,
    private val actionsColumn: LinearLayout,
    private val actionButtons: Map<String, FloatingActionButton>,
    private val mainListener: OnMainFabClickListener?,
) {
    fun interface OnMainFabClickListener {
        fun onMainFabClick(fab: FloatingActionButton, isEnter: Boolean)
    }

    fun interface OnFabActionClickListener {
        fun onFabActionClick(fabAction: FloatingActionButton, tag: String)
    }

    var isExpanded: Boolean = false
        private set

    fun getMainFab(): FloatingActionButton = mainFab

    fun setActionEnabled(tag: String, enabled: Boolean) {
        actionButtons[tag]?.isEnabled = enabled
    }

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    private fun setExpanded(expanded: Boolean) {
        // Returns early when the state does not change, so calling collapse() on a closed menu
        // does not call the main listener again.
        if (isExpanded == expanded) return
        isExpanded = expanded
        actionsColumn.visibility = if (expanded) View.VISIBLE else View.GONE
        mainListener?.onMainFabClick(mainFab, expanded)
    }

    /** Takes the buttons out of the coordinator. */
    fun detach() {
        // The buttons keep their click listeners, and isExpanded is left unchanged.
        coordinator.removeView(actionsColumn)
        coordinator.removeView(mainFab)
    }

    class Builder(private val activity: Activity) {
        private val actions = mutableListOf<FabAction>()
        private var anchorId: Int = View.NO_ID
        private var fabId: Int = View.NO_ID
        private var mainListener: OnMainFabClickListener? = null
        private var actionListener: OnFabActionClickListener? = null

        fun addAction(action: FabAction) = apply { actions += action }

        fun setAnchorId(id: Int) = apply { anchorId = id }

        fun setFabId(id: Int) = apply { fabId = id }

        fun setOnMainFabClickListener(listener: OnMainFabClickListener) = apply { mainListener = listener }

        fun setOnFabActionClickListener(listener: OnFabActionClickListener) =
            apply { actionListener = listener }

        fun build(coordinator: CoordinatorLayout): FabActionsView {
            val mainFab = FloatingActionButton(activity).apply {
                if (fabId != View.NO_ID) id = fabId
                setImageResource(android.R.drawable.ic_input_add)
            }
            val column = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                visibility = View.GONE
            }
            // A LinkedHashMap keeps the buttons in addAction order, and setActionEnabled finds a
            // button by its label here.
            val buttons = LinkedHashMap<String, FloatingActionButton>()
            for (action in actions) {
                val button = FloatingActionButton(activity).apply {
                    size = FloatingActionButton.SIZE_MINI
                    setImageResource(action.icon)
                    contentDescription = action.label
                    tag = action.label
                }
                buttons[action.label] = button
                column.addView(button)
            }
            // The column's bottom margin is 32 + 200 = 232 pixels, against 32 for the main button.
            // This lifts the column above the main button at the same bottom end corner.
            coordinator.addView(column, fabParams(Gravity.BOTTOM or Gravity.END, bottomMargin = 200))
            coordinator.addView(mainFab, fabParams(Gravity.BOTTOM or Gravity.END))
            val view = FabActionsView(coordinator, mainFab, column, buttons, mainListener)
            // This listener needs the built view, so it is set after the constructor call.
            mainFab.setOnClickListener { view.setExpanded(!view.isExpanded) }
            buttons.forEach { (label, button) ->
                button.setOnClickListener {
                    // Collapsing first means the main listener hears isEnter false before the
                    // action listener runs.
                    view.collapse()
                    actionListener?.onFabActionClick(button, label)
                }
            }
            return view
        }

        private fun fabParams(gravity: Int, bottomMargin: Int = 0) =
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Anchoring applies only when an anchor id was given. The same gravity then serves
                // as both the anchor gravity and the coordinator gravity.
                if (anchorId != View.NO_ID) {
                    this.anchorId = this@Builder.anchorId
                    anchorGravity = gravity
                }
                this.gravity = gravity
                setMargins(32, 32, 32, 32 + bottomMargin)
            }
    }
}
