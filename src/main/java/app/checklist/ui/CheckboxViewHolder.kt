/*
 * Binds a checklist cell to a single CheckBox. The label and the initial checked state come from
 * the cell's elements, and every check change is written back as extras on the OviaActor held in
 * the checkbox tag.
 */
package app.checklist.ui

import android.view.ViewGroup
import android.widget.CheckBox
import app.tracking.ActionHandler
import com.britezo.pregnancy.R
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.layoutapi.presentation.viewmodel.OviaToggleElement
import com.britezo.ovia.domain.model.OviaActor
import app.tracking.BaseViewHolder

class CheckboxViewHolder(
    parent: ViewGroup,
    actionHandler: ActionHandler
) :
    BaseViewHolder(parent, checkboxLayoutRes, actionHandler) {

    private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

    init {
        // Also fires when bind sets isChecked from code. If the tag is not an OviaActor, nothing
        // is recorded. The position is read at the moment the state changes.
        checkBox.setOnCheckedChangeListener { compoundButton, _ ->
            val actor = compoundButton.tag as? OviaActor
            actor?.setExtra("is_selected", compoundButton.isChecked)
            actor?.setExtra("adapter_position", bindingAdapterPosition)
        }
    }

    override fun bind(model: Any?) {
        bindCheckbox(model as OviaCell)
    }

    fun bindCheckbox(model: OviaCell) {
        bindBackgroundImage(itemView, model.actor(), model)
        // The cell must hold a text element typed toggleLabel and at least one toggle element,
        // because first throws otherwise.
        model.elementCollection.filterIsInstance<OviaTextElement>()
            .first { it.type() == "toggleLabel" }
            .let {
                checkBox.text = it.text()
                checkBox.isChecked = model.elementCollection.filterIsInstance<OviaToggleElement>()
                    .first().isChecked
            }
    }

    companion object {
        private val checkboxLayoutRes = R.layout.checkboxItem
    }
}
