package network

import com.britezo.ovia.data.network.RestError
import model.HealthPathwayData

/**
 * The member's pathway, or the error that kept it from loading.
 */
class PhpDataResult(
    val data: HealthPathwayData?,
    val error: RestError?,
) {
    val isError: Boolean get() = error != null
}
