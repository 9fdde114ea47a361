/*
 * Translates the first "c1" entry of the custom target data through keyValueMap into the user_age
 * value.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class UserAgeTarget : AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveDefault(adManagerInfo)
    }

    private fun resolveDefault(adManagerInfo: AdManagerInfo): String? {
        return resolveFromList(adManagerInfo)
    }

    override val name: String
        get() = "user_age"

    override val adManagerKey: String
        get() = "c1"

    /**
     * Codes "1" to "5" shift up by one ("3" gives "4"), and "6", "7" and "8" all collapse to "1";
     * any other code gives null.
     */
    override val keyValueMap: Map<Any, String>
        get() = mapOf(
            "1" to "2",
            "2" to "3",
            "3" to "4",
            "4" to "5",
            "5" to "6",
            "6" to "1",
            "7" to "1",
            "8" to "1"
        )
}
