package com.britezo.pregnancy.model

import android.content.ContentValues

import com.britezo.ovia.utils.JSONUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import com.britezo.pregnancy.services.caching.CvConvertible
import com.britezo.pregnancy.services.caching.LookupDatabaseHelper
import com.dordevan.doctorappointment.data.model.TrackData

/**
 * A symptom of the lookup (id, name, its page) and, on the older symptoms screens, a tracked entry
 * of type 18 (its subtype the symptom's id). Moshi reads it with SymptomJsonAdapter (its three
 * properties; TrackData's fields stay out of the JSON).
 */
@JsonClass(generateAdapter = true)
data class Symptom(
    @Json(name = "type") var id: Int,
    @Json(name = "name") var text: String,
    @Json(name = "value") var url: String
) : TrackData(), Comparable<Symptom>, CvConvertible {

    /** An empty symptom that the lookup database fills through the setters. */
    constructor() : this(0, "", "")

    fun setSubtype(subtype: Int) {
        this.subtype = subtype
    }

    override fun getTextRepresentation(): String = text

    /**
     * Ordering uses display text only, so two symptoms with the same text compare equal even when
     * their ids differ.
     */
    override fun compareTo(other: Symptom): Int {
        return text.compareTo(other.text)
    }

    override fun toString(): String {
        return text
    }

    override fun convertToContentValues(): ContentValues {

        val values = ContentValues()
        values.put("symptom_id", id)
        values.put("symptom_name", text)
        values.put("symptom_url", url)

        return values
    }

    companion object {

        /** The symptom lookup as the lookup database holds it (empty until SymptomLookupLoader fetched it). */
        @JvmStatic
        fun getSymptoms(): List<Symptom> {
            val array = LookupDatabaseHelper.getInstance().symptoms
            return List(array.size()) { array.valueAt(it) }
        }

        /**
         * The tracked symptoms (type 18) as symptoms: each entry's subtype is the symptom's id,
         * named from the lookup database (an id it does not hold keeps an empty name).
         */
        @JvmStatic
        fun wrap(trackers: List<TrackData>): List<Symptom> {
            val lookup = LookupDatabaseHelper.getInstance().symptoms
            return trackers.map { tracked ->
                val known = lookup.get(tracked.getSubtype())
                Symptom(tracked.getSubtype(), known?.text ?: "", known?.url ?: "").also {
                    it.setSubtype(tracked.getSubtype())
                }
            }
        }

        @JvmStatic
        fun fromJsonToList(jsonObject: JSONObject): List<Symptom> {

            val symptoms = mutableListOf<Symptom>()
            // Reads the same list key that SymptomResponse maps; each entry's type becomes the id.
            JSONUtils.forEachObject(jsonObject, "1062") { jo: JSONObject ->
                try {
                    val type = jo.getInt("type")
                    val name = jo.getString("name")
                    val value = jo.getString("value")

                    symptoms.add(Symptom(type, name, value))
                } catch (e: JSONException) {
                    Timber.d(e)
                }
            }
            return symptoms

        }
    }
}
