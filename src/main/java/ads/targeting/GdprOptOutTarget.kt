package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Reports "No" when the user has opted out and "Yes" otherwise.
 */
class GdprOptOutTarget(private val optedOut: Boolean) : AdTarget {
    override val name = "is_GDPR"
    override val adManagerKey = ""
    override val keyValueMap: Map<Any, String> = emptyMap()

    /**
     * adManagerInfo is ignored and the result depends only on optedOut, so it is never null.
     */
    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return if (optedOut) "No" else "Yes"
    }
}
