/*
 * Holds the doctor-provider form values and an optional RestError, and maps the saved state code
 * to its display name through the index-aligned states and stateNames lists.
 */
package com.britezo.ovia.ui.fragment.doctorprovider

import com.britezo.ovia.data.network.RestError

class DoctorProviderData {
    var state: String? = null
    var hospitalId: Int = -1
    var hospitalName: String? = null
    var doctorName: String? = null
    var doctorEmail: String? = null
    var doctorPhone: String? = null

    var error: RestError? = null

    val hasError: Boolean
        get() = error != null

    val states: MutableList<String> = ArrayList()
    val stateNames: MutableList<String> = ArrayList()

    private fun getStateNameAt(index: Int): String {
        return stateNames[index]
    }

    private fun getStateIndex(): Int {
        // A null or unlisted state falls back to index 0, so stateNames must be non-empty.
        return state?.let { states.indexOf(it) }?.takeIf { it != -1 } ?: 0
    }

    fun getSelectedStateName(): String {
        return getStateNameAt(getStateIndex())
    }

    companion object
}
