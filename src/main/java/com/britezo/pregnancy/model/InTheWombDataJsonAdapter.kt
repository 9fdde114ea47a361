package com.britezo.pregnancy.model

import android.os.Parcel
import com.britezo.ovia.data.model.Article
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Written for the build: the Moshi adapter of [InTheWombData] (@JsonClass(generateAdapter = true)
 * looks it up by this name; the class has no primary constructor, so Moshi's Kotlin reflection
 * cannot read it). The Article fields go through Article's own adapter and "sharemsg" is the
 * share picture; they reach the class through its Parcel constructor, the one that takes them.
 */
class InTheWombDataJsonAdapter(moshi: Moshi) : JsonAdapter<InTheWombData>() {
    private val articleAdapter: JsonAdapter<Article> = moshi.adapter(Article::class.java)

    override fun fromJson(reader: JsonReader): InTheWombData? {
        val json = reader.readJsonValue() as? Map<*, *> ?: return null
        val article = articleAdapter.fromJsonValue(json) ?: return null
        val parcel = Parcel.obtain()
        try {
            article.writeToParcel(parcel, 0)
            parcel.writeString(json["sharemsg"] as? String)
            parcel.setDataPosition(0)
            return InTheWombData(parcel)
        } finally {
            parcel.recycle()
        }
    }

    override fun toJson(writer: JsonWriter, value: InTheWombData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        val json = LinkedHashMap<Any?, Any?>(articleAdapter.toJsonValue(value) as Map<*, *>)
        json["sharemsg"] = value.shareImage
        writer.jsonValue(json)
    }

    override fun toString(): String = "GeneratedJsonAdapter(InTheWombData)"
}
