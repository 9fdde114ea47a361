/*
 * Picks the checklist view holder for each view type and passes every other type to the base
 * factory.
 */
package app.checklist.ui

import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import app.menu.BaseViewHolder
import viewholders.ViewHolderFactory

class ChecklistViewHolderFactory(actionHandler: ActionHandler) :
    ViewHolderFactory(actionHandler) {

    override fun createViewHolder(
        viewType: Int,
        parent: ViewGroup,
        items: List<ItemModel>
    ): BaseViewHolder {
        return when (viewType) {
            OviaElement.TYPE_CHECKLIST_ITEM_CELL -> CheckboxViewHolder(parent, actionHandler)
            // Both listed types build a CellGroupViewHolder, which is the only holder here that
            // receives the items list.
            OviaElement.TYPE_CELL_GROUP,
            2147483346 -> CellGroupViewHolder(
                parent,
                items,
                actionHandler
            )

            OviaElement.TYPE_CHECKBOX -> ToggleItemViewHolder(parent)
            else -> super.createViewHolder(viewType, parent, items)
        }
    }

}
