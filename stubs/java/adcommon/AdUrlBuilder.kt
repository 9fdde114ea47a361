// Stand-in for the ads SDK's text-ad builder (the ads SDK is not part of this build): no ad text is
// built, so callers get null.
package adcommon

import com.britezo.ovia.model.ads.AdManagerInfo

object AdUrlBuilder {
    @JvmStatic
    fun build(config: AdManagerInfo, isSingle: Boolean, astrologyId: String?): String? = null
}
