/*
 * Holds ad configuration decoded from JSON by Moshi and answers lookups for ad unit IDs and
 * targeting values. The constructor maps carry the raw data, and the body properties read from
 * them once, when the object is built. Lookups on missing keys return an empty string or false
 * instead of null.
 */
package com.britezo.ovia.model.ads

import com.squareup.moshi.JsonClass
import app.util.NullSafeStrings

/**
 * Moshi's generated adapter uses these defaults for fields missing from the JSON. Only constructor
 * parameters take part in equals, hashCode and copy, and copy recomputes every derived property
 * from the new values.
 */
@JsonClass(generateAdapter = true)
data class AdManagerInfo(val customTargetData: Map<String, List<String>> = emptyMap(),
                         val videoPreRollAdUnitSizes: List<String> = emptyList(),
                         val userType: UserType = UserType.LOGGED_OUT,
                         val usState: String = "",
                         val checklistAds: Map<Int, Map<String, String>> = emptyMap(),
                         val stringValues: Map<String, String> = mutableMapOf()) {

    val isEnterpriseUser: Boolean
        get() = userType == UserType.ENTERPRISE

    /**
     * Returns false both when the key is absent and when its list lacks the value, so {"age":
     * ["1", "2"]} gives true for ("age", "2") and false for ("age", "3") or ("zone", "2").
     */
    fun containsSpecificTargetData(key: String, valueInList: String) = customTargetData[key]?.contains(valueInList) ?: false

    /**
     * This is a two-level lookup in which both the checklist ID and the ad key must exist. With
     * {5: {"checklist_ad_unit": "x"}}, ID 5 gives "x", and ID 7 gives "".
     */
    fun getChecklistHeaderAd(checklistId: Int) = checklistAds[checklistId]?.get(CHECKLIST_HEADER_AD_UNIT) ?: ""

    fun getChecklistMoreMenuAd(checklistId: Int) = checklistAds[checklistId]?.get(CHECKLIST_MORE_MENU_AD_UNIT) ?: ""

    /**
     * Body initializers run after the constructor properties are set, so stringValues is already
     * filled here. The value is fixed for the object's lifetime.
     */
    val leaderboardAdUnit: String = getStringValue(LEADERBOARD_AD_UNIT)

    val publisherProvidedId: String = getStringValue(PUBLISHER_PROVIDED_ID)

    val userCriteriaQueryString: String = getStringValue(USER_CRITERIA_QUERY_STRING)

    val popUpAdUnit: String = getStringValue(POP_UP_AD_UNIT)

    val videoPreRollAdUnit: String = getStringValue(VIDEO_PRE_ROLL_AD_UNIT)

    val ralriMexIntroAdUnit: String = getStringValue(BABY_NAMES_INTRO_CARD_AD_UNIT)

    val ralriMexHeaderAdUnit: String = getStringValue(BABY_NAMES_HEADER_AD_UNIT)

    val dlpHeaderAdUnit: String = getStringValue(DLP_HEADER_AD_UNIT)

    val inTheWombAdUnit: String = getStringValue(IN_THE_WOMB_AD_UNIT)

    val communityBannerAdUnit: String = getStringValue(COMMUNITY_BANNER_AD_UNIT)

    val milestoneChecklistAdUnit: String = getStringValue(MILESTONE_CHECKLIST_AD_UNIT)

    val pregnancyBumpTrackerAdUnit: String = getStringValue(PREGNANCY_BUMP_TRACKER_AD_UNIT)

    val ralriMexInterstitialAdUnit: String = getStringValue(BABY_NAMES_INTERSTITIAL)

    val pregnancyByWeekAdUnit: String = getStringValue(PREGNANCY_BY_WEEK_AD_UNIT)

    fun getStringValue(key: String) = stringValues[key] ?: ""

    /**
     * This holds only the first value listed under the key, or "" when the key is absent.
     */
    val surveyGizmoId: String = customTargetData[SURVEY_GIZMO_ID]?.let {
        it[0]
    } ?: ""

    /**
     * This passes the first value under USER_ID, or null when the key is absent, to
     * NullSafeStrings.
     */
    val userId: String = NullSafeStrings.toStringOrEmpty(customTargetData[USER_ID]?.get(0))

    companion object {

        // These are the keys read from customTargetData, stringValues or the inner checklist maps.
        const val USER_ID = "userid"
        const val SURVEY_GIZMO_ID = "survey_gizmo_id"
        const val LEADERBOARD_AD_UNIT = "leaderboard_ad_unit"
        const val PUBLISHER_PROVIDED_ID = "ppid"
        const val CHECKLIST_HEADER_AD_UNIT = "checklist_ad_unit"
        const val CHECKLIST_MORE_MENU_AD_UNIT = "checklist_menu_item_ad_unit"
        const val NON_PERSONALIZED_ADS = "non_personalized_ads"
        const val USER_CRITERIA_QUERY_STRING = "user_criteria_query_string"
        const val POP_UP_AD_UNIT = "pop_up_ad_unit"
        const val VIDEO_PRE_ROLL_AD_UNIT = "video_preroll_ad_unit"
        const val BABY_NAMES_INTRO_CARD_AD_UNIT = "ralrimex_intro_card_ad_unit"
        const val BABY_NAMES_HEADER_AD_UNIT = "ralrimex_header_ad_unit"
        const val DLP_HEADER_AD_UNIT = "dlp_header_ad_unit"
        const val DLP_SECTION_AD_UNIT = "dlp_section_ad_unit"
        const val IN_THE_WOMB_AD_UNIT = "in_the_womb_banner_ad_unit"
        const val COMMUNITY_BANNER_AD_UNIT = "community_banner_ad_unit"
        const val MILESTONE_CHECKLIST_AD_UNIT = "parenting_milestone_list_ad_unit"
        const val MILESTONE_CHECKLIST_MIDSTREAM_AD_UNIT = "parenting_milestone_mid_stream_ad_unit"
        const val PREGNANCY_BUMP_TRACKER_AD_UNIT = "pregnancy_bump_tracker_banner_ad_unit"
        const val BABY_NAMES_INTERSTITIAL = "ralrimex_interstitial_ad_unit"
        const val PREGNANCY_BY_WEEK_AD_UNIT = "pregnancy_by_week_ad_unit"
    }
}
