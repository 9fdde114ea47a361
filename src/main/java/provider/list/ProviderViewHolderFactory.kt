/*
 * Maps view type values to the provider holders and falls back to the base factory for any other
 * value. The two group holders also receive the item list, and the radio holder is built without
 * the action handler.
 */
package provider.list

import app.menu.BaseViewHolder
import viewholders.ViewHolderFactory
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.providerdirectory.presentation.shared.viewholder.ProviderCellLocationViewHolder

class ProviderViewHolderFactory(actionHandler: ActionHandler) : ViewHolderFactory(actionHandler) {

    override fun createViewHolder(viewType: Int, parent: ViewGroup, list: List<ItemModel>): BaseViewHolder {
        // Values are matched exactly: for example, 3 builds an add-action row and 2147483441
        // builds a radio row.
        return when (viewType) {
            3 -> {
                ProviderAddActionHolder(parent, actionHandler)
            }
            2147483446 -> {
                ProviderContactHolder(parent, actionHandler)
            }
            2147483443 -> {
                ProviderLinkHolder(parent, actionHandler)
            }
            2147483445 -> {
                ProviderVerticalGroupHolder(parent, list, actionHandler)
            }
            2147483444 -> {
                ProviderSpacedGroupHolder(parent, list, actionHandler)
            }
            2147483442 -> {
                ProviderCellLocationViewHolder(parent, actionHandler)
            }
            2147483441 -> {
                ProviderRadioHolder(parent)
            }
            else -> {
                // Unmatched values, such as 0, are passed to the base factory with the same
                // arguments.
                super.createViewHolder(viewType, parent, list)
            }
        }
    }
}
