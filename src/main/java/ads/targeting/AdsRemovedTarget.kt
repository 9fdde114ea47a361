/*
 * Resolves the ads-removed value by mapping the first "c27" entry through keyValueMap ("1" to
 * "Yes", "2" to "No").
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class AdsRemovedTarget(
    override val adManagerKey: String = "c27",
    override val name: String = "rm",
    override val keyValueMap: Map<Any, String> = mapOf(
        "1" to "Yes",
        "2" to "No"
    ),
    private val enabled: Boolean = false
) : AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        // Enabled short-circuits to "Yes" without reading the data; an unmapped code or a missing
        // list gives null.
        return if (enabled) "Yes" else resolveDefault(adManagerInfo)
    }

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFromList(adManagerInfo)
    }

    companion object {
        const val LIMIT = 8
    }
}
