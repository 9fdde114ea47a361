/*
 * Checks PrivacyRules and USState.from with fixed country and state codes and with birth dates
 * counted back from today. Most cases come in pairs that differ in one input, so each pair shows
 * which input decides the result.
 */
package com.britezo.ovia.ui.fragment.settings.privacy

import com.britezo.ovia.model.enums.USState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

/** The privacy rules that sign-up (OnboardingData) and the privacy settings rest on. */
class PrivacyRulesTest {

    /**
     * Counted back from today, so a birth date gives the same age whenever the test runs.
     */
    private fun yearsAgo(years: Long) = LocalDate.now().minusYears(years)

    @Test
    fun stateCodesAreReadWhateverTheirCase() {
        assertEquals(USState.CALIFORNIA, USState.from("ca"))
        assertEquals(USState.UNKNOWN, USState.from("ZZ"))
        assertEquals(USState.UNKNOWN, USState.from(null))
        assertTrue(PrivacyRules.isInPrimaryGroup("US", "va"))
        assertFalse(PrivacyRules.isInPrimaryGroup("CA", "VA")) // Canada, not the state
        assertTrue(PrivacyRules.isInSecondaryGroupForCountry("US", "NV"))
        assertFalse(PrivacyRules.isCalifornia("ca")) // this one compares the raw code
    }

    @Test
    fun consentDependsOnStateAndAge() {
        assertTrue(PrivacyRules.isConsentRequired("US", "CA", yearsAgo(30), isTestDevice = false))
        assertTrue(PrivacyRules.isConsentRequired("US", "CA", yearsAgo(18), isTestDevice = false)) // 18 today: adult
        assertTrue(PrivacyRules.isConsentRequired("US", "CO", null, isTestDevice = false))
        // Only the test-device flag differs from the case above, and it alone turns the
        // requirement off.
        assertFalse(PrivacyRules.isConsentRequired("US", "CO", null, isTestDevice = true))
        // The state code counts only with the US as country; with another country no consent is
        // required.
        assertFalse(PrivacyRules.isConsentRequired("GB", "CO", null, isTestDevice = false))
    }

    @Test
    fun washingtonIsNeverAllowedAndNevadaOnlyWhenOptedOut() {
        assertFalse(PrivacyRules.isAllowedForData("US", "WA", isDisclosureOptedOut = true, isAdsBlocked = true))
        // For Nevada the disclosure opt-out alone is not enough; ads must be blocked too.
        assertFalse(PrivacyRules.isAllowedForData("US", "NV", isDisclosureOptedOut = true, isAdsBlocked = false))
        assertTrue(PrivacyRules.isAllowedForData("US", "NV", isDisclosureOptedOut = true, isAdsBlocked = true))
        assertTrue(PrivacyRules.isAllowedForData("US", "TX", isDisclosureOptedOut = false, isAdsBlocked = false))
        // A state code under another country carries no state rule, so the data is allowed.
        assertTrue(PrivacyRules.isAllowedForData("FR", "WA", isDisclosureOptedOut = false, isAdsBlocked = false))
    }

    @Test
    fun ageVerificationOnlyForMinorsOfTheAgeGatedStates() {
        val minor = yearsAgo(16).toString()
        val adult = yearsAgo(30).toString()
        assertTrue(PrivacyRules.requiresAgeVerification(minor, "US", "CT"))
        assertFalse(PrivacyRules.requiresAgeVerification(adult, "US", "CT"))
        // A birth date that cannot be read counts as needing verification.
        assertTrue(PrivacyRules.requiresAgeVerification("not a date", "US", "DE"))
        assertFalse(PrivacyRules.requiresAgeVerification(minor, "US", "TX"))
        assertFalse(PrivacyRules.requiresAgeVerification(minor, "GB", "CT"))
    }

    @Test
    fun categoryChangesOnlyWhenMovingIntoAnotherGroup() {
        assertTrue(PrivacyRules.didConsentCategoryChange(false, "US", "TX", "CA"))
        assertTrue(PrivacyRules.didConsentCategoryChange(false, "US", "CA", "NV"))
        // Moving between two states of the same group is no change; only entering another group
        // is.
        assertFalse(PrivacyRules.didConsentCategoryChange(false, "US", "CA", "VA"))
        assertFalse(PrivacyRules.didConsentCategoryChange(false, "US", "CA", "TX")) // out of every group
        // With the first argument true, the same move from Texas to California no longer counts as
        // a change.
        assertFalse(PrivacyRules.didConsentCategoryChange(true, "US", "TX", "CA"))
    }
}
