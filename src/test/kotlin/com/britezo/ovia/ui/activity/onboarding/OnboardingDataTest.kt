/*
 * Checks what sign-up sends for the user's details and consents, and how server values fill the
 * sign-up form. Each test sets fields on a bare OnboardingData, calls createUserDataJson or
 * mapFromServer, and asserts on the result. The JSON maps each property number to an object that
 * is keyed by a date and holds the value. The consent object is present only when the state falls
 * into one of its groups and sensitive-data reporting is on. The age-verification flag appears
 * only for a new minor in an age-gated state.
 */
package com.britezo.ovia.ui.activity.onboarding

import com.britezo.ovia.domain.model.Data
import com.britezo.ovia.model.ResponseData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** What sign-up sends for the user's details and consents (OnboardingData.createUserDataJson). */
@RunWith(RobolectricTestRunner::class)
class OnboardingDataTest {

    /**
     * Lets the test create an OnboardingData; its toJson only turns createUserDataJson into text.
     */
    private class Form : OnboardingData() {
        override fun toJson(): String = createUserDataJson().toString()
    }

    /**
     * ISO date text such as 2024-03-14, which is the key the first name is stored under.
     */
    private val today = LocalDate.now().toString()

    /**
     * Returns the value under the first key of the property's object, whatever date that key is.
     * Returns null when the property is missing or is not an object, and throws if that object has
     * no keys.
     */
    private fun JSONObject.valueOf(property: String): Any? = optJSONObject(property)?.let { it.get(it.keys().next()) }

    @Test
    fun detailsAreSentUnderTheirPropertiesAndMissingOnesAreLeftOut() {
        // Only three details are set, so the asserts below also check that properties with no
        // value are left out of the JSON.
        val json = Form().apply { firstName = "Jane"; birthday = "1990-04-02"; country = "GB" }.createUserDataJson()
        assertEquals("Jane", json.getJSONObject("69").getString(today))
        assertEquals("1990-04-02", json.valueOf("38"))
        assertEquals("GB", json.valueOf("316"))
        assertFalse(json.has("70")) // no last name given
        assertFalse(json.has("318"))
        assertFalse(json.has("281"))
    }

    @Test
    fun consentsFollowTheStatesGroup() {
        // CA is a state of the primary group; with both advertising consents on, the consent
        // object holds 1 under "3" and has no "1" key.
        val primary = Form().apply {
            country = "US"; adminAreaLevel1Residence = "CA"; reportSensitiveDataProperties = true
            advertisingConsent1 = true; advertisingConsent2 = true
        }.createUserDataJson().valueOf("318") as JSONObject
        assertEquals(1, primary.getInt("3"))
        assertFalse(primary.has("1"))

        // NV falls into the other group, whose object uses the keys "1" and "2" instead; consent 2
        // off is sent as 0.
        val secondary = Form().apply {
            country = "US"; adminAreaLevel1Residence = "NV"; reportSensitiveDataProperties = true
            advertisingConsent2 = false; advertisingConsent3 = true
        }.createUserDataJson().valueOf("318") as JSONObject
        assertEquals(0, secondary.getInt("1"))
        assertEquals(1, secondary.getInt("2"))

        // TX is in neither group, and CA with sensitive-data reporting off both leave out the
        // consent property altogether.
        assertFalse(Form().apply {
            country = "US"; adminAreaLevel1Residence = "TX"; reportSensitiveDataProperties = true
        }.createUserDataJson().has("318"))
        assertFalse(Form().apply {
            country = "US"; adminAreaLevel1Residence = "CA"; reportSensitiveDataProperties = false
        }.createUserDataJson().has("318"))
    }

    @Test
    fun aNewMinorOfAnAgeGatedStateIsMarkedForAgeVerification() {
        // The birthday is exactly fifteen years before today, so the person is a minor whenever
        // the test runs.
        val minor = LocalDate.now().minusYears(15).toString()
        assertEquals(1, Form().apply { birthday = minor; country = "US"; adminAreaLevel1Residence = "CT" }
            .createUserDataJson().valueOf("281"))
        // The same minor who already has an account gets no age-verification flag.
        assertFalse(Form().apply { birthday = minor; country = "US"; adminAreaLevel1Residence = "CT"; hasExistingOviaAccount = true }
            .createUserDataJson().has("281"))
    }

    @Test
    fun serverValuesFillTheFormAndConsentsAloneLeaveItEmpty() {
        // Consents and state of residence alone do not count as filled-in content, so the form
        // still reports itself empty.
        val form = Form().apply { advertisingConsent1 = true; adminAreaLevel1Residence = "CA" }
        assertTrue(form.isEmpty())
        // Server entries are matched to fields by type: 69 fills the first name, 70 the last name
        // and 316 the country.
        form.mapFromServer(listOf(ResponseData(1123, listOf(
            Data(type = 69, value = "Ann"), Data(type = 70, value = "Lee"), Data(type = 316, value = "US"), Data(type = 99, value = "x"),
        ))))
        assertEquals("Ann", form.firstName)
        assertEquals("Lee", form.lastName)
        assertEquals("US", form.country)
        assertFalse(form.isEmpty())
    }

    @Test
    fun anEmptyServerListLeavesTheFormAsItWas() {
        val form = Form().apply { firstName = "Jane" }
        // An empty server list changes nothing, so the first name that is already set stays.
        form.mapFromServer(emptyList())
        assertEquals("Jane", form.firstName)
    }
}
