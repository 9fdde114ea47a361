/*
 * Shows a list of SettingsItemType entries in a RecyclerView. Each item's numeric type picks a
 * view holder, and the holder's class decides how the item is bound. The adapter caches positions:
 * the first pair item, the number of pair items and the value default item. updateIndices
 * recomputes them at construction and after addItem, and notifyHeadersChanged and
 * setDefaultItemValue depend on them. While attached, it registers a visibility scroll listener
 * with thresholds 0.9 and 0.3.
 */
package ui.more.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderViewHolder
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import app.menu.BaseViewHolder
import ui.more.model.ButtonItem
import com.britezo.ovia.ui.fragment.more.models.DefaultItem
import items.LinkItemModel
import ui.more.model.PairItemModel
import ui.more.model.SettingItem
import ui.more.model.StaticItemModel
import ui.more.model.UnsupportedItemModel
import com.britezo.pregnancy.R
class MoreItemsAdapter(
    items: List<SettingsItemType>,
    private val onMoreItemClickListener: MoreItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A mutable copy of the given list, which addItem inserts into.
     */
    private val items = ArrayList(items)
    private var defaultItemIndex = -1
    private var headerIndex = -1
    private var sectionCount = 0

    private var recyclerView: RecyclerView? = null

    init {
        updateIndices()
    }

    private val scrollListener = ItemVisibilityScrollListener(
        upperThreshold = 0.9f,
        lowerThreshold = 0.3f
    )

    /**
     * headerIndex is the first PairItemModel position and sectionCount counts every PairItemModel.
     * defaultItemIndex ends at the last DefaultItem whose isValueItem is true. Example: [header,
     * pair, pair, value default] gives headerIndex 1, sectionCount 2, defaultItemIndex 3.
     */
    private fun updateIndices() {
        headerIndex = -1
        sectionCount = 0
        items.forEachIndexed { index, itemType ->
            when (itemType) {
                is PairItemModel -> {
                    if (headerIndex == -1) {
                        headerIndex = index
                    }
                    sectionCount++
                }

                is DefaultItem -> {
                    if (itemType.isValueItem()) {
                        defaultItemIndex = index
                    }
                }
            }
        }
    }

    fun findDefaultItem(name: String): DefaultItem? {
        // The return inside the lambda exits findDefaultItem with the first DefaultItem whose name
        // matches. The trailing null means there was no match.
        items.firstNotNullOfOrNull {
            if (it is DefaultItem && it.name() == name) {
                return it
            }
            null
        }
        return null
    }

    fun notifyHeadersChanged() {
        if (headerIndex != -1) {
            // Refreshes sectionCount rows, starting at the first pair item.
            notifyItemRangeChanged(headerIndex, sectionCount)
        }
    }

    fun setDefaultItemValue(value: String?) {
        if (defaultItemIndex != -1) {
            val item = items[defaultItemIndex] as DefaultItem
            // A null value throws here whenever a value item exists. When none exists, the call
            // does nothing.
            item.setValue(value!!)
            notifyItemChanged(defaultItemIndex)
        }
    }

    /**
     * The holder's class decides the cast. Each item's type must therefore map, in
     * onCreateViewHolder, to the holder that expects its class, or binding throws
     * ClassCastException.
     */
    fun bindItem(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is MoreItemViewHolder -> holder.bindItem(item as DefaultItem)
            is PairItemViewHolder -> holder.bindModel(item as PairItemModel)
            is ButtonViewHolder -> holder.setModel(item as ButtonItem)
            is TextItemViewHolder -> holder.bindItem(item as SettingItem)
            is ItemViewHolder -> holder.bindModel(item as LinkItemModel)
            is StaticItemViewHolder -> holder.bindItem(item as StaticItemModel)
            is UnsupportedItemViewHolder -> holder.bindItem(item as UnsupportedItemModel)
            is SettingsHeaderViewHolder -> holder.bind(item as SettingsHeaderItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // view types as reported by SettingsItemType.type
        return when (viewType) {
            7,
            8 -> ItemViewHolder(
                inflater.inflate(R.layout.linkItem, parent, false), onMoreItemClickListener
            )

            10 -> StaticItemViewHolder(
                inflater.inflate(R.layout.staticItem, parent, false)
            )

            2 -> PairItemViewHolder(
                inflater.inflate(R.layout.pairItem, parent, false)
            )

            3 -> TextItemViewHolder(
                inflater.inflate(R.layout.textItem, parent, false)
            )

            4 -> ButtonViewHolder(
                inflater.inflate(R.layout.buttonsItem, parent, false), onMoreItemClickListener
            )

            1 -> MoreItemViewHolder(
                inflater.inflate(R.layout.moreItem, parent, false), onMoreItemClickListener
            )

            9 -> UnsupportedItemViewHolder(
                inflater.inflate(R.layout.unsupportedItem, parent, false), onMoreItemClickListener
            )

            0 -> SettingsHeaderViewHolder(
                inflater.inflate(R.layout.settingsHeaderItem, parent, false)
            )

            else -> MoreItemViewHolder(inflater.inflate(R.layout.moreItem, parent, false), onMoreItemClickListener)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int) = items[position].type

    /**
     * Finds a DefaultItem by name or a LinkItemModel by title and sets its visibility flag; if
     * nothing matches, it returns quietly. The flag takes effect when the row is next bound, which
     * is where ItemViewHolder reads isVisible.
     */
    fun setItemVisibility(name: String, visible: Boolean) {
        val menuItem = items.find { (it is DefaultItem && it.name() == name) ||
                (it is LinkItemModel && it.title() == name)
        } ?: return
        when (menuItem) {
            is LinkItemModel -> menuItem.setVisible(visible)
            is DefaultItem -> menuItem.setVisible(visible)
            else -> error("Unsupported item type for visibility change: ${menuItem::class.java}")
        }
    }

    fun addItem(item: SettingsItemType, visible: Boolean) {
        // A hidden item is not inserted, but indices are recomputed either way.
        if (visible) {
            items.add(0, item)
            notifyItemInserted(0)
        }
        updateIndices()
    }

    companion object {}

    /**
     * Attaching adds the scroll listener, and onDetachedFromRecyclerView removes it again.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BaseViewHolder, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
