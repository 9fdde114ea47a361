/*
 * Holds one timeline card as read from JSON with Moshi, where each @Json annotation maps a wire
 * key to a property and the defaults (-1, empty string, empty list or null) stand in for values
 * not supplied. Fields whose JSON shape can vary (title, subtype, value, alternative value) are
 * kept as Any?, and title is narrowed to a String by a getter. Two integer flags are turned into
 * booleans by comparing them with 1. Two factories build cards without JSON parsing: one for a
 * leaderboard ad and one from a domain Data response.
 */
package com.britezo.ovia.timeline.datasource

import com.britezo.ovia.data.model.video.VideoPlayMilestones
import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.squareup.moshi.Json

/**
 * Properties with a leading underscore hold raw payload values and are meant to be read through
 * the title, isCtaButtonAnimated and isCtaButtonHidden getters below, which apply the type checks
 * and the 1-means-true rule.
 */
data class TimelineModel(
    val id: Int? = -1,
    @Json(name = "metatype")
    val metaType: Int? = -1,
    val type: Int = -1,
    @Json(name = "subtype")
    val subtypeObject: Any? = null,
    @Json(name = "datetime")
    val dateTime: String? = "",
    val text: String? = "",
    @Json(name = "textlink")
    val textLink: String? = "",
    @Json(name = "textlink_content_desc")
    val textLinkContentDesc: String? = "",
    @Json(name = "title")
    val _title: Any? = "",
    val icon: String? = "",
    val button1: String? = "",
    val button2: String? = "",
    val url: String? = "",
    val color: String? = "",
    val timestamp: String? = "",
    val subtitle: String = "",
    val image: String? = "",
    val image2: String? = "",
    @Json(name = "image_content_desc")
    val imageContentDesc: String? = null,
    val title2: String? = "",
    val subtitle2: String? = "",
    val category: String? = "",
    @Json(name = "child_id")
    val childId: Int? = -1,
    @Json(name = "hidepid1")
    val hidePid1: Int? = -1,
    @Json(name = "hidepid2")
    val hidePid2: Int? = -1,
    @Json(name = "disclosure_actions")
    val disclosureActions: List<CardAction>? = emptyList(),
    @Json(name = "actions")
    val cardActions: List<CardAction>? = emptyList(),
    @Json(name = "value")
    val valueObject: Any? = null,
    @Json(name = "alternative_value")
    val alternativeValue: Any? = null,
    @Json(name = "button1_url")
    val button1Url: String? = "",
    @Json(name = "button2_url")
    val button2Url: String? = "",
    @Json(name = "sharemsg")
    val shareMessage: String? = "",
    val sponsorName: String? = "",
    @Json(name = "video")
    val videoUrl: String? = "",
    @Json(name = "video_series")
    val videoSeries: String? = "",
    @Json(name = "video_autoplay")
    val videoAutoPlay: Boolean? = false,
    @Json(name = "author_image")
    val authorImage: String? = "",
    @Json(name = "author_name")
    val authorName: String? = "",
    @Json(name = "author_prefix")
    val authorPrefix: String? = "",
    @Json(name = "video_play_milestones")
    val videoPlayMilestones: VideoPlayMilestones? = null,
    @Json(name = "visibility_tracking")
    val visibilityTracking: List<String>? = emptyList(),
    @Json(name = "isCTAAnimated")
    val _isCtaButtonAnimated: Int? = -1,
    @Json(name = "isCTAHidden")
    val _isCtaButtonHidden: Int? = -1,
    @Json(name = "ad_type")
    val adType: String? = "",
    @Json(name = "ad_icon")
    val adIcon: String? = "",
    @Json(name = "ad_color")
    val adColor: String? = "",
    @Json(name = "display")
    val displayItems: List<TimelineDisplayModel>? = emptyList(),
    @Json(name = "media")
    val mediaItems: List<TimelineMediaItem>? = emptyList(),
    @Json(name = "partner")
    val partners: List<PartnerInfo>? = emptyList(),
    @Json(name = "tracking")
    val trackingItems: List<TrackingItem>? = emptyList(),
    @Json(name = "ad_unit")
    val adUnit: String? = "",
    @Json(name = "color_category")
    val colorCategory: TimelineColorCategory? = null
) {

    // Returns _title only when it is a String. A number, an object, or null gives "", so callers
    // never need a null check. It has no backing field and is marked ignored for Moshi.
    @Json(ignore = true)
    val title: String
        get() = (_title as? String) ?: ""

    // True only when the raw value is exactly 1. The default -1, null, 0 or any other number all
    // give false.
    val isCtaButtonAnimated
        get() = _isCtaButtonAnimated == 1

    // Follows the same rule as isCtaButtonAnimated: only a raw value of 1 hides the button.
    val isCtaButtonHidden
        get() = _isCtaButtonHidden == 1

    companion object {
        /**
         * Sets metaType to 2102 and copies buttonUrl into both url and button2Url. The button text
         * goes into button2, so button1 stays empty. The title is stored in _title, so the title
         * getter returns it unchanged.
         */
        fun createForLeaderboardAd(
            image: String,
            subtitle: String,
            buttonText: String,
            buttonUrl: String,
            icon: String,
            color: String,
            title: String,
            font: String,
            timestamp: String,
            dateTime: String,
            id: Int
        ) = TimelineModel(
            id = id,
            metaType = 2102,
            dateTime = dateTime,
            _title = title,
            icon = icon,
            button2 = buttonText,
            url = buttonUrl,
            color = color,
            timestamp = timestamp,
            subtitle = subtitle,
            image = image,
            button2Url = buttonUrl
        )

        /**
         * Returns null for a null source. Otherwise it copies ten fields and leaves every other
         * property at its default, so metaType stays -1 and all action and media lists stay empty.
         */
        fun createFromResponseData(source: Data?): TimelineModel? {
            if (source == null) {
                return null
            }
            val type = source.type
            val subtype = source.subtype
            val value = source.value
            val dateTime = source.datetime
            val text = source.text
            val image = source.image
            val timestamp = source.timestamp
            val id = source.id
            val category = source.category
            val url = source.url
            // subtype and value go in unchanged as Any?, so readers of subtypeObject and
            // valueObject must check their runtime type themselves.
            return TimelineModel(
                id = id,
                type = type,
                subtypeObject = subtype,
                dateTime = dateTime,
                text = text,
                url = url,
                timestamp = timestamp,
                image = image,
                category = category,
                valueObject = value
            )
        }
    }
}
