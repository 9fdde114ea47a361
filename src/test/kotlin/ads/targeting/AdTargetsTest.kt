/*
 * Checks that ad targets turn the server's custom targeting codes into the value sent with an ad
 * request. Each target reads one key of AdManagerInfo's customTargetData and maps the codes found
 * there. It gives null when the key is missing, has no codes or holds an unmapped code.
 */
package ads.targeting

import app.ads.targeting.FtmAdTargeting
import app.ads.targeting.UtrAdTargeting
import com.britezo.ovia.model.ads.AdManagerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AdTargetsTest {

    private fun info(vararg data: Pair<String, List<String>>) = AdManagerInfo(customTargetData = mapOf(*data))

    @Test
    fun targetsMapTheServerCodesOfTheirKey() {
        val ages = UserAgeTarget()
        assertEquals("2", ages.resolve(info("c1" to listOf("1", "5"))))
        assertEquals("1", ages.resolve(info("c1" to listOf("7"))))
        assertNull(ages.resolve(info("c1" to listOf("9"))))
        assertNull(ages.resolve(info("c1" to emptyList())))
        assertNull(ages.resolve(info()))

        // resolved through AdTarget.AdTargetUtil
        assertEquals("No", FtmAdTargeting().resolve(info("c30" to listOf("2"))))
        // With the same code, the answer depends on the enabled flag the target is built with.
        assertEquals("Yes", AdsRemovedTarget(enabled = true).resolve(info("c27" to listOf("2"))))
        assertEquals("No", AdsRemovedTarget().resolve(info("c27" to listOf("2"))))
    }

    @Test
    fun trimesterComesFromThePregnancyWeek() {
        val utr = UtrAdTargeting()
        // The edges shown: 13 still gives 1 while 14 gives 2, and 43 gives 3. Yet 44 gives nothing
        // and 50 gives 4, so the mapping is not one continuous range.
        assertEquals("1", utr.resolve(info("c25" to listOf("13"))))
        assertEquals("2", utr.resolve(info("c25" to listOf("14"))))
        assertEquals("3", utr.resolve(info("c25" to listOf("43"))))
        assertEquals("4", utr.resolve(info("c25" to listOf("50"))))
        assertNull(utr.resolve(info("c25" to listOf("44"))))
        assertNull(utr.resolve(info()))
    }
}
