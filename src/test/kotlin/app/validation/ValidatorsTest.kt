/*
 * Exercises the form validators. Each validate call returns a boolean, and on failure it leaves
 * errorCode (a string resource id) or errorMessage describing that failure, so each error is
 * asserted right after the failing call.
 */
package app.validation

import com.britezo.pregnancy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ValidatorsTest {

    private val resources get() = org.robolectric.RuntimeEnvironment.getApplication().resources

    @Test
    fun emailNeedsAtAndDomain() {
        val v = EmailValidator("bad")
        assertTrue(v.validate("jane.doe@example.com"))
        assertFalse(v.validate("jane.doe@"))
        assertFalse(v.validate(""))
        // Null input fails like an empty string instead of throwing.
        assertFalse(v.validate(null))
    }

    @Test
    fun birthDateChecksFormatThenAgeThenYear() {
        val f = DateTimeFormatter.ofPattern("MM/dd/yyyy")
        val v = DateValidator()
        assertFalse(v.validate("13/45/2000"))
        assertEquals(R.string.invalidDate, v.errorCode)
        assertFalse(v.validate(LocalDate.now().minusYears(12).format(f)))
        assertEquals(R.string.underMinimumAge, v.errorCode)
        assertFalse(v.validate("06/15/1900"))
        assertEquals(R.string.dateBeforeMinimumYear, v.errorCode)
        assertTrue(v.validate(LocalDate.now().minusYears(30).format(f)))
    }

    @Test
    fun postalCodeFollowsCountry() {
        // The country code is matched without regard to case: "us" selects the US rules, and the
        // ZIP+4 form passes.
        val us = PostalCodeValidator(countryCode = "us")
        assertTrue(us.validate("12345-6789"))
        assertFalse(us.validate("1234"))
        assertEquals(R.string.invalidPostalCodeUs, us.errorCode)
        val ca = PostalCodeValidator(countryCode = "CA")
        assertTrue(ca.validate("K1A 0B1"))
        // The Canadian pattern requires capital letters, so the lower-case code fails.
        assertFalse(ca.validate("k1a 0b1"))
        assertEquals(R.string.invalidPostalCodeCa, ca.errorCode)
        // Empty input passes only when allowEmpty is set.
        assertTrue(PostalCodeValidator(countryCode = "GB", allowEmpty = true).validate(""))
        assertFalse(PostalCodeValidator(countryCode = "GB").validate(""))
    }

    @Test
    fun rangeClampsAndTellsBounds() {
        val ints = RangeValidator(resources, -5, 10)
        assertFalse(ints.validate("-1"))
        // Without decimal = true only whole numbers pass, so "2.5" fails here but passes in the
        // next validator.
        assertFalse(ints.validate("2.5"))
        assertTrue(ints.validate("10"))
        assertTrue(RangeValidator(resources, 0, 10, decimal = true).validate("2.5"))
        assertEquals("Please enter a value between 0 and 10", ints.errorMessage)
        val max = MaxLengthValidator(resources, 3)
        assertFalse(max.validate("abcd"))
        assertEquals("Please enter no more than 3 characters", max.errorMessage)
    }

    @Test
    fun phoneTellsTooShortApart() {
        // The second message is used when the input is too short. "555-12" gets it, while "abc"
        // gets the first message.
        val v = PhoneValidator("invalid", "too short")
        assertFalse(v.validate("555-12"))
        assertEquals("too short", v.errorMessage)
        assertFalse(v.validate("abc"))
        assertEquals("invalid", v.errorMessage)
        assertTrue(v.validate("555-123-4567"))
        assertTrue(PhoneValidator("invalid", allowEmpty = true).validate(""))
    }
}
