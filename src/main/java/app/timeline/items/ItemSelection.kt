package app.timeline.items

import android.view.View

/** A selectable list row, with the rows selected along with it. */
interface ItemSelection {
    fun getChildren(): List<ItemSelection>
    fun bind2(item: Any?)
    fun getUniqueId(): Int
    fun getItemPosition(): Int
    fun getItemView(): View
}
