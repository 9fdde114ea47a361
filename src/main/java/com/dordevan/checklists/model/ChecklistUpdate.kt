/*
 * Serializes checkbox states into a JSON update body. toJson nests them as data, then property ID,
 * then checklist ID, then item ID mapped to a boolean. For example, items {12:true, 15:false},
 * checklist 7 and no property ID give {"data":{"1167":{"7":{"12":true,"15":false}}}}.
 */
package com.dordevan.checklists.model

import android.util.SparseBooleanArray
import com.britezo.ovia.network.update.Updatable
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ChecklistUpdate(
    private val checklistItems: SparseBooleanArray,
    private val checklistId: Int,
    private val propertyID: Int?
) : Updatable {

    private val defaultPropertyID = "1167"

    override fun toJson(): String {
        val jsonRequestObject = JSONObject()

        try {
            val dataObject = JSONObject()

            var propertyElementObject : JSONObject

            //populate items
            val innerDataObject = JSONObject()
            // keyAt walks the keys in ascending order, so the items come out sorted by id.
            for (i in 0 until checklistItems.size()) {
                val itemId = checklistItems.keyAt(i)
                val value = checklistItems.get(itemId)

                innerDataObject.put(itemId.toString(), value)
            }

            propertyElementObject = JSONObject()

            //construct object
            propertyElementObject.put(checklistId.toString(), innerDataObject)

            // A null propertyID falls back to the fixed default key.
            dataObject.put(propertyID?.toString() ?: defaultPropertyID, propertyElementObject)

            jsonRequestObject.put("data", dataObject)
        } catch (e : JSONException) {
            Timber.d(e)
        }

        return jsonRequestObject.toString()
    }
}
