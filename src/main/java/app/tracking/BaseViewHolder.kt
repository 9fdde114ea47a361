package app.tracking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import com.britezo.ovia.domain.model.OviaActor

/**
 * A row of a server-made list, inflated from its layout into parent. A row with an action runs it
 * through actionHandler when tapped.
 */
abstract class BaseViewHolder(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int,
    open val actionHandler: ActionHandler?,
) : app.menu.BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    /** Tags view with the row's action and makes a tap on it run the action. */
    open fun bindBackgroundImage(view: View, actor: OviaActor?, model: ItemModel) {
        view.tag = actor
        if (actor != null) {
            view.setOnClickListener { actionHandler?.onActorAction(actor) }
        } else {
            view.setOnClickListener(null)
            view.isClickable = false
        }
    }
}
