package com.dordevan.minuteclinic.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.minuteclinic.models.ClinicData
import com.dordevan.minuteclinic.models.ClinicHour
import com.squareup.phrase.Phrase
import org.threeten.bp.LocalDate
import com.britezo.pregnancy.R

/**
 * One clinic of the search results (written for the build from MinuteClinicSearchAdapter's
 * calls): its address, distance and wait, a link to its hours, and buttons to visit today or
 * another day (tomorrow is the first day the time picker shows).
 */
class ClinicResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val address: TextView = itemView.findViewById(R.id.clinic_address)
    private val distance: TextView = itemView.findViewById(R.id.clinic_distance)
    private val waitTime: TextView = itemView.findViewById(R.id.wait_time)
    private val hoursLink: TextView = itemView.findViewById(R.id.clinic_hours_link)
    private val visitToday: TextView = itemView.findViewById(R.id.visit_today_button)
    private val visitAnotherDay: TextView = itemView.findViewById(R.id.visit_another_day_button)

    private var clinic: ClinicData? = null

    fun bind(data: ClinicData) {
        clinic = data
        address.text = listOfNotNull(data.street, cityStateZip(data)).joinToString("\n")
        distance.text = Phrase.from(itemView.resources, R.string.clinic_distance).put("distance", data.distance).format()
        val details = data.details
        waitTime.text = details?.walkinWaitTime.orEmpty()
        waitTime.visibility = if (details?.walkinWaitTime.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A clinic without details can't be booked: the time picker and details screens need them.
        visitToday.visibility = if (details != null && details.holdMyPlaceInLine) View.VISIBLE else View.GONE
        visitAnotherDay.visibility = if (details != null) View.VISIBLE else View.GONE
    }

    fun setShowDialogListener(listener: (String?, String, List<ClinicHour>, String?) -> Unit) {
        hoursLink.setOnClickListener {
            clinic?.let { listener(it.street, cityStateZip(it), it.hours, it.clinicPhone) }
        }
    }

    fun setScheduleAppointmentListener(listener: (LocalDate, ClinicData) -> Unit) {
        visitToday.setOnClickListener { clinic?.let { listener(LocalDate.now(), it) } }
        visitAnotherDay.setOnClickListener { clinic?.let { listener(LocalDate.now().plusDays(1), it) } }
    }

    private fun cityStateZip(data: ClinicData) =
        listOfNotNull(data.city, listOfNotNull(data.state, data.zip).joinToString(" ")).joinToString(", ")
}
