/*
 * Maps the info's userType straight to "consumer", "enterprise" or "notLoggedIn" without reading
 * custom target data, so adManagerKey is empty.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo
import com.britezo.ovia.model.ads.UserType

class UserTypeTarget : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        // A user type absent from the map yields null.
        return keyValueMap[adManagerInfo.userType]
    }

    override val name: String
        get() = "ut"

    override val adManagerKey: String
        get() = ""

    override val keyValueMap: Map<Any, String>
        get() = mapOf(
            UserType.CONSUMER to "consumer",
            UserType.ENTERPRISE to "enterprise",
            UserType.LOGGED_OUT to "notLoggedIn"
        )
}
