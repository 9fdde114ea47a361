/*
 * Keeps a map from adapter position to checked state, and before each bind it copies any stored
 * state into the cell's checkbox element so the rebound row shows it.
 */
package app.checklist.ui

import app.tracking.BaseListAdapter
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaToggleElement
import app.menu.BaseViewHolder
import viewholders.ViewHolderFactory

class ChecklistAdapter(
    viewHolderFactory: ViewHolderFactory
) : BaseListAdapter(viewHolderFactory) {

    private val checkedStates = HashMap<Int, Boolean>()
    private var hideHeader = false

    override fun bindItem(holder: BaseViewHolder, position: Int) {
        // Positions with no entry leave the model unchanged. Positions with an entry need an
        // element typed checkbox, because the cast fails on null.
        checkedStates[position]?.let { isChecked ->
            ((items()[position] as OviaCell)
                .elementCollection
                .firstOrNull { it.type() == "checkbox" } as OviaToggleElement)
                .setChecked(isChecked)
        }
        super.bindItem(holder, position)
    }

    override fun removeHiddenHeader(items: MutableList<OviaElement>?) {
        if (hideHeader) {
            items?.firstOrNull { it.type() == "checklistHeader" }?.let {
                items.remove(it)
            }
        }
        super.removeHiddenHeader(items)
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect later binds.
     */
    fun getCheckedStates(): HashMap<Int, Boolean> = checkedStates
}
