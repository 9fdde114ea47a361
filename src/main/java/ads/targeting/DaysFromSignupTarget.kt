/*
 * Base for days-from-signup targets: subclasses supply adManagerKey, and resolve returns the first
 * raw entry stored under it, or null when absent or empty.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

abstract class DaysFromSignupTarget : AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    override val keyValueMap: Map<Any, String> = emptyMap()

    override val name: String
        get() = "days_from_signup"

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFirstValue(adManagerInfo)
    }
}
