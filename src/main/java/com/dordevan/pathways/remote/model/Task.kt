package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonClass

/**
 * One task of a goal as the server sends it; the content is HTML.
 */
@JsonClass(generateAdapter = true)
class Task(
    val id: Long,
    val isComplete: Boolean,
    val _content: String,
)
