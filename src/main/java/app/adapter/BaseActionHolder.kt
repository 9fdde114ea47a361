package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.tracking.ActionHandler
import app.tracking.BaseViewHolder
import com.britezo.layoutapi.presentation.viewmodel.OviaElement
import com.britezo.layoutapi.presentation.viewmodel.OviaTextElement
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.pregnancy.R

/**
 * An action row: the element's text in textField; a tap hands the element's action (kept as the
 * row's tag) to the action handler.
 */
open class BaseActionHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    BaseViewHolder(parent, R.layout.element_text, actionHandler), View.OnClickListener {

    protected val textField: TextView = itemView as TextView

    override fun bind(model: Any?) {
        val element = model as? OviaElement ?: return
        textField.text = (element as? OviaTextElement)?.text
        itemView.tag = element.actor()
        itemView.setOnClickListener(if (element.actor() != null) this else null)
    }

    override fun onClick(v: View) {
        val actor = v.tag as? OviaActor ?: return
        actionHandler?.onActorAction(actor)
    }
}
