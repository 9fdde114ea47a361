package provider.list

import app.adapter.BaseTextRowHolder
import app.menu.BaseViewHolder
import app.adapter.ImageRequest
import app.model.CellModel
import app.model.OviaElement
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
) : BaseViewHolder<CellModel>(parent, layoutId, actionHandler) {

    /**
     * Keyed by element key; registering the same key again replaces the earlier view.
     */
    private val childViews: MutableMap<String, Any> = HashMap()

    override fun bind(model: CellModel) {
        bindCell(itemView, model.actor, model)
        bindChildren(model)
    }

    private fun bindChildren(c: CellModel) {
        // Hide every registered view first, so a view whose element is missing from this model
        // stays hidden instead of keeping the previous model's content.
        hideChildViews()

        for (childModel in c.elementCollection) {
            // Elements whose key has no registered view are skipped.
            val child = childViews[childModel.key]
            if (child != null) {
                bindChild(child as BaseViewHolder<*>, childModel)
            }
        }
    }

    private fun hideChildViews() {
        for (child in childViews.values) {
            (child as BaseViewHolder<*>).itemView.visibility = View.GONE
        }
    }

    protected open fun bindChild(viewHolder: BaseViewHolder<*>, childModel: OviaElement) {
        viewHolder.bindElement(childModel)
    }

    fun bindImageView(key: String, @IdRes id: Int) {
        val holder: ImageRequest = ImageRequest.from(itemView.findViewById<CircularImageView>(id))

        childViews[key] = holder
    }

    fun bindTextView(key: String, @IdRes id: Int) {
        val holder = BaseTextRowHolder.TextBinderFactory.create(
            itemView.findViewById<TextView>(id),
            context,
        )

        childViews[key] = holder
    }
}
