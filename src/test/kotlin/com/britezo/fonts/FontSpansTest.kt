/*
 * Checks that FontSpans.styled draws the icon resource's text in the icon font. Every
 * metric-affecting span over the first character is applied to a fresh TextPaint, which must end
 * up with Font.ICONS' typeface.
 */
package com.britezo.fonts

import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FontSpansTest {

    @Test
    fun theIconIsDrawnInTheIconFont() {
        val context = RuntimeEnvironment.getApplication()
        val text = FontSpans.styled(R.string.error_icon, Font.ICONS, "Enter your first name", context, Font.SEMI_BOLD) as Spanned
        val paint = TextPaint()
        // Only the spans covering the first character are applied, and this is where the icon
        // sits.
        text.getSpans(0, 1, MetricAffectingSpan::class.java).forEach { it.updateDrawState(paint) }
        // Checking for null first keeps the equality from passing when both typefaces are null.
        assertNotNull(Font.ICONS.get(context))
        assertEquals(Font.ICONS.get(context), paint.typeface)
    }
}
