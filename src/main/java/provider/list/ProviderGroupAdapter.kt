package provider.list

import viewholders.BaseGroupAdapter
import viewholders.ViewHolderFactory
import com.britezo.layoutapi.presentation.viewmodel.ItemModel
import android.view.ViewGroup
import app.tracking.ActionHandler
import com.britezo.ovia.domain.model.OviaActor

abstract class ProviderGroupAdapter(
    parent: ViewGroup,
    list: List<ItemModel>,
    actionHandler: ActionHandler,
) : BaseGroupAdapter(parent, list, actionHandler) {

    override fun createViewHolderFactory(): ViewHolderFactory {
        // Holders built by this factory get a handler that ignores taps; the group cell itself
        // handles them.
        return ProviderViewHolderFactory(object : ActionHandler {
            override fun onActorAction(actor: OviaActor) {}
        })
    }
}
