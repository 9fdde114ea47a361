/*
 * Supplies the "days_brped_p" ad target under Ad Manager key "c96", with an empty value map by
 * default, and resolves it through the shared AdTarget.AdTargetUtil helper.
 */
package app.ads.targeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Ad target reporting the first value stored for its key.
 */
class BrpedAdTargeting(
    override val adManagerKey: String = "c96",
    override val name: String = "days_brped_p",
    override val keyValueMap: Map<String, String> = emptyMap(),
    ) :
    AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveValue(adManagerInfo)
    }

    /**
     * Passes this instance, with any key or map given to the constructor, along with the info.
     */
    fun resolveValue(adManagerInfo: AdManagerInfo): String? {
        return AdTarget.AdTargetUtil.resolveFirstValue(this, adManagerInfo)
    }
}
