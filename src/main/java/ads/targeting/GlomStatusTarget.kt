/*
 * Returns the first raw entry under the constructor's adManagerKey, "c107" by default, as the
 * glom_status value; keyValueMap is not consulted, and a missing or empty list gives null.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class GlomStatusTarget(
    override val adManagerKey: String = "c107",
    override val keyValueMap: Map<Any, String> = emptyMap()
) : AdTarget {

    override val name: String = "glom_status"

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFirstValue(adManagerInfo)
    }

    companion object {
        const val LIMIT = 8
    }
}
