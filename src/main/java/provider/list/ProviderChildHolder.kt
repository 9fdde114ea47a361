/*
 * Binds a cell through child views registered by key, where each key names an element type.
 * Subclasses call the register methods while they are built. Bind then hides every registered
 * child and passes each element of the cell to the holder stored under that element's type.
 */
package provider.list

import app.adapter.BaseTextRowHolder
import app.menu.BaseViewHolder
import app.tracking.BaseViewHolder as CellViewHolder
import app.adapter.ImageRowHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.tracking.ActionHandler
import com.britezo.ovia.ui.view.CircularImageView

abstract class ProviderChildHolder(
    parent: ViewGroup,
    @LayoutRes layoutId: Int,
    actionHandler: ActionHandler?,
) : CellViewHolder(parent, layoutId, actionHandler) {

    /**
     * Values are child holders, cast to BaseViewHolder when bound; registering the same key twice
     * keeps only the later holder.
     */
    private val childViews: MutableMap<String, Any> = HashMap()

    override fun bind(model: Any?) {
        // Anything that is not an OviaCell leaves the row as it was.
        val cell = model as? OviaCell ?: return
        bindBackgroundImage(itemView, cell.actor(), cell)
        bindChildren(cell)
    }

    private fun bindChildren(c: OviaCell) {
        // Hiding first keeps views for element types missing from this cell GONE after a rebind.
        hideChildViews()

        for (childModel in c.elementCollection) {
            // Elements whose type has no registered holder are skipped.
            val child = childViews[childModel.type()]
            if (child != null) {
                bindChild(child as BaseViewHolder, childModel)
            }
        }
    }

    private fun hideChildViews() {
        for (child in childViews.values) {
            (child as BaseViewHolder).itemView.visibility = View.GONE
        }
    }

    protected open fun bindChild(viewHolder: BaseViewHolder, childModel: OviaElement) {
        viewHolder.bind(childModel)
    }

    fun bindImageView(key: String, @IdRes id: Int) {
        val holder: ImageRowHolder = ImageRowHolder.from(itemView.findViewById<CircularImageView>(id))

        childViews[key] = holder
    }

    fun bindTextView(key: String, @IdRes id: Int) {
        val holder = BaseTextRowHolder.TextBinderFactory.create(
            itemView.findViewById<TextView>(id),
            itemView.context,
        )

        childViews[key] = holder
    }
}
