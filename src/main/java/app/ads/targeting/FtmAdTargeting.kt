/*
 * Supplies the "ftm" ad target under key "c30", whose default map pairs "1" with "Yes" and "2"
 * with "No", and resolves it by handing itself to AdTargetUtil.resolveFromList.
 */
package app.ads.targeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Targeting for "Ftm" value.
 */
class FtmAdTargeting(
    override val adManagerKey: String = "c30",
    override val name:String = "ftm",
    override val keyValueMap: Map<String, String> = mapOf("1" to "Yes", "2" to "No"),
    ) :
    AdTarget {

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return resolveValue(adManagerInfo)
    }

    fun resolveValue(adManagerInfo: AdManagerInfo): String? {
        return AdTarget.AdTargetUtil.resolveFromList(this, adManagerInfo)
    }
}
