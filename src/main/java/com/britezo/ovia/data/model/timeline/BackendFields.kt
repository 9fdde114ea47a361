/*
 * Holds backend metadata for a timeline item and derives dates from its timestamp string. The date
 * is parsed once, lazily, with the pattern "yyyy-MM-dd HH:mm:ss" in the system zone. The Calendar
 * and the "yyyy-MM-dd" string are both built from that date.
 */
package com.britezo.ovia.data.model.timeline

import android.os.Parcelable
import app.util.parseDateTime
import app.util.toCalendar
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlinx.parcelize.Parcelize

@Parcelize
data class BackendFields(
    val pId: Int,
    val subType : Int,
    val timestamp: String,
    val hidePid1: String? = null,
    val hidePid2: String? = null,
) : Parcelable, Datable {

    val date: ZonedDateTime by lazy {
        val dateTime = if (timestamp.isNotEmpty()) {
            timestamp.parseDateTime("yyyy-MM-dd HH:mm:ss").atZone(ZoneId.systemDefault())
        } else {
            // An empty timestamp falls back to the moment of first access, so the value differs
            // between instances.
            ZonedDateTime.now()
        }
        dateTime
    }
    override val dateCalendar: Calendar by lazy {
        date.toCalendar()
    }
    val dateSimple: String by lazy {
        date.toLocalDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    companion object {
        /**
         * Uses -1 ids and an empty timestamp, which makes date resolve to the current time.
         */
        fun emptyBackendFields() = BackendFields(-1, -1, "", hidePid1 = null, hidePid2 = null)
    }
}
