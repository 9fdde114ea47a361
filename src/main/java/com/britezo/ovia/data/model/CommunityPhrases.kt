package com.britezo.ovia.data.model

/**
 * The community banner texts that AppPreferences keeps as JSON under "CommunityBannerPhrases".
 */
class CommunityPhrases(
    val phrases: Map<String, String> = emptyMap(),
)
