/*
 * Response body holding a list of conversation detail entries under key "3801".
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class ConversationsResponse(
    @Json(name = "3801")
    val conversations: List<ConversationDetails>
)
