/*
 * Holds one targeting criterion read from JSON and converts it to TargetCriterionUi. The three ids
 * default to 0, while categoryName and text have no default and must be passed.
 */
package com.dordevan.community.data.model

import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TargetCriterion(
    @Json(name = "criterion_id") val criterionId: Int = 0,
    @Json(name = "category_id") val categoryId: Int = 0,
    @Json(name = "category_name") val categoryName: String?,
    @Json(name = "display_text") val text: String?,
    @Json(name = "option_id") val optionId: Int = 0,
) {
    /**
     * A null name or text becomes an empty string.
     */
    fun toUi(): TargetCriterionUi {
        return TargetCriterionUi(
            criterionId = this.criterionId,
            categoryId = this.categoryId,
            categoryName = this.categoryName.orEmpty(),
            text = this.text.orEmpty(),
            optionId = this.optionId
        )
    }
}
