package pregnancytargeting

import ads.targeting.AdTarget
import com.britezo.ovia.model.ads.AdManagerInfo

/**
 * Ad target "ttc" (trying to conceive): the first value the ad configuration holds under its key,
 * unmapped.
 */
class TtcAdTarget(
    override val adManagerKey: String = "ttc",
    override val name: String = "ttc",
    override val keyValueMap: Map<String, String> = emptyMap(),
) : AdTarget {
    override fun resolve(adManagerInfo: AdManagerInfo): String? = resolveFirstValue(adManagerInfo)
}
