/*
 * Checks TrimesterText's title and label helpers against the app's string resources, read through
 * the Robolectric application context.
 */
package app.trimester

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The trimester the timeline header reads out: titles filled with the number, labels by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TrimesterTextTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun titleCarriesTheNumberAndUnknownValuesUseTheDefault() {
        // Titles take ordinal forms: 1 gives "1st trimester" and 3 gives "3rd trimester".
        assertEquals("1st trimester", TrimesterText.formatTrimesterTitle(1, context))
        assertEquals("3rd trimester", TrimesterText.formatTrimesterTitle(3, context))
        // A number with no ordinal form, such as 0, falls back to the "Trimester 0" pattern.
        assertEquals("Trimester 0", TrimesterText.formatTrimesterTitle(0, context))
    }

    @Test
    fun labelTreatsAnythingPastTheSecondAsTheThird() {
        assertEquals("Second trimester", TrimesterText.getTrimesterLabel(2, context))
        // A value past three, such as 4, still gets the third trimester's label.
        assertEquals("Third trimester", TrimesterText.getTrimesterLabel(4, context))
    }
}
