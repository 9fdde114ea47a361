package com.dordevan.cyvalor.ui

import com.dordevan.branding.theme.views.DropdownItem

internal class HospitalSearchAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        val state = CyvaLorFragment.getViewModelOf(fragment).uiState()
        // With no selection, a null id is passed. A selected item that is not a DropdownItem, or
        // whose id is not a String, throws ClassCastException.
        val selectedHospital = state.deliveryDetails().hospitalField().selectedItem() as DropdownItem<*>?
        CyvaLorFragment.launchHospitalSearchFor(
            fragment = fragment,
            selectedHospitalId = selectedHospital?.id as String?
        )
    }
}
