/*
 * Maps the first "c108" entry of the custom target data to "Yes" for "1" or "No" for "2"; any
 * other code, an empty first entry, or a missing list gives null.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class OviaBlockedTarget(
    override val adManagerKey: String = "c108",
    override val name: String = "is_ovia_blocked",
    override val keyValueMap: Map<Any, String> = mapOf(
        "1" to "Yes",
        "2" to "No"
    )
) : AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFromList(adManagerInfo)
    }
}
