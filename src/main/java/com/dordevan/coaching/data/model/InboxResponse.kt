package com.dordevan.coaching.data.model

import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import inbox.model.InboxPreviewUi

/**
 * _error is ignored by JSON, so a parsed instance never has an error: hasError is false and
 * safeError is the placeholder with code -1.
 */
@JsonClass(generateAdapter = true)
data class InboxResponse(
    val data: MutableList<InboxPreviewUi>,
    val isLoading: Boolean = true,
    val isEmpty: Boolean = false,
    @Json(ignore = true) private val _error: RestError? = null,
    val isEligible: Boolean = false
) {
    /**
     * Loading hides every state below, and an ineligible empty load is both isUnavailable and
     * emptyState.
     */
    val hasError = _error != null

    // Not loading, and either failed or not eligible
    val isUnavailable = (hasError || !isEligible) && !isLoading

    // Loaded without error, but with no data
    val emptyState = !hasError && !isLoading && isEmpty

    // Specifically for when the list should be rendered
    val hasContent = !hasError && !isLoading && !isEmpty && isEligible

    // Unified error message extraction
    private val errorMessage = _error?.getDisplayMessage(null)

    // Non-null error, falling back to a generic one
    val safeError: RestError = _error ?: RestError(-1, null)
}
