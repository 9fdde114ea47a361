/*
 * Response body holding the list of message senders read from key "3804".
 */
package com.dordevan.coaching.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CoachingSendersResponse(
    @Json(name = "3804")
    val messageSenders: List<MessageSender>
)
