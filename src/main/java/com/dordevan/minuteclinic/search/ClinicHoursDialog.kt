package com.dordevan.minuteclinic.search

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dordevan.minuteclinic.models.ClinicHour

/**
 * A clinic's opening hours, with its address and phone number. They travel in the arguments, so
 * the fragment manager can make the dialog again through the no-argument constructor after a
 * rotation or a process restore.
 */
class ClinicHoursDialog() : DialogFragment() {

    constructor(
        location: String?,
        cityStateZip: String,
        hours: List<ClinicHour>,
        phoneNumber: String?,
    ) : this() {
        arguments = Bundle().apply {
            putString(ARG_LOCATION, location)
            putString(ARG_CITY_STATE_ZIP, cityStateZip)
            putStringArrayList(ARG_HOURS, ArrayList(hours.map { listOfNotNull(it.day, it.hours, it.exceptionMessage).joinToString(" ") }))
            putString(ARG_PHONE_NUMBER, phoneNumber)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val lines = args.getStringArrayList(ARG_HOURS).orEmpty()
        val message = (listOfNotNull(args.getString(ARG_CITY_STATE_ZIP), args.getString(ARG_PHONE_NUMBER)) + lines).joinToString("\n")
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_LOCATION))
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    private companion object {
        const val ARG_LOCATION = "location"
        const val ARG_CITY_STATE_ZIP = "city_state_zip"
        const val ARG_HOURS = "hours"
        const val ARG_PHONE_NUMBER = "phone_number"
    }
}
