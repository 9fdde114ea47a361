/*
 * Reports "Yes" or "No" from the constructor flag alone; the ad manager info is ignored, so
 * adManagerKey and keyValueMap stay empty.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class PersonalizedAdsOptInTarget(private val enabled: Boolean) : AdTarget {
    override val name = "personalized_ads_optIn"
    override val adManagerKey = ""
    override val keyValueMap: Map<Any, String> = emptyMap()

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return if (enabled) "Yes" else "No"
    }
}
