package com.britezo.ovia.ui.fragment.settings.privacy

import app.util.isYoungerThanYears
import app.util.parseLocalDate
import com.britezo.ovia.model.enums.USState
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Privacy rules based on the user's country, US state and age.
 *
 * Groups:
 * - Primary opt-out (CA, CO, CT, DE, IA, MT, NE, NH, NJ, OR, UT, VA): [isInPrimaryGroup]
 * - Secondary opt-out (WA, NV): [isInSecondaryGroup]
 * - Data consent required: [isConsentRequired]
 * - Age-gated: [requiresAgeVerification]
 * - Group changes between states: [didConsentCategoryChange]
 * - Listed European countries: [isGdprCountry]
 */
object PrivacyRules {

    private val primaryOptOutStates: Set<USState> = setOf(
        USState.CALIFORNIA, USState.COLORADO, USState.CONNECTICUT,
        USState.DELAWARE, USState.IOWA, USState.MONTANA,
        USState.NEBRASKA, USState.NEW_HAMPSHIRE, USState.NEW_JERSEY,
        USState.OREGON, USState.UTAH, USState.VIRGINIA,
    )

    private val secondaryOptOutStates: Set<USState> = setOf(
        USState.WASHINGTON, USState.NEVADA,
    )

    /**
     * Washington is also in secondaryOptOutStates. isAllowedForData checks this set first, so
     * Washington is always disallowed and only Nevada reaches the opt-out check.
     */
    private val excludedStates: Set<USState> = setOf(
        USState.WASHINGTON,
    )

    // Consent required by state, independent of age
    private val consentRequiredStates: Set<USState> = setOf(
        USState.COLORADO, USState.IOWA, USState.MONTANA,
        USState.NEBRASKA, USState.NEW_HAMPSHIRE, USState.NEW_JERSEY,
        USState.OREGON, USState.UTAH, USState.VIRGINIA,
    )

    // Age-gated states; consent required once the user is an adult
    private val ageGateStates: Set<USState> = setOf(
        USState.CALIFORNIA, USState.CONNECTICUT, USState.DELAWARE,
    )

    /**
     * Matched exactly against two-letter codes, so lowercase codes never match.
     */
    private val gdprCountries: Set<String> = setOf(
        // EU 27
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
        "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
        "SI", "ES", "SE",
        // EEA 3
        "IS", "LI", "NO",
        // UK post-Brexit
        "GB",
        // Switzerland and Turkey
        "CH", "TR",
    )

    private val tertiaryStates: Set<USState> = setOf(
        USState.VIRGINIA,
    )

    /**
     * The birth date must be on or before the date 18 years ago, so someone whose 18th birthday
     * is today is counted. A null date counts as not adult.
     */
    private fun isAdult(date: LocalDate?): Boolean =
        date?.let { !it.isAfter(LocalDate.now().minusYears(18)) } == true

    fun isConsentRequired(
        country: String,
        state: String,
        birthDate: LocalDate?,
        isTestDevice: Boolean,
    ): Boolean {
        // Test devices and non-US users never need consent. In an age-gated state, an unknown
        // birth date means no consent is required.
        if (isTestDevice) return false
        if (country != "US") return false
        val usState = USState.from(state)
        // age-gated states — consent required when adult (18+)
        // consent-required states — consent required regardless of age
        return (usState in ageGateStates && isAdult(birthDate)) || usState in consentRequiredStates
    }

    fun needsOptOut(
        country: String,
        state: String,
        isTestDevice: Boolean,
    ): Boolean {
        if (isTestDevice) return false
        return isInPrimaryGroup(country, state) || isInSecondaryGroupForCountry(country, state)
    }

    @JvmStatic
    fun isAllowedForData(
        country: String,
        state: String,
        isDisclosureOptedOut: Boolean,
        isAdsBlocked: Boolean,
    ): Boolean {
        // Non-US users are always allowed. In Nevada both flags must be true, and every other US
        // state is allowed.
        if (country != "US") return true
        val residenceState = USState.from(state)
        return when {
            residenceState in excludedStates -> false
            residenceState in secondaryOptOutStates -> isDisclosureOptedOut && isAdsBlocked
            else -> true
        }
    }

    /** True if the user is in a US state of the primary opt-out group. */
    fun isInPrimaryGroup(country: String?, state: String?): Boolean =
        country == "US" && state != null && USState.from(state) in primaryOptOutStates

    /** True if the state is in the secondary opt-out group. */
    fun isInSecondaryGroup(state: String?): Boolean =
        state != null && USState.from(state) in secondaryOptOutStates

    /**
     * Same as [isInSecondaryGroup] but requires the user to be in the US.
     */
    fun isInSecondaryGroupForCountry(country: String?, state: String?): Boolean =
        country == "US" && isInSecondaryGroup(state)

    /**
     * True if [newState] is in the primary or secondary group and its group membership differs from [previousState].
     * Always false for test devices and for non-US countries.
     */
    fun didConsentCategoryChange(
        isTestDevice: Boolean,
        country: String,
        previousState: String,
        newState: String,
    ): Boolean {
        if (isTestDevice || country != "US") return false
        val from = USState.from(previousState)
        val to = USState.from(newState)
        // A move into a state outside both groups never counts. For example, CA to NV is true
        // because the user leaves primary and enters secondary. CA to CO is false because both are
        // primary. NV to TX is false.
        val group = primaryOptOutStates + secondaryOptOutStates
        if (to !in group) return false
        return (to in primaryOptOutStates) != (from in primaryOptOutStates) ||
                (to in secondaryOptOutStates) != (from in secondaryOptOutStates)
    }
    fun isGdprCountry(country: String): Boolean = country in gdprCountries

    /**
     * True if [birthDate] is missing or cannot be parsed; otherwise the result of [isYoungerThanYears] for 18 years.
     */
    fun isAgeVerified(birthDate: String?): Boolean {
        if (birthDate == null) return true
        return try {
            birthDate.parseLocalDate("yyyy-MM-dd").isYoungerThanYears(18)
        } catch (_: DateTimeParseException) {
            true
        }
    }

    fun isInTertiaryGroup(state: String?): Boolean =
        state != null && USState.from(state) in tertiaryStates

    /**
     * True for a user in an age-gated US state when [isAgeVerified] holds for [birthDate].
     * Returns false for all non-US countries.
     */
    fun requiresAgeVerification(birthDate: String?, country: String?, state: String?): Boolean =
        country == "US" && state != null && USState.from(state) in ageGateStates && isAgeVerified(
            birthDate
        )

    /**
     * Compares the raw string instead of going through USState.from, so only the exact code "CA"
     * matches.
     */
    fun isCalifornia(state: String?): Boolean = state == "CA"
}
