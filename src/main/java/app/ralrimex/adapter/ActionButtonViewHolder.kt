/*
 * Wraps a row with one action button: clicks go to the listener last set, or do nothing while it
 * is null, and after posting, TouchAreaExpander widens the button's touch area.
 */
package app.ralrimex.adapter

import com.britezo.pregnancy.R
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.ui.TouchAreaExpander

class ActionButtonViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private var onActionClickListener: ((View) -> Unit)? = null
    fun setOnActionClickListener(listener: ((View) -> Unit)?) {
        onActionClickListener = listener
    }

    private val onButtonClick = { v: View ->
        onActionClickListener?.invoke(v)
        Unit
    }

    init {
        itemView.findViewById<Button>(R.id.actionButton).run {
            setOnClickListener(onButtonClick)
            // Posting defers the call until expandTouchArea, which is declared below this init
            // block, has been initialized.
            post { expandTouchArea(this) }
        }
    }

    private val expandTouchArea = { target: View ->
        TouchAreaExpander(target, 50).run()
        Unit
    }
}
