/*
 * Maps each provider type to a stored integer code and a display string resource, and turns a
 * stored code back into its constant.
 */
package com.dordevan.doctorappointment.data.enums

import com.britezo.pregnancy.R

/**
 * Provider type options for appointments.
 */
enum class DoctorType(
    val value: Int,
    val stringRes: Int
) {
    SELECT(-1, R.string.doctorTypeSelect),
    PPC(1, R.string.doctorTypePpc),
    OBGYN(2, R.string.doctorTypeObgyn),
    NURSE(3, R.string.doctorTypeNurse),
    MIDWIFE(4, R.string.doctorTypeMidwife),
    DOULA(5, R.string.doctorTypeDoula),
    HOSPITAL(6, R.string.doctorTypeHospital),
    SPECIALIST(7, R.string.doctorTypeSpecialist),
    OTHER(8, R.string.doctorTypeOther);

    companion object {
        fun fromValue(value: Int): DoctorType {
            // Searches the entries in order; any code with no match, such as 0 or 9, falls back to
            // SELECT, whose own code is -1.
            return entries.find { it.value == value } ?: SELECT
        }
    }
}
