/*
 * Holds start and end text, a required first link and an optional second one, each as text, URL
 * and title, plus a country code and nullable phrases.
 */
package app.community.ui

import com.britezo.ovia.data.model.CommunityPhrases

class CommunityCovidPhrases(
    val phrases: CommunityPhrases?,
    val userCountryCode: String,
    val covidTextStart: String,
    val covidTextEnd: String,
    val covidLink1Text: String,
    val covidLink1Url: String,
    val covidLink1Title: String,
    val covidLink2Text: String? = null,
    val covidLink2Url: String? = null,
    val covidLink2Title: String? = null
)
