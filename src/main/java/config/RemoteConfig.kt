package config

import com.britezo.ovia.data.model.firebase.HpeInterstitialConfig
import com.britezo.ovia.data.model.firebase.HpeInterstitialConfigJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Remote configuration values (the Firebase Remote Config SDK is not part of this build): the
 * values are the in-app defaults, and [fetch] records that a refresh was asked for.
 */
class RemoteConfig(defaults: Map<String, String> = emptyMap()) {

    private val values = HashMap(defaults)

    @Volatile
    var fetchCount: Int = 0
        private set

    fun fetch() {
        fetchCount++
    }

    fun getValue(key: String): String = values[key] ?: ""

    val isHpeEnabled: Boolean get() = getValue("hpe_enabled").toBoolean()

    val careTeamImageUrl: String get() = getValue("care_team_image_url")

    /** The clinic visit screener's questions: a JSON array of strings (empty when unset). */
    fun getCovidScreenerQuestions(): String = getValue("covid_screener_questions")

    /**
     * The timeline's health plan interstitial (HpeInterstitial): its settings are one JSON value
     * (HpeInterstitialConfig); a missing value gives an interval of -1, which turns it off.
     */
    private val hpeInterstitialConfig: HpeInterstitialConfig
        get() = getValue("hpe_interstitial_config").takeIf { it.isNotEmpty() }
            ?.let { HpeInterstitialConfigJsonAdapter(Moshi.Builder().build()).fromJson(it) }
            ?: HpeInterstitialConfig()

    fun hpeInterstitialInterval(): Int = hpeInterstitialConfig.displayInterval

    fun hpeInterstitialIds(): List<Int> = hpeInterstitialConfig.interstitialOrder

    /** The older welcome carousel shows one slide instead of four. */
    fun isWelcomeCarouselHidden(): Boolean = getValue("welcome_carousel_hidden").toBoolean()

    /** A signed-in user goes from the older welcome screen straight to the main screen. */
    fun isSkipLoginEnabled(): Boolean = getValue("skip_login_enabled").toBoolean()

    /** Whether the More menu row of this title shows the "new" badge: the titles are listed, comma-separated. */
    fun isNewMenuItem(title: String): Boolean =
        getValue("new_menu_items").split(',').any { it.trim() == title }

    /** The More menu option that remote config switches on. */
    fun isMenuOptionEnabled(): Boolean = getValue("menu_option_enabled").toBoolean()
}
