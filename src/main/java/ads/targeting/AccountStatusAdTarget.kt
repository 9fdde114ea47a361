/*
 * Reports account status as the first raw entry stored under "c94" in the custom target data, or
 * null when that list is missing or empty.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class AccountStatusAdTarget(
    override val adManagerKey: String = "c94",
    override val name: String = "account_status",
    override val keyValueMap: Map<Any, String> = emptyMap()
) : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFirstValue(adManagerInfo)
    }
}
