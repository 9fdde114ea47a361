package com.dordevan.doctorappointment.data.enums

import com.britezo.pregnancy.R.string as ChoiceOptions

/**
 * Provider type options for appointments.
 */
enum class DoctorType(
    val value: Int,
    val stringRes: Int
) {
    /**
     * SELECT (-1) is the placeholder entry; fromValue returns it for any stored value that matches
     * no other entry.
     */
    SELECT(-1, ChoiceOptions.doctorTypeSelect),
    PPC(1, ChoiceOptions.doctorTypePpc),
    OBGYN(2, ChoiceOptions.doctorTypeObgyn),
    NURSE(3, ChoiceOptions.doctorTypeNurse),
    MIDWIFE(4, ChoiceOptions.doctorTypeMidwife),
    DOULA(5, ChoiceOptions.doctorTypeDoula),
    HOSPITAL(6, ChoiceOptions.doctorTypeHospital),
    SPECIALIST(7, ChoiceOptions.doctorTypeSpecialist),
    OTHER(8, ChoiceOptions.doctorTypeOther);

    companion object {
        fun fromValue(value: Int): DoctorType {
            return entries.find { it.value == value } ?: SELECT
        }
    }
}
