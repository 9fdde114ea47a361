/*
 * Moshi maps one day's log entry of texts and images. fullText joins the non-empty texts and
 * caches the result, so property must be set before the first read.
 */
package com.britezo.ovia.data.model.calendar

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Suppress("unused")
@Keep
class CalendarLogData(
    @Json(name = "text") private val _textList: List<String>?,
    @Json(name = "image") private val imageList: List<String>?
) {
    private var textList: List<String>? = null
    private var finalText: String? = null

    var property: String? = null

    val fullText: String?
        get() {
            if (_textList.isNullOrEmpty()) {
                return null
            }
            // The list is rebuilt on each read, but the cached finalText below makes later reads
            // skip the join.
            textList = initialTextList()

            if (finalText == null) {
                // For ["a","b"], property "583" gives "a\nb" and any other value gives "a, b".
                val separator = if ("583" == property) "\n" else ", "
                if (!textList.isNullOrEmpty()) {
                    finalText = textList?.joinToString(separator)
                }
            }
            return finalText
        }

    val firstImage: String?
        get() = if (imageList.isNullOrEmpty()) null else imageList.first()

    fun initialTextList(): List<String> {
        // Drops null or empty strings from the parsed list, and gives an empty list when the field
        // was absent.
        return _textList?.filter { !it.isNullOrEmpty() } ?: emptyList()
    }

}
