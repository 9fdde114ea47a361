package config

/**
 * The brand's display choices that screens read. The app is built for one brand, the pregnancy
 * app, whose descriptions use the primary text colour rather than the alternate one.
 */
class BrandConfig private constructor(private val alternateTextColor: Boolean) {

    fun useAlternateTextColor(): Boolean = alternateTextColor

    companion object {
        private val pregnancy = BrandConfig(alternateTextColor = false)

        @JvmStatic
        fun instance(): BrandConfig = pregnancy
    }
}
