package viewholders

import android.view.ViewGroup
import app.menu.BaseViewHolder
import app.tracking.ActionHandler
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaElement

/**
 * Makes the view holder for a view type of a server-made list: text and buttons, images and
 * dividers here; subclasses add their own types. Taps go to actionHandler.
 */
open class ViewHolderFactory(val actionHandler: ActionHandler) {

    open fun createViewHolder(viewType: Int, parent: ViewGroup, items: List<ItemModel>): BaseViewHolder =
        when (viewType) {
            OviaElement.TYPE_IMAGE -> ImageElementViewHolder(parent, actionHandler)
            OviaElement.TYPE_DIVIDER -> DividerViewHolder(parent)
            else -> TextElementViewHolder(parent, actionHandler)
        }
}
