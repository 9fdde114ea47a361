/*
 * Holds a partner name and a raw enrollment timestamp read from JSON, and turns them into a
 * PartnerAssociationUiModel with a display-formatted date. Both fields default to empty strings
 * when their keys are absent.
 */
package com.dordevan.healthplan.data.model

import com.dordevan.healthplan.data.model.ui.PartnerAssociationUiModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util.parseDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@JsonClass(generateAdapter = true)
class PartnerAssociationData(
    @Json(name = "partner_name")
    val partnerName: String = "",
    @Json(name = "enrollment_date")
    val _enrollmentDate: String = ""
) {
    @Json(ignore = true)
    private val enrollmentDate: String
        get() =
            if (_enrollmentDate.isEmpty()) {
                ""
            } else {
                // Non-empty input is parsed with the yyyy-MM-dd HH:mm:ss pattern and reformatted
                // as a medium-length localized date, while empty input skips parsing and yields an
                // empty string.
                _enrollmentDate.parseDateTime("yyyy-MM-dd HH:mm:ss")
                    .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            }

    fun toUiModel(): PartnerAssociationUiModel {
        return PartnerAssociationUiModel(
            partnerName = partnerName,
            enrollDate = enrollmentDate
        )
    }
}
