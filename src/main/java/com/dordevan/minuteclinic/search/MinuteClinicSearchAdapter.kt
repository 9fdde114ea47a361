/*
 * Lists clinic search results in a RecyclerView from its own results list. New lists arrive
 * through updateResults, which diffs them against the current contents. Each bound
 * ClinicResultViewHolder receives the two constructor callbacks, one for showing clinic details
 * and one for scheduling.
 */
package com.dordevan.minuteclinic.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.models.ClinicData
import com.dordevan.minuteclinic.models.ClinicHour
import org.threeten.bp.LocalDate

class MinuteClinicSearchAdapter(
    private val showDialog: (title: String?,
                             address: String,
                             operationHours: List<ClinicHour>,
                             phoneNumber: String?) -> Unit,
    private val scheduleAppointment: (date: LocalDate, data: ClinicData) -> Unit
) : RecyclerView.Adapter<ClinicResultViewHolder>() {

    private val results = ArrayList<ClinicData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClinicResultViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.minute_clinic_result, parent, false)
        return ClinicResultViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ClinicResultViewHolder, position: Int) {
        holder.apply {
            bind(results[position])
            // Listeners are set again on every bind because holders are reused across positions;
            // the same two lambdas are passed each time.
            setShowDialogListener(showDialog)
            setScheduleAppointmentListener(scheduleAppointment)
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    fun updateResults(newResults: List<ClinicData>) {
        // The diff is taken while results still holds the old items, and ClinicDiffCallback is
        // given that same list object. Only then is the list replaced, and dispatch comes last so
        // the notifications match the new contents.
        val result = DiffUtil.calculateDiff(
            ClinicDiffCallback(results, newResults)
        )
        results.clear()
        results.addAll(newResults)
        result.dispatchUpdatesTo(this)
    }
}
