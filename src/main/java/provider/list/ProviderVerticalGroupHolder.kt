/*
 * Provider group that stacks its children in a vertical container, centered horizontally.
 */
package provider.list

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.tracking.ActionHandler
import com.britezo.layoutapi.presentation.viewmodel.ItemModel

class ProviderVerticalGroupHolder(
    parent: ViewGroup,
    list: List<ItemModel>,
    actionHandler: ActionHandler,
) : ProviderGroupAdapter(parent, list, actionHandler) {

    init {
        container.orientation = LinearLayout.VERTICAL
        // CENTER_HORIZONTAL centers each child across the container's width.
        container.gravity = Gravity.CENTER_HORIZONTAL
    }
}
