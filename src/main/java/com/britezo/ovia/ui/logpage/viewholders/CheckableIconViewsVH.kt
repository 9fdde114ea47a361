/*
 * Binds a row of checkable icons, where each child of the LinearLayout is an icon mapped
 * one-to-one to a serverModel entry. bindModel first decides whether any entry has secondary text,
 * so that entries without it get a blank line. It then binds each icon's colors, texts and checked
 * state from the row state. When an icon is tapped to checked and its entry has an input type, the
 * listener opens an input dialog and flips the icon back. For plain entries it executes or undoes
 * the command.
 */
package com.britezo.ovia.ui.logpage.viewholders

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.dordevan.views.checkable.CheckableIconView
import com.britezo.ovia.data.model.logpage.ButtonRowItem
import com.britezo.ovia.utils.ThemeUtils
import logpage.rows.ChipRowModel
import app.logpage.BaseLogState
import app.logpage.NumbersMapState
import app.logpage.NumbersSetState
import app.menu.BaseViewHolder

class CheckableIconViewsVH(
    rootView: View,
    fragmentManager: FragmentManager
) : BaseViewHolder(rootView) {

    private val container = rootView as LinearLayout
    private val inputHandler = InputDialogHandler(fragmentManager, rootView.context)
    private lateinit var rowModel: ChipRowModel

    // Set to false so that the callback caused by the programmatic toggle below is skipped
    private var ignoreCheck: Boolean = true
    /**
     * True when at least one entry in the current model has non-empty secondary text. It is
     * recomputed in every bindModel before any icon is bound.
     */
    private var hasSecondaryText = false

    private val checkListener: (CheckableIconView, Boolean) -> Unit = { view, isChecked ->
        if (!ignoreCheck) {
            // Swallows exactly one callback, the one raised by toggle() below, and makes the
            // listener react again afterwards.
            ignoreCheck = true
        } else {
            val index = container.indexOfChild(view)
            val command = rowModel.commandAt(index)
            val item = rowModel.serverModel[index]
            // Only a change to checked opens the dialog. Unchecking an input-type entry falls
            // through the when below without matching a branch, so only the view changes.
            if (item.inputType != -1 && command != null && isChecked) {
                inputHandler.handleInput(item, command, null)
                ignoreCheck = false
                // Returns the icon to its previous state; the stored value is left to the dialog
                // handler.
                view.toggle()
            }
            when {
                command == null -> {
                }

                // A plain entry is undone when the state already holds its value and executed
                // otherwise.
                item.inputType == -1 -> {
                    if (rowModel.state.matchesState(item)) {
                        command.undo()
                    } else {
                        command.execute()
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching rules as the chip row: a map value must equal dataValue under
     * dataPid2, a set must contain dataValue, and any other state returns false.
     */
    private fun BaseLogState.matchesState(item: ButtonRowItem): Boolean {
        return when (this) {
            is NumbersMapState -> getNumber(item.dataPid2) == item.dataValue
            is NumbersSetState -> containsNumber(item.dataValue)
            else -> false
        }
    }

    private fun bindIcon(checkable: CheckableIconView, item: ButtonRowItem, check: Boolean) {
        checkable.applyColors(
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.accentDarkColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.accentLightColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.textColorAttr),
            ThemeUtils.getColorFromAttr(itemView.context, item.colorCategory.iconColorAttr),
        )
        checkable.iconText = item.icon
        checkable.text = item.primaryText
        // Example: if another entry has secondary text and this one has none, it gets " " so that
        // it still shows a blank secondary line. When no entry has any secondary text, every icon
        // gets "".
        checkable.secondaryText = (item.secondaryText ?: if (hasSecondaryText) " " else "")
        // The listener is detached while the checked state is set so that binding triggers no
        // commands.
        checkable.onCheckedChangeListener = null
        checkable.setChecked(check)
        checkable.onCheckedChangeListener = checkListener
    }

    fun bindModel(model: ChipRowModel) {
        rowModel = model
        hasSecondaryText = model.serverModel.any {
            it.secondaryText.isNullOrEmpty().not()
        }
        (0..<container.childCount).forEach { i: Int ->
            val chip = container.getChildAt(i) as CheckableIconView
            // serverModel needs at least childCount entries, or this index throws.
            val item = model.serverModel[i]
            bindIcon(chip, item, model.state.matchesState(item))
        }
    }

    override fun bind(o: Any?) {
        bindModel(o as ChipRowModel)
    }
}
