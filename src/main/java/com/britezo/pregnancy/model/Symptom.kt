package com.britezo.pregnancy.model

import android.content.ContentValues

import com.britezo.ovia.utils.JSONUtils as JsonListParser
import com.squareup.moshi.Json

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import com.britezo.pregnancy.services.caching.CvConvertible as ContentValuesProvider

data class Symptom(
    @Json(name = "type") val id: Int,
    @Json(name = "name") val text: String,
    @Json(name = "value") val url: String
) : Comparable<Symptom>, ContentValuesProvider {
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

        @JvmStatic
        fun fromJsonToList(jsonObject: JSONObject): List<Symptom> {

            val symptoms = mutableListOf<Symptom>()
            // Reads the same list key that SymptomResponse maps; each entry's type becomes the id.
            JsonListParser.forEachObject(jsonObject, "1062") { jo: JSONObject ->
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
