package com.dordevan.healthplan

import com.dordevan.healthplan.data.model.InsurerForm

/**
 * The partner forms an invite token gave access to, keyed by insurer id (ids above 1) and by
 * employer id (the others). HealthPlanRepository replaces both maps on each token check.
 */
class InsurerFormStore {
    var formsByInsurer: Map<Int, InsurerForm> = emptyMap()
    var formsByEmployer: Map<Int, InsurerForm> = emptyMap()

    /**
     * The form of the given insurer, else of the given employer, else the first form the token
     * gave (insurer forms first). Null when there is no form.
     */
    fun getForm(insurerId: Int = -1, employerId: Int = -1): InsurerForm? =
        formsByInsurer[insurerId]
            ?: formsByEmployer[employerId]
            ?: formsByInsurer.values.firstOrNull()
            ?: formsByEmployer.values.firstOrNull()
}
