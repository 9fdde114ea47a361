/*
 * Renders BrandedTheme with a chosen palette inside a real activity and checks that content
 * composed under it reads that same palette back through BrandedThemeValues.colors.
 */
package com.dordevan.branding.theme

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import themes.BrandThemes

/**
 * The colour theme handed to BrandedTheme is the one the views inside it read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BrandedThemeTest {
    @Test
    fun viewsReadThePickedThemeColors() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val picked = BrandThemes.vibrantTheme()
        var seen: ThemeColors? = null
        activity.setContent {
            BrandedTheme(themeColors = picked) { seen = BrandedThemeValues.colors }
        }
        // Idling the main looper lets the pending composition run, so seen is set before the
        // asserts and the !! below does not throw.
        ShadowLooper.idleMainLooper()
        assertEquals(picked.primary, seen!!.primary)
        assertEquals(picked.statusBarColor, seen!!.statusBarColor)
    }
}
