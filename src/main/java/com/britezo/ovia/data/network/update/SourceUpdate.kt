/*
 * Wraps a raw JSON string as an Updatable: toJson returns it unchanged, and isSafe inspects the
 * keys of its data object.
 */
package com.britezo.ovia.data.network.update

import com.britezo.ovia.network.update.Updatable
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class SourceUpdate(
    private val source: String
) : Updatable {
    override fun toJson(): String {
        return source
    }

    val isSafe: Boolean
        get() {
            data?.keys()?.let {
                for (key in it) {
                    // Each key is trimmed and then compared either as an integer by absolute value
                    // or as a float truncated toward zero. So " -47", "47.9" and "47" all match.
                    val intKeyPort = key.trim().toIntOrNull()
                    val floatKeyPort = key.trim().toFloatOrNull()

                    // A data key with the numeric value 47 makes the update unsafe
                    if (((intKeyPort != null && 47 == abs(intKeyPort)) ||
                            (floatKeyPort != null && 47 == floatKeyPort.toInt()))
                    ) {
                        return false
                    }
                }
            }
            return true
        }

    /**
     * Parsed once, at construction. Malformed JSON, or a missing or non-object data entry, is
     * logged and leaves null, which isSafe treats as safe.
     */
    private val data: JSONObject? = try {
        JSONObject(source).getJSONObject("data")
    } catch (e: JSONException) {
        Timber.e(e)
        null
    }
}
