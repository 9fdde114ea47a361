/*
 * Describes one section as read from JSON: Moshi maps the snake_case keys onto these properties,
 * and the color category falls back to a fixed value when the payload omits it or sends null.
 */
package com.dordevan.dlp.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@StabilityInferred(parameters = 0) @JsonClass(generateAdapter = true) data class SectionModel(
	@Json(name = "section_id") val id: Int,
	@Json(name = "section_id_constant") val idConstant: String,
	@Json(name = "section_title") val title: String,
	@Json(name = "section_icon") val icon: String,
	@Json(name = "section_color_category") val _colorCategory: LogPageColorCategory?,
	@Json(name = "is_enabled") val isEnabled: Boolean = false,
	@Json(name = "modal") val modal: Modal? = null,
	@Json(name = "ad_unit_code") val adUnit: String? = null,
	val blocks: List<BlockModel>?,
) {
	/**
	 * Returns the parsed category, or MISC when it was absent or null.
	 */
	fun getColorCategory(): LogPageColorCategory = _colorCategory ?: LogPageColorCategory.MISC
}
