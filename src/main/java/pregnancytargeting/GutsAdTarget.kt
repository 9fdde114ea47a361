package pregnancytargeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Ad target "guts": the first value the ad configuration holds under its key, unmapped.
 */
class GutsAdTarget(
    override val adManagerKey: String = "guts",
    override val name: String = "guts",
    override val keyValueMap: Map<String, String> = emptyMap(),
) : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? = resolveFirstValue(adManagerInfo)
}
