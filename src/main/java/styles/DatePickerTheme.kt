package styles

import com.britezo.pregnancy.R

/**
 * The theme that HpeInterstitialActivity always applies (its setTheme overrides). The first
 * commit's style behind this name is not known: the app's theme without an action bar, as the
 * manifest gives the other interstitials. (R.style.THEME, the date picker's calendar overlay, is no
 * activity theme.)
 */
object DatePickerTheme {
    val THEME: Int get() = R.style.Theme_Pregnancy_NoActionBar
}
