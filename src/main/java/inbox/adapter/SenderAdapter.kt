/*
 * Shows a row of sender icons in a RecyclerView and keeps one of them marked as selected.
 * Selection is held both as selectedId, read by getSelected and hasSelection, and as the
 * isSelected flags on the items, tracked by selectedPosition. Taps and selectById go through
 * selectPosition, which swaps the flags and rebinds both rows; bindItem then draws the tint,
 * indicator and description from each flag.
 */
package inbox.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.R
import com.dordevan.branding.theme.icons.IconSet

class SenderAdapter(
    private val items: List<SenderOption>,
    private var selectedId: Int,
    private val onClickListener: (Int, Boolean) -> Unit
) : RecyclerView.Adapter<SenderViewHolder>() {

    /**
     * Index of the item whose isSelected flag is set; only init and selectPosition change it.
     */
    private var selectedPosition: Int
    /**
     * clearSelection sets selectedId to -1 but leaves the item flags and selectedPosition
     * unchanged.
     */
    val hasSelection: Boolean
        get() = selectedId != -1

    init {
        // The list must not be empty: item 0 is marked when selectedId matches nothing, yet
        // selectedId keeps its given value.
        val index = items.indexOfFirst { it.id == selectedId }
        // If the selected id does not exist in the list then fallback to index 0
        selectedPosition = if (index == -1) 0 else index
        items[selectedPosition].isSelected = true
    }

    private fun bindItem(holder: SenderViewHolder, position: Int) {
        val item: SenderOption = items[position]

        // Setting icon
        holder.iconView.setImageResource(IconSet.INSTANCE.icons.getIconResourceByName(item.iconName))
        // currentIconRes is used as a color int, so selected rows get a different tint.
        val colorStateList = ColorStateList.valueOf(item.currentIconRes)
        holder.iconView.imageTintList = colorStateList

        // Show selection indicator and add content description to image icon
        val contentDescriptionRes =
            if (item.isSelected) {
                holder.selectionView.setBackgroundColor(item.currentIconRes)
                holder.selectionView.visibility = View.VISIBLE
                R.string.senderSelected
            } else {
                holder.selectionView.visibility = View.INVISIBLE
                R.string.senderUnselected
            }
        val contentDescription = Phrase.from(holder.iconView.resources, contentDescriptionRes)
            .put("name", item.title)
            .format()
            .toString()
        holder.iconView.contentDescription = contentDescription
        // Set on click listener on icon
        holder.iconView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound.
            val adapterPosition = holder.absoluteAdapterPosition
            selectedId = item.id
            selectPosition(adapterPosition)
            // Example: tapping row 2 while row 0 is selected swaps the flags, sets
            // selectedPosition to 2 and passes true; a NO_POSITION tap passes false.
            onClickListener(selectedId, adapterPosition == selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SenderViewHolder {
        val viewHolder = SenderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.senderItem, parent, false)
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: SenderViewHolder, position: Int) {
        bindItem(holder, position)
    }

    fun getSelected(): Int = selectedId

    override fun getItemCount(): Int = items.size

    /**
     * Clears the selected id
     */
    fun clearSelection() {
        selectedId = -1
    }

    /**
     * Select item by id
     */
    fun selectById(id: Int) {
        // An unknown id gives -1, which equals NO_POSITION, so nothing changes; selectedId is
        // never updated here.
        val position = items.indexOfFirst { it.id == id }
        selectPosition(position)
    }

    /**
     * Select item by position
     */
    private fun selectPosition(position: Int) {
        val oldSelectedPos = selectedPosition
        if (oldSelectedPos != position && position != RecyclerView.NO_POSITION) {
            items[oldSelectedPos].isSelected = false
            // This is still the old index, so the previous row rebinds without its indicator.
            notifyItemChanged(selectedPosition)
            items[position].isSelected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    companion object
}
