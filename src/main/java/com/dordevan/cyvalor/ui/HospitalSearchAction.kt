package com.dordevan.cyvalor.ui

internal class HospitalSearchAction(
    private val fragment: CyvaLorFragment
) : () -> Unit {
    override fun invoke() {
        val state = CyvaLorFragment.getViewModelOf(fragment).uiState()
        // The search looks in the state picked on the form; with none picked, a null state is passed.
        val selectedState = state.deliveryDetails.state.value
        CyvaLorFragment.launchHospitalSearchFor(
            fragment = fragment,
            state = selectedState?.value as String?
        )
    }
}
