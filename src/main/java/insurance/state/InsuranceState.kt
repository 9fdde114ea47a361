package insurance.state

import com.dordevan.healthplan.InsurerFormStore
import com.dordevan.healthplan.data.model.InsurerForm
import com.dordevan.healthplan.data.model.Insurance
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.InsuranceInfo

class InsuranceState internal constructor(info: InsuranceInfo?) {
    /**
     * A null info falls back to an empty InsuranceInfo, so insuranceInfo is never null.
     */
    val insuranceInfo: InsuranceInfo = info ?: InsuranceInfo()

    /** The codes of the states to choose from; stateNames holds their names at the same index. */
    val stateCodes: MutableList<String> = mutableListOf()

    val stateNames: MutableList<String> = mutableListOf()

    internal val store = InsurerFormStore()

    /** The partner form for the chosen plan or employer, null when no token gave one. */
    val insurerForm: InsurerForm?
        get() = store.getForm(insuranceInfo.id, insuranceInfo.employerId)

    /** The health plans offered in the chosen state. */
    val insurances: MutableList<Insurance> = mutableListOf()
    private var error: RestError? = null
    /**
     * True from the first non-null setError until setError(null) clears it again.
     */
    val hasError: Boolean
        get() = error != null

    fun setError(error: RestError?) {
        this.error = error
    }

    constructor() : this(InsuranceInfo())

    companion object
}
