/*
 * Renders a row of checkable chips for a ChipRowModel and turns chip taps into the model's
 * commands. bindModel stores the model, then pairs each chip with the serverModel entry at the
 * same position, after skipping the non-chip children. A chip starts checked when the row state
 * already holds that entry's value. Taps come back through one shared listener, which works out
 * the chip's index again and either opens an input dialog or executes or undoes the entry's
 * command. The listener reads rowModel, so bindModel must run before any chip can be tapped.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dordevan.views.checkable.CheckableChipView
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import com.britezo.ovia.utils.ThemeUtils
import logpage.rows.ChipRowModel
import app.logpage.BaseLogState
import app.logpage.NumbersMapState
import app.logpage.NumbersSetState
import app.menu.BaseViewHolder
import com.britezo.pregnancy.R

class CheckableChipsVH(
    rootView: View,
    fragmentManager: FragmentManager,
    private val animateText: Boolean = false
) : BaseViewHolder(rootView) {

    private val inputHandler: InputDialogHandler = InputDialogHandler(fragmentManager, rootView.context)

    private val hintView = rootView.findViewById<View>(R.id.rowHint)
    /**
     * With animateText the chips sit in a ViewGroup that is the root's first child; otherwise the
     * root holds them directly.
     */
    private val chipContainer = if (animateText) {
        (rootView as ViewGroup).getChildAt(0) as ViewGroup
    } else {
        rootView as ViewGroup
    }

    // Without a nested container the first two children of the root are not chips
    private val childOffset = if (animateText) 0 else 2
    private lateinit var rowModel: ChipRowModel

    /**
     * The checked flag is ignored, because the action is chosen from the stored state. Example:
     * without animateText, the chip at child index 3 maps to serverModel[1] and commandAt(1).
     */
    private val checkListener: (CheckableChipView, Boolean) -> Unit = { view, _ ->
        val index = chipContainer.indexOfChild(view) - childOffset
        val item = rowModel.serverModel[index]
        val command = rowModel.commandAt(index)

        when {
            command == null -> {
            }

            // Entries with an inputType other than -1 go to the dialog handler instead of toggling
            // the value directly.
            item.inputType != -1 -> {
                inputHandler.handleInput(item, command, null)
            }

            else -> {
                // A value the state already holds is undone; otherwise the command applies it.
                if (rowModel.state.matchesState(item)) {
                    command.undo()
                } else {
                    command.execute()
                }
            }
        }
    }

    /**
     * NumbersMapState matches when the number stored under the entry's dataPid2 equals its
     * dataValue, and NumbersSetState matches when the set contains dataValue. Any other state type
     * returns false.
     */
    private fun BaseLogState.matchesState(item: ButtonRowItem): Boolean {
        return when (this) {
            is NumbersMapState -> getNumber(item.dataPid2) == item.dataValue
            is NumbersSetState -> containsNumber(item.dataValue)
            else -> false
        }
    }

    private fun bindChip(view: CheckableChipView, item: ButtonRowItem, check: Boolean) {
        view.applyColors(
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.accentDarkColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.accentLightColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.textColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.iconColorAttr),
        )
        view.iconText = item.icon
        view.text = item.primaryText
        // Text animation is turned on for the chip only when the holder's animateText flag is
        // false.
        view.setAnimateText(!animateText)
        // The listener is detached while the checked state is set, so binding fires no commands,
        // and is attached again afterwards.
        view.onCheckedChangeListener = null
        view.setChecked(check)
        view.onCheckedChangeListener = checkListener
    }

    fun bindModel(model: ChipRowModel) {
        rowModel = model
        (childOffset..<chipContainer.childCount).forEach { i: Int ->
            val chip = chipContainer.getChildAt(i) as CheckableChipView
            // serverModel needs at least as many entries as there are chips past the offset, or
            // this index throws.
            val item = model.serverModel[i - childOffset]
            bindChip(chip, item, model.state.matchesState(item))
        }
        // The hint is hidden or shown again on every bind, so a recycled row never keeps the
        // previous model's visibility.
        hintView.visibility = if (model.hideHint) View.GONE else View.VISIBLE
    }

    override fun bind(o: Any?) {
        bindModel(o as ChipRowModel)
    }

    companion object
}
