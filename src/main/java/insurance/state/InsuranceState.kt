package insurance.state

import com.dordevan.healthplan.InsurerFormStore
import com.dordevan.healthplan.data.model.InsurerForm
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.model.InsuranceInfo

class InsuranceState internal constructor(info: InsuranceInfo?) {
    /**
     * A null info falls back to an empty InsuranceInfo, so insuranceInfo is never null.
     */
    val insuranceInfo: InsuranceInfo = info ?: InsuranceInfo()

    internal val items: MutableList<InsuranceItemElementWrapper> = mutableListOf()

    internal val attachments: MutableList<InsuranceAttachmentElementWrapper> = mutableListOf()

    internal val store = InsurerFormStore()

    val insurerForm: InsurerForm
        get() = store.getForm()

    val documents: MutableList<InsuranceDocElementWrapper> = mutableListOf()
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
