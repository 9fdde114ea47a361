/*
 * Supplies the "rb" ad target under key "c42", with "1"/"2" mapped to "Yes"/"No", resolved through
 * AdTargetUtil.resolveFromList.
 */
package app.ads.targeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Ad target for the "rb" Yes/No value.
 */
class RbAdTargeting : AdTarget {
    /**
     * Unlike the constructor-based targets, these values are fixed getters, and the map is built
     * anew on each read.
     */
    override val adManagerKey: String
        get() = "c42"
    override val name: String
        get() = "rb"
    override val keyValueMap: Map<String, String>
        get() = mapOf("1" to "Yes", "2" to "No")

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveValue(adManagerInfo)
    }

    fun resolveValue(adManagerInfo: AdManagerInfo): String? {
        return AdTarget.AdTargetUtil.resolveFromList(this, adManagerInfo)
    }
}
