package app.checklist.ui

import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import app.menu.BaseViewHolder
import viewholders.ViewHolderFactory

class ChecklistViewHolderFactory(actionHandler: ActionHandler) :
    ViewHolderFactory(actionHandler) {

    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        items: List<ItemModel>
    ): BaseViewHolder {
        // View types not matched here go to the base factory.
        return when (viewType) {
            2147483344 -> CheckboxViewHolder(parent, actionHandler)
            // Both view types build the same group holder.
            2147483345,
            2147483346 -> CellGroupViewHolder(
                parent,
                items,
                actionHandler
            )

            // This holder takes no actionHandler.
            5 -> ToggleItemViewHolder(parent)
            else -> super.createViewHolder(viewType, parent, items)
        }
    }

}
