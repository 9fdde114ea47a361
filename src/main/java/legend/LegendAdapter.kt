/*
 * Shows a fixed list of label and icon pairs. Each row is a bare TextView built in code, and
 * binding fills in its text and its start icon.
 */
package legend

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The calendar's legend: one row a kind of mark, its icon before its label. */
class LegendAdapter(private val items: List<Pair<String, Drawable?>>) :
    RecyclerView.Adapter<LegendAdapter.ItemHolder>() {

    class ItemHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val label = TextView(parent.context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // This is an 8 dp gap between icon and text, turned into pixels by the screen density;
            // a density of 2.0 gives 16 px.
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
        }
        return ItemHolder(label)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val (text, icon) = items[position]
        holder.label.text = text
        // A null icon clears the start drawable, so a recycled row never keeps the previous row's
        // icon.
        holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    override fun getItemCount(): Int = items.size
}
