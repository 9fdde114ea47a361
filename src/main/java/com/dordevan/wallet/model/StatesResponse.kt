/*
 * Moshi response model whose states field is a map of string maps, null when absent.
 */
package com.dordevan.wallet.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StatesResponse(
    val states: Map<String, Map<String, String>>? = null
)
