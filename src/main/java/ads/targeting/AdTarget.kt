package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

interface AdTarget {
    val name: String
    val keyValueMap: Map<out Any, String>
    val adManagerKey: String

    fun resolve(adManagerInfo: AdManagerInfo): String?

    /**
     * Returns the component at position 0 of the values stored for [adManagerKey], or null if there are none.
     */
    fun resolveFirstValue(adManagerInfo: AdManagerInfo): String? {
        // An absent or empty list both give null, and only the entry at index 0 is read.
        if (adManagerInfo.customTargetData[adManagerKey]?.isNotEmpty() == true) {
            return adManagerInfo.customTargetData[adManagerKey]?.get(0)
        }
        return null
    }

    /**
     * Tries to resolve first value in list of component at 0 position as Key
     * and returns from Map.
     */
    fun resolveFromList(adManagerInfo: AdManagerInfo): String? {
        if (adManagerInfo.customTargetData[adManagerKey]?.isNotEmpty() == true) {
            val key = adManagerInfo.customTargetData[adManagerKey]?.get(0)
            // An empty first entry returns null without a map lookup; a key missing from
            // keyValueMap also gives null.
            if (!key.isNullOrEmpty()) {
                return keyValueMap[key]
            }
        }
        return null
    }

    /**
     * The two resolvers for targets that call them from outside the interface.
     */
    object AdTargetUtil {
        fun resolveFirstValue(target: AdTarget, adManagerInfo: AdManagerInfo): String? =
            target.resolveFirstValue(adManagerInfo)

        fun resolveFromList(target: AdTarget, adManagerInfo: AdManagerInfo): String? =
            target.resolveFromList(adManagerInfo)
    }
}
