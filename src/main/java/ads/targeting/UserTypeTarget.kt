package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo
import com.britezo.ovia.model.ads.UserType
import util.PairFactory

class UserTypeTarget : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        // Looks up adManagerInfo.userType directly rather than customTargetData, hence the empty
        // adManagerKey; an unlisted type yields null.
        return keyValueMap[adManagerInfo.userType]
    }

    override val name: String
        get() = "ut"

    override val adManagerKey: String
        get() = ""

    override val keyValueMap: Map<Any, String>
        get() = mapOf(
            PairFactory.pair(UserType.CONSUMER, "consumer"),
            PairFactory.pair(UserType.ENTERPRISE, "enterprise"),
            PairFactory.pair(UserType.LOGGED_OUT, "notLoggedIn")
        )
}
