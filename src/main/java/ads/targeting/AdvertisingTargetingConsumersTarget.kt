/*
 * Turns the first "c105" entry of the custom target data into a label through keyValueMap.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class AdvertisingTargetingConsumersTarget : AdTarget {

    override val adManagerKey: String
        get() = "c105"

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    /**
     * The map is built afresh on each read because it is a getter: "1" gives "all", "2" "generic
     * only", "3" "none", and any other code or a missing list gives null.
     */
    override val keyValueMap: Map<Any, String>
        get() = mapOf(
            "1" to "all",
            "2" to "generic only",
            "3" to "none"
        )


    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFromList(adManagerInfo)
    }

    override val name: String
        get() = "advertising_targeting_consumers"
}
