package com.dordevan.branding.theme

import androidx.compose.ui.text.buildAnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Links in themed text: a tap on the link text hands its uri to the click handler, a tap on the
 * text after it hands nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThemeLinksTest {
    @Test
    fun onlyTheLinkTextCarriesTheUri() {
        val uri = "https://example.com/terms"
        val text = buildAnnotatedString {
            append("Read the ")
            appendLink("terms", uri)
            append(" today")
        }
        var clicked: Any? = null
        text.handleLinkClick(uri = uri, offset = text.indexOf("terms") + 1) { clicked = it }
        assertEquals(uri, clicked)

        clicked = null
        text.handleLinkClick(offset = text.indexOf("today")) { clicked = it }
        assertNull(clicked)
    }
}
