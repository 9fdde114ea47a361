/*
 * Small helpers for timeline models: capitalizing text, turning BackendFields into delete and
 * update requests, and reading image dimensions encoded in a URL.
 */
package com.britezo.ovia.timeline.uimodel

import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.network.update.GenericElementUpdate
import com.britezo.ovia.data.network.update.SimpleDelete
import java.util.Locale

private const val IMAGE_S = "_s_"

/**
 * Case mapping uses the default locale. For example, "hELLO" becomes "Hello", and an empty string
 * is returned unchanged.
 */
fun capitalizeFirst(text: String): String {
    return if (text.isNotEmpty()) {
        text.substring(0, 1).uppercase(Locale.getDefault()) +
            text.substring(1).lowercase(Locale.getDefault())
    } else {
        text
    }
}

fun BackendFields.toSimpleDelete(): SimpleDelete {
    return SimpleDelete(this.pId, this.subType, this.timestamp)
}

/**
 * action defaults to the element's pId, and the request is built from hidePid, action, subType and
 * timestamp.
 */
fun BackendFields.toGenericElementUpdate(
    hidePid: String,
    action: Int = this.pId
): GenericElementUpdate {
    return GenericElementUpdate(hidePid, action, this.subType, this.timestamp)
}

/**
 * Reads the part between the first "_s_" and the next dot, so "pic_s_640_480.jpg" gives (640,
 * 480). Returns null when the marker or dot is missing, when the part does not split into exactly
 * two pieces, or when either piece is not an integer.
 */
fun parseSizeFromUrl(url: String): Pair<Int, Int>? {
    if (url.isNotEmpty() && url.contains(IMAGE_S)) {
        val sizeStart = url.indexOf(IMAGE_S) + IMAGE_S.length
        // the size ends at the first dot after the marker
        val sizeEnd = url.indexOf(".", sizeStart)
        if (sizeEnd < 0) {
            return null
        }
        val imageSize = url.substring(sizeStart, sizeEnd)
        val array = imageSize.split("_")
        if (array.size == 2) {
            try {
                return Pair(array.first().toInt(), array.last().toInt())
            } catch (e: NumberFormatException) {
                // ignore
            }
        }
    }
    return null
}
