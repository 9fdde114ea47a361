/*
 * Sets a window's status bar color and passes the dark-content flag to the window's insets
 * controller, which is created once and is null when no window is given.
 */
package app.statusbar

import android.view.View
import android.view.Window
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

class SystemBarsController(
    private val view: View,
    private val window: Window?
) : StatusBarStyle {

    private val insetsController = window?.let { WindowCompat.getInsetsController(it, view) }

    override fun applyStatusBarColor(
        color: Color,
        darkContent: Boolean,
        transformColorForLightContent: (Color) -> Color
    ) {
        setLightStatusBars(darkContent)

        window?.let { win ->
            val transformedColor = if (darkContent && insetsController?.b() != true) {
                transformColorForLightContent(color)
            } else {
                color
            }
            win.statusBarColor = transformedColor.toArgb()
        }
    }

    fun setLightStatusBars(isLight: Boolean) {
        insetsController?.d(isLight)
    }
}
