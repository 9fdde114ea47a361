/*
 * Base for push-allowed targets; subclasses supply adManagerKey, and resolve scans every entry
 * stored under it.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

abstract class PushAllowedTarget : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        val adManagerCustomTargets: List<String>? = adManagerInfo.customTargetData[adManagerKey]
        if (!adManagerCustomTargets.isNullOrEmpty()) {
            // Any entry equal to "2" gives "Yes": ["1","2"] yields "Yes", while ["1"] yields "No".
            return if (adManagerCustomTargets.contains("2")) "Yes" else "No"
        }
        return null
    }

    override val name: String = "push_allowed"

    override val keyValueMap: Map<Any, String>
        get() = emptyMap()

    companion object
}
