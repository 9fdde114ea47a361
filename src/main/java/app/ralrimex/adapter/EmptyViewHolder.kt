/*
 * Wraps a view with no fields, listeners or bind step.
 */
package app.ralrimex.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
