package provider.list

import app.adapter.BaseGroupAdapter
import app.adapter.ViewHolderFactory
import android.view.ViewGroup
import app.tracking.ActionHandler

abstract class ProviderGroupAdapter(
    parent: ViewGroup,
    list: List<*>?,
    actionHandler: ActionHandler?,
) : BaseGroupAdapter(parent, list, actionHandler) {

    override fun createViewHolderFactory(): ViewHolderFactory {
        // Passes null, so holders built by this factory get no action handler.
        return ProviderViewHolderFactory(null)
    }
}
