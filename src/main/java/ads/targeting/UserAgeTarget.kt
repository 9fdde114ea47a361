package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo
import util.PairFactory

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
     * Codes shift by one: "1" to "5" become "2" to "6", while "6", "7" and "8" all become "1".
     * Rebuilt on every access.
     */
    override val keyValueMap: Map<Any, String>
        get() = mapOf(
            PairFactory.pair("1", "2"),
            PairFactory.pair("2", "3"),
            PairFactory.pair("3", "4"),
            PairFactory.pair("4", "5"),
            PairFactory.pair("5", "6"),
            PairFactory.pair("6", "1"),
            PairFactory.pair("7", "1"),
            PairFactory.pair("8", "1")
        )
}
