package time

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/**
 * The app's texts exist in English only (src/main/res/values), so English is the one supported
 * language; any other device language falls back to en_US.
 */
object LocaleUtils {

    private val FALLBACK: Locale = Locale.US
    private val SUPPORTED_LANGUAGES = setOf("en")

    @JvmStatic
    fun isSupportedLocale(locale: Locale): Boolean = locale.language in SUPPORTED_LANGUAGES

    /** The first supported locale of the list, or en_US when none is supported. */
    @JvmStatic
    fun primaryLocale(locales: LocaleList): Locale {
        for (i in 0 until locales.size()) {
            val locale = locales[i]
            if (isSupportedLocale(locale)) return locale
        }
        return FALLBACK
    }

    @JvmStatic
    fun toLanguageTag(locale: Locale): String = locale.toLanguageTag()

    /**
     * Returns a context whose resources use [primaryLocale]; the given context is returned as it
     * is when its first locale already is that one.
     */
    @JvmStatic
    fun wrapContext(base: Context): Context {
        val locales = base.resources.configuration.locales
        val primary = primaryLocale(locales)
        if (!locales.isEmpty && locales[0] == primary) return base
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(primary)
        return base.createConfigurationContext(configuration)
    }
}
