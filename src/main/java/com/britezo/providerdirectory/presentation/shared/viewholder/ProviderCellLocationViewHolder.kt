package com.britezo.providerdirectory.presentation.shared.viewholder

import android.view.ViewGroup
import app.tracking.ActionHandler
import provider.R
import provider.list.ProviderChildHolder

/**
 * One location of a provider (a "providerLocation" cell): its icon, name, address and phone; a tap
 * runs the cell's action through actionHandler.
 */
class ProviderCellLocationViewHolder(parent: ViewGroup, actionHandler: ActionHandler?) :
    ProviderChildHolder(parent, R.layout.view_provider_location_cell, actionHandler) {

    init {
        // A view is bound only when the model has an element with exactly this key.
        bindTextView("providerLocationIcon", R.id.location_icon)
        bindTextView("providerLocationName", R.id.provider_location_name)
        bindTextView("providerLocationAddress", R.id.provider_location_address)
        bindTextView("providerLocationPhone", R.id.provider_location_phone)
    }
}
