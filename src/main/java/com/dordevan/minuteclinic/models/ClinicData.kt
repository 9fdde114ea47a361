package com.dordevan.minuteclinic.models

/**
 * One clinic of a search (written for the build from MinuteClinicDataSource and the screens that
 * read it): the locator's static info, with the details (wait time, services, hours changes) set
 * once the details request answers.
 */
data class ClinicData(
    val id: String,
    val address: ClinicAddress?,
    val lat: String?,
    val long: String?,
    val distance: String,
    val hours: List<ClinicHour>,
    val clinicPhone: String?,
) {
    private var clinicDetails: ClinicDetails? = null

    val details: ClinicDetails? get() = clinicDetails

    fun setDetails(details: ClinicDetails) {
        clinicDetails = details
    }

    val street: String? get() = address?.street
    val city: String? get() = address?.city
    val state: String? get() = address?.state
    val zip: String? get() = address?.zip
}

/** A clinic's street address as the locator sends it. */
data class ClinicAddress(
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
)

/** Opening hours of one day (or days), or a change to them with its message. */
data class ClinicHour(
    val day: String? = null,
    val hours: String? = null,
    val exceptionMessage: String? = null,
)

/** The clinic's current state from the locator's details request. */
data class ClinicDetails(
    val serviceOfferedStatus: Boolean,
    val visitTodayStatus: Boolean,
    val visitAnotherDayStatus: Boolean,
    val statusMessage: List<String>?,
    val walkinWaitTime: String?,
    val servicesOffered: Map<String, String>,
    val hours: List<ClinicHour>,
    val timeZone: String?,
) {
    /**
     * A place in line can be held when the clinic takes visits today (the details request's
     * visitTodayStatus, stored as serviceOfferedStatus).
     */
    val holdMyPlaceInLine: Boolean get() = serviceOfferedStatus
}

/** The clinics of the last search, or why it failed. */
class ClinicResultsData {
    val clinics: MutableList<ClinicData> = ArrayList()

    private var dataError: com.britezo.ovia.data.utils.DataError? = null

    val error: com.britezo.ovia.data.utils.DataError? get() = dataError

    fun setError(error: com.britezo.ovia.data.utils.DataError?) {
        dataError = error
    }
}
