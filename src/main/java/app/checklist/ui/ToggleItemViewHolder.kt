/*
 * Shows an OviaToggleElement's checked state in a toggle that the user cannot change by tapping,
 * so the state changes only through bind.
 */
package app.checklist.ui

import android.view.ViewGroup
import com.britezo.layoutapi.presentation.viewmodel.OviaToggleElement
import viewholders.BaseSingleRowHolder

class ToggleItemViewHolder(parent: ViewGroup) :
    BaseSingleRowHolder(parent) {

    init {
        toggle.isClickable = false
    }

    override fun bind(model: Any?) {
        bindToggle(model as OviaToggleElement)
    }

    override fun bindToggle(model: OviaToggleElement) {
        toggle.setChecked(model.isChecked)
    }
}
