package app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.menu.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement

/**
 * Binds a text element to a TextView that already stands in a cell's layout: the view shows the
 * element's text and is visible once bound.
 */
open class BaseTextRowHolder(protected val textView: TextView, protected val context: Context) :
    BaseViewHolder(textView) {

    override fun bind(o: Any?) {
        val element = o as? OviaTextElement ?: return
        textView.text = element.text
        textView.visibility = View.VISIBLE
    }

    /** Makes the holder of a cell's text view. */
    object TextBinderFactory {
        @JvmStatic
        fun create(textView: TextView, context: Context): BaseTextRowHolder = BaseTextRowHolder(textView, context)
    }
}
