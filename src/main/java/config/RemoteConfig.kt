package config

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
}
