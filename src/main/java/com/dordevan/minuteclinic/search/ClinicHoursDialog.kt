package com.dordevan.minuteclinic.search

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dordevan.minuteclinic.models.ClinicHour

/** A clinic's opening hours, with its address and phone number. */
class ClinicHoursDialog(
    private val location: String?,
    private val cityStateZip: String,
    private val hours: List<ClinicHour>,
    private val phoneNumber: String?,
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lines = hours.map { listOfNotNull(it.day, it.hours, it.exceptionMessage).joinToString(" ") }
        val message = (listOfNotNull(cityStateZip, phoneNumber) + lines).joinToString("\n")
        return AlertDialog.Builder(requireContext())
            .setTitle(location)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
