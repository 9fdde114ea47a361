/*
 * Sends settings values, keyed by integer property id, to the REST service and reports which ids
 * failed to save. The array becomes an Updatable through createUpdatable, whose body comes from
 * toRequestJson, and the per-property statuses in the reply decide the result.
 */
package com.britezo.form.presentation

import androidx.collection.SparseArrayCompat

import com.britezo.ovia.data.network.DateJsonObject
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.network.OviaRestService

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

open class BaseSettingsRemoteDataSource(
    protected open val restService: OviaRestService,
) : SettingsDataSource {
    override suspend fun updateProperties(values: SparseArrayCompat<Any>): List<Int> {
        val status = restService.updateDataCoroutine(createUpdatable(values))
        return if (status.isSuccess) {
            // When the whole request succeeds, only properties whose own status failed are
            // returned; for example, statuses of 5 ok and 7 failed give [7].
            status.propertiesStatus.filter { !it.isSuccess() }.map { it.property.toInt() }
        } else {
            // Ids of the sent properties the server rejected; when it names none of them, the
            // whole request failed and every property counts as rejected.
            status.propertiesStatus.filter { !it.isSuccess() }
                .mapNotNull { it.property.toIntOrNull() }.filter { values.containsKey(it) }
                .ifEmpty { (0 until values.size()).map { values.keyAt(it) } }
        }
    }

    /**
     * Subclasses can override this to shape the request; by default the body is the values
     * serialized by toRequestJson.
     */
    protected open fun createUpdatable(values: SparseArrayCompat<Any>): Updatable =
        Updatable { values.toRequestJson() }

    // Returns -1 when the server has no height value
    suspend fun getHeightRx(): Float {
        // A null body, an empty list or a missing value at any step of this chain falls back to
        // -1.
        return restService.getLatestValueCoroutine("86").body()
            ?.firstOrNull()?.data?.firstOrNull()?.doubleValue?.toFloat() ?: -1f
    }

    /**
     * Produces {"data": {"<id>": value}}; JSONObject values go in as they are, and any other value
     * is wrapped in DateJsonObject.
     */
    private fun SparseArrayCompat<Any>.toRequestJson(): String {
        val reqData = JSONObject()
        val data = JSONObject()
        try {
            val size = size()
            for (i in 0 until size) {
                val property = keyAt(i)
                val propertyValue = valueAt(i)
                if (propertyValue is JSONObject) {
                    data.put(
                        property.toString(), propertyValue
                    )
                } else {
                    data.put(
                        property.toString(), DateJsonObject(propertyValue)
                    )
                }
            }
            reqData.put(
                "data",
                data
            )
        } catch (ex: JSONException) {
            // The error is only logged; the returned string holds whatever was built before the
            // failure, or "{}" if data was never added.
            Timber.e(ex)
        }
        return reqData.toString()
    }
}
