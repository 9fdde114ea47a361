/*
 * Marks the tapped actor as an add action or not, based on the row's text, before the base click
 * handling runs.
 */
package provider.list

import app.adapter.BaseActionHolder
import android.view.View
import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.ovia.domain.model.OviaActor

class ProviderAddActionHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    BaseActionHolder(parent, actionHandler) {

    override fun onClick(v: View) {
        // The view's tag must be an OviaActor, or this cast throws.
        val actor = v.tag as OviaActor
        val text = textField.text.toString()
        // The prefix test ignores case: "Add provider" stores true and "" stores false.
        actor.setExtra("is_add_action_type", text.isNotEmpty() && text.startsWith("add", true))
        super.onClick(v)
    }
}
