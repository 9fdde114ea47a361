package app.tracking

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.menu.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import viewholders.ViewHolderFactory

/**
 * The rows of a server-made list; the view holder factory makes a holder for each row's view
 * type.
 */
open class BaseListAdapter(private val viewHolderFactory: ViewHolderFactory) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val items = mutableListOf<ItemModel>()

    fun items(): List<ItemModel> = items

    fun setItems(newItems: List<ItemModel>) {
        val elements = newItems.filterIsInstance<OviaElement>().toMutableList()
        removeHiddenHeader(elements)
        items.clear()
        items.addAll(if (elements.size == newItems.size) elements else newItems)
        notifyDataSetChanged()
    }

    /** Lets an adapter drop a header row it does not show; the list is changed in place. */
    open fun removeHiddenHeader(items: MutableList<OviaElement>?) {}

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        viewHolderFactory.createViewHolder(viewType, parent, items)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = bindItem(holder, position)

    open fun bindItem(holder: BaseViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
