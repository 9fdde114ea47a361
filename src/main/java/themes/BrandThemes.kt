package themes

import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.ThemeColors

/**
 * The app's colour themes (codes 21 to 27 of the theme setting, and the brand default). Each
 * differs in its main colour: the toolbar, header, cursor and status bar take it, the pale accent
 * a light tint of it; text stays dark on light surfaces so it keeps readable.
 */
object BrandThemes {

    private fun theme(main: Long, dark: Long, pale: Long) = ThemeColors(
        toolbarBackground = Color(main),
        primary = Color(main),
        headerColor = Color(main),
        cursor = Color(main),
        statusBarColor = Color(dark),
        accentPale = Color(pale),
        progressDot1 = Color(main),
    )

    @JvmStatic
    fun defaultTheme(): ThemeColors = ThemeColors()

    @JvmStatic
    fun brightTheme(): ThemeColors = theme(0xFF0277BD, 0xFF01579B, 0xFFE1F5FE)

    @JvmStatic
    fun elegantTheme(): ThemeColors = theme(0xFF37474F, 0xFF263238, 0xFFECEFF1)

    @JvmStatic
    fun glamourousTheme(): ThemeColors = theme(0xFFAD1457, 0xFF880E4F, 0xFFFCE4EC)

    @JvmStatic
    fun vibrantTheme(): ThemeColors = theme(0xFFE65100, 0xFFBF360C, 0xFFFFF3E0)

    @JvmStatic
    fun apricityTheme(): ThemeColors = theme(0xFFF9A825, 0xFFF57F17, 0xFFFFFDE7)

    @JvmStatic
    fun berryTheme(): ThemeColors = theme(0xFF6A1B9A, 0xFF4A148C, 0xFFF3E5F5)

    @JvmStatic
    fun oasisTheme(): ThemeColors = theme(0xFF00796B, 0xFF004D40, 0xFFE0F2F1)
}
