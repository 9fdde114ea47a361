package viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.tracking.ActionHandler
import app.tracking.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaCell
import com.britezo.layoutapi.presentation.viewmodel.OviaElement

/**
 * A cell of a server-made list: its elements are laid out in container, each by the holder the
 * factory makes for its view type; a tap on the cell runs its action.
 */
abstract class BaseGroupAdapter(
    parent: ViewGroup,
    private val items: List<ItemModel>,
    override val actionHandler: ActionHandler,
) : BaseViewHolder(parent, com.britezo.pregnancy.R.layout.cell_group, actionHandler) {

    val container: LinearLayout = itemView as LinearLayout

    /** The cell's padding, in pixels. */
    protected val padding: Int = (16 * parent.resources.displayMetrics.density).toInt()

    private val factory: ViewHolderFactory by lazy { createViewHolderFactory() }

    abstract fun createViewHolderFactory(): ViewHolderFactory

    open fun applyPadding() {
        container.setPadding(padding, padding, padding, padding)
    }

    open fun applyChildMargins(childView: View, childData: OviaElement, index: Int) {}

    override fun bind(model: Any?) {
        val cell = model as? OviaCell ?: return
        container.removeAllViews()
        cell.elementCollection.forEachIndexed { index, element ->
            val holder = factory.createViewHolder(element.viewType(), container, items)
            holder.bind(element)
            container.addView(holder.itemView)
            applyChildMargins(holder.itemView, element, index)
        }
        applyPadding()
        bindBackgroundImage(itemView, cell.actor(), cell)
    }
}
