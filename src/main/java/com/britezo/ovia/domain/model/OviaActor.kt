/*
 * Models one actor read from JSON: a type code, a name that may arrive as a number or a string,
 * and an optional message list. Accessors normalize the raw fields. An in-memory extras map and
 * analytics data travel with the actor but are never serialized.
 */
package com.britezo.ovia.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Actor object representation
 */
@JsonClass(generateAdapter = true)
class OviaActor(@Json(name = "actorType") var actorType: Int = 0,
                @Json(name = "actorName") val _actorName: Any? = null,
                @Json(name = "actorMessage") var _messages: MutableList<ActorMessage>? = null) {
    @Json(ignore = true)
    val actorName: String
        get() = when (_actorName) {
            is Int -> _actorName.toString()
            is Double -> _actorName.toInt().toString()
            is String -> _actorName
            else -> "-1"
        }

    @Json(ignore = true)
    var messages: MutableList<ActorMessage>
        get() = _messages ?: ArrayList()
        set(value) {
            _messages = value
        }

    @Json(ignore = true)
    @JvmField
    var analyticsData: ActorAnalyticsData? = null

    @Json(ignore = true)
    private val isDeepLink: Boolean
        get() = actorType == TYPE_NATIVEROUTE || actorType == TYPE_DEEPLINK

    @Json(ignore = true)
    private var extras: MutableMap<String, Any> = LinkedHashMap()

    fun isDeepLinkContains(value: String): Boolean {
        return isDeepLink && isActorNameContains(value)
    }

    private fun isActorNameContains(value: String): Boolean {
        // The null check keeps the "-1" fallback from matching: with no name, the value "1" would
        // otherwise be found in "-1".
        return _actorName != null && actorName.contains(value)
    }

    fun hasExtra(key: String): Boolean {
        return extras.containsKey(key)
    }

    fun getExtraInt(key: String): Int {
        // Missing keys and non-Int values both give 0.
        return extras[key] as? Int ?: 0
    }

    fun getExtraBoolean(key: String): Boolean {
        return extras[key] as? Boolean ?: false
    }

    fun setExtra(key: String, value: Any) {
        extras[key] = value
    }

    fun hasTrackableAnalyticsData(): Boolean {
        return analyticsData?.trackingNamespace != null
    }

    companion object {
        const val TYPE_NATIVEROUTE = 1
        const val TYPE_URL = 2
        const val TYPE_DEEPLINK = 3
        const val TYPE_API_GET = 4
        const val TYPE_API_POST = 5
        const val TYPE_VIDEO = 6
        const val TYPE_BATCH = 7
        const val SAVE_BUTTON = 8
    }
}
