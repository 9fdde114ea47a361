package com.dordevan.branding.theme.icons

import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Icons named by the server: the code point in a name's last four hex digits picks the icon, and a
 * code point with no icon falls back to the placeholder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconSetTest {
    private val icons = IconSet.INSTANCE.icons

    @Test
    fun nameEndingInACodePointPicksItsIcon() {
        assertEquals(R.drawable.activity_aerobics, icons.getIconResourceByName("icon_e91e"))
        assertEquals(R.drawable.activity_bike, icons.getIconResource(0xE919))
    }

    @Test
    fun unknownOrShortNamesFallBackToThePlaceholder() {
        assertEquals(R.drawable.E03D, icons.getIconResourceByName("icon_0001"))
        assertEquals(R.drawable.E03D, icons.getIconResourceByName("e91e"))
    }
}
