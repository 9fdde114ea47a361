/*
 * Provides an ArrayAdapter whose filter ignores the typed constraint. performFiltering returns the
 * full item list and publishResults only redraws, so every item stays listed whatever is typed.
 */
package app.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class FilterableArrayAdapter(
    context: Context,
    resource: Int,
    private val items: List<Any?>
) : ArrayAdapter<Any?>(context, resource, items) {
  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val results = FilterResults()
        results.values = items
        results.count = items.size
        return results
      }

      override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
        notifyDataSetChanged()
      }
    }
  }
}
