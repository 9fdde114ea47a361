/*
 * Returns the first Data, in list order, whose subtype is 2013 and whose stringValue equals the
 * filter, or null when none match or the list is empty.
 */
package timeline.mapping

import com.britezo.ovia.domain.model.Data

object DataLookup {

    fun findByStringValue(filterValue: String, responseData: List<Data>): Data? {
        responseData.forEach { data ->
            if (data.subtype == 2013 && data.stringValue == filterValue) {
                return data
            }
        }
        return null
    }
}
