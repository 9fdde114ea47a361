/*
 * Reports "Yes" or "No" from the constructor's screen reader flag alone; the ad manager info is
 * never read.
 */
package ads.targeting

import com.britezo.ovia.model.ads.AdManagerInfo

class ScreenReaderTarget(private val screenReaderEnabled: Boolean) : AdTarget {
    override val name = "is_screen_reader_enabled"
    override val adManagerKey = ""
    override val keyValueMap: Map<Any, String> = emptyMap()

    override fun resolve(adManagerInfo: AdManagerInfo): String? {
        return if (screenReaderEnabled) "Yes" else "No"
    }
}
