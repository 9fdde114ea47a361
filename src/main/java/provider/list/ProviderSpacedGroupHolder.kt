/*
 * Provider group whose container gets the common margin as top and bottom padding.
 */
package provider.list

import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import provider.R

class ProviderSpacedGroupHolder(
    parent: ViewGroup,
    list: List<ItemModel>,
    actionHandler: ActionHandler,
) : ProviderGroupAdapter(parent, list, actionHandler) {

    private val paddingPx: Int = parent.resources.getDimensionPixelSize(R.dimen.common_margin_common)

    override fun applyPadding() {
        // Left and right padding are set to 0, so only vertical spacing is applied.
        container.setPadding(0, paddingPx, 0, paddingPx)
    }
}
