package themes

import androidx.compose.ui.graphics.Color
import com.dordevan.branding.theme.ThemeColors

/**
 * The color themes a user can pick for the app (settings codes 21 to 27) and the default one.
 * Each theme sets its main color on the toolbar, the headers, the accents and the progress dots;
 * texts and backgrounds keep the readable defaults of ThemeColors.
 */
object BrandThemes {

    private fun theme(main: Long, dark: Long, pale: Long, dots: List<Long>): ThemeColors = ThemeColors(
        toolbarBackground = Color(main),
        primary = Color(main),
        headerColor = Color(main),
        cursor = Color(main),
        accentPale = Color(pale),
        statusBarColor = Color(dark),
        progressDot1 = Color(dots[0]),
        progressDot2 = Color(dots[1]),
        progressDot3 = Color(dots[2]),
        progressDot4 = Color(dots[3]),
    )

    @JvmStatic
    fun defaultTheme() = theme(0xFF6A1B9A, 0xFF4A148C, 0xFFF3E5F5, listOf(0xFF6A1B9A, 0xFF8E24AA, 0xFFAB47BC, 0xFFCE93D8))

    @JvmStatic
    fun brightTheme() = theme(0xFFEF6C00, 0xFFE65100, 0xFFFFF3E0, listOf(0xFFEF6C00, 0xFFFB8C00, 0xFFFFA726, 0xFFFFCC80))

    @JvmStatic
    fun elegantTheme() = theme(0xFF283593, 0xFF1A237E, 0xFFE8EAF6, listOf(0xFF283593, 0xFF3949AB, 0xFF5C6BC0, 0xFF9FA8DA))

    @JvmStatic
    fun glamourousTheme() = theme(0xFFC2185B, 0xFF880E4F, 0xFFFCE4EC, listOf(0xFFC2185B, 0xFFD81B60, 0xFFEC407A, 0xFFF48FB1))

    @JvmStatic
    fun vibrantTheme() = theme(0xFF00838F, 0xFF006064, 0xFFE0F7FA, listOf(0xFF00838F, 0xFF00ACC1, 0xFF26C6DA, 0xFF80DEEA))

    @JvmStatic
    fun apricityTheme() = theme(0xFFF9A825, 0xFFF57F17, 0xFFFFFDE7, listOf(0xFFF9A825, 0xFFFBC02D, 0xFFFDD835, 0xFFFFF59D))

    @JvmStatic
    fun berryTheme() = theme(0xFF8E24AA, 0xFF6A1B9A, 0xFFF3E5F5, listOf(0xFF8E24AA, 0xFFAB47BC, 0xFFBA68C8, 0xFFE1BEE7))

    @JvmStatic
    fun oasisTheme() = theme(0xFF2E7D32, 0xFF1B5E20, 0xFFE8F5E9, listOf(0xFF2E7D32, 0xFF43A047, 0xFF66BB6A, 0xFFA5D6A7))
}
