package analytics2

import org.junit.Assert.assertEquals
import org.junit.Test

class EventNameSanitizerTest {

    @Test
    fun sanitizeDropsPunctuationAndAbbreviatesNamesOfMaxLength() {
        val sanitizer = EventNameSanitizer(14)
        assertEquals("TapHere", sanitizer.sanitize("Tap-Here!"))
        // exactly 14 characters: abbreviated although it already fits
        assertEquals("HlthCat_abcd", sanitizer.sanitize("HealthCat_abcd"))
        // still too long after abbreviating: underscores go, then a hard cut
        assertEquals("PDRslts_abcdefghij".replace("_", "").take(14), sanitizer.sanitize("ProviderDirectoryResults_abcdefghij"))
    }
}
