/*
 * Lets the user pick an appointment time at the clinic already selected on the hosting activity's
 * shared data source. Setup reads that clinic and fills in the address, the reason-for-visit
 * spinner and the day arrows. Picking a service or a day writes the choice back to the data source
 * and reloads the slots in a coroutine. Tapping a slot records its position there and opens the
 * patient details screen. The host must be MinuteClinicActivity with a selected clinic that has
 * details, or setup throws.
 */
package com.dordevan.minuteclinic.pickatime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordevan.minuteclinic.ClinicTimeUtils
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.details.PatientDetailsFragment
import analytics.Analytics
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import androidx.appcompat.widget.AppCompatSpinner
import com.squareup.phrase.Phrase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class PickATimeFragment : BaseOviaFragment() {
    /**
     * Holds the most recent slot load, so each new load can cancel the one still running and a
     * late reply cannot overwrite newer results.
     */
    private var job: Job? = null
    private lateinit var adapter: AppointmentSlotsAdapter
    private lateinit var dateLabel: TextView
    private lateinit var progress: View
    private lateinit var appointmentSlots: RecyclerView
    private lateinit var errorGroup: Group
    private lateinit var errorMessage: TextView
    private lateinit var reasonForVisit: AppCompatSpinner
    private lateinit var nextButton: View
    private lateinit var prevButton: View
    lateinit var dataSource: MinuteClinicDataSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pick_a_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException under any other activity, and the next two lines
        // throw IllegalArgumentException when no clinic or no details are set.
        dataSource = (activity as MinuteClinicActivity).dataSource
        val clinicData = requireNotNull(dataSource.selectedClinic)
        val clinicDetails = requireNotNull(clinicData.details)

        val title = Phrase.from(resources, R.string.clinic_city_state_zip)
            .put("city", clinicData.city)
            .put("state", clinicData.state)
            .put("zip", clinicData.zip)
            .format()
            .toString()

        ClinicTimeUtils.setClinicAddress(
            view.findViewById<TextView>(R.id.clinic_address),
            clinicData.street,
            title
        )

        appointmentSlots = view.findViewById(R.id.appointment_slots)
        appointmentSlots.layoutManager = GridLayoutManager(requireActivity(), 3)
        val errorTitle = view.findViewById<TextView>(R.id.error_title)
        errorMessage = view.findViewById<TextView>(R.id.error_message)
        errorGroup = view.findViewById<Group>(R.id.error_group)
        progress = view.findViewById<View>(R.id.progress)
        dateLabel = view.findViewById<TextView>(R.id.date)

        // The click hands back the tapped position, which is stored on the data source before the
        // next fragment is shown.
        adapter = AppointmentSlotsAdapter { position ->
            lifecycleScope.launch {
                dataSource.selectedTimeSlotIndex = position
                (getActivity() as MinuteClinicActivity).showFragment(
                    PatientDetailsFragment(),
                    "PatientDetailsFragment"
                )
            }
        }
        appointmentSlots.adapter = adapter

        reasonForVisit = view.findViewById(R.id.reason_for_visit)
        val spinnerAdapter = ArrayAdapter<String>(requireContext(), R.layout.item_reason_for_visit, clinicDetails.servicesOffered.values.toList())
        spinnerAdapter.setDropDownViewResource(R.layout.item_reason_for_visit_dropdown)
        reasonForVisit.adapter = spinnerAdapter

        // The launch mode preselects a service by key, and a missing key leaves the default first
        // item. For example, keys ["5", "1", "30"] with "flu_shots" select position 1.
        val mode = getActivity()?.getIntent()?.getExtras()?.getString("mode")
        if (mode == "flu_shots" && clinicDetails.servicesOffered.containsKey("1")) {
            val indexOfFluShots = clinicDetails.servicesOffered.keys.toList().indexOf("1")
            reasonForVisit.setSelection(indexOfFluShots)
        } else if (mode == "womens_services" && clinicDetails.servicesOffered.containsKey("30")) {
            val indexOfWomensServices = clinicDetails.servicesOffered.keys.toList().indexOf("30")
            reasonForVisit.setSelection(indexOfWomensServices)
        }
        // Sets the coordinates before the listener is attached, so the data source already holds
        // the starting service when loading begins.
        val selectedCoordinate = clinicDetails.servicesOffered.toList().get(reasonForVisit.selectedItemPosition)
        dataSource.coordinates = selectedCoordinate
        // changeDate(0) below does not load, so the first load comes from this listener, which
        // Spinner calls for its starting selection once it is laid out.
        reasonForVisit.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Stores the whole key/label entry at the chosen position, not just the label.
                dataSource.coordinates = clinicDetails.servicesOffered.toList().get(position)
                loadAppointments()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        nextButton = view.findViewById(R.id.next_button)
        nextButton.setOnClickListener { changeDate(1) }
        prevButton = view.findViewById(R.id.prev_button)
        prevButton.setOnClickListener { changeDate(-1) }
        // Zero only refreshes the label and arrow visibility against the stored date, without a
        // request.
        changeDate(0)
        Analytics.logEvent("CVTScreen")
    }

    private fun changeDate(increment: Long) {
        // Both arrows are turned back on at the end of this same call, because loadAppointments
        // only launches a coroutine and returns at once.
        nextButton.isEnabled = false
        prevButton.isEnabled = false
        dataSource.selectedDate = dataSource.selectedDate.plusDays(increment)
        updateDateLabel()
        // Keeps the date from today through five days ahead. With today on Mar 1, Mar 6 hides
        // next, and Mar 1 hides prev.
        nextButton.visibility = if (LocalDate
                .now()
                .until(dataSource.selectedDate).days == 5
        ) View.INVISIBLE else View.VISIBLE
        prevButton.visibility = if (dataSource.selectedDate == LocalDate.now()
        ) View.INVISIBLE else View.VISIBLE
        if (increment != 0L) {
            loadAppointments()
        }
        nextButton.isEnabled = true
        prevButton.isEnabled = true
    }

    private fun updateDateLabel() {
        val now = LocalDate.now()
        // Produces text such as "Mar 6". Today and tomorrow are wrapped in their string templates
        // through the "date" key.
        var text =
            dataSource.selectedDate.format(DateTimeFormatter.ofPattern("MMM d")) as CharSequence
        if (dataSource.selectedDate == now) {
            text = Phrase.from(resources, R.string.today_date).put("date", text).format()
        } else if (dataSource.selectedDate == now.plusDays(1)) {
            text = Phrase.from(resources, R.string.tomorrow_date).put("date", text).format()
        }
        dateLabel.text = text
    }

    private fun loadAppointments() {
        job?.cancel()
        job = lifecycleScope.launch {
            // The grid and error are hidden and the spinner shown while the request is suspended.
            appointmentSlots.visibility = View.GONE
            errorGroup.visibility = View.GONE
            progress.visibility = View.VISIBLE
            val response = dataSource.getAppointmentSlots()
            progress.visibility = View.GONE
            // A null or empty slot list shows the error group, with the reply's own message if it
            // has one or the generic text otherwise.
            if (!response.appointmentSlots.isNullOrEmpty()) {
                appointmentSlots.visibility = View.VISIBLE
                adapter.setSlots(response.appointmentSlots)
                // Redraws the whole grid, since setSlots replaces the full list.
                adapter.notifyDataSetChanged()
            } else {
                errorGroup.visibility = View.VISIBLE
                errorMessage.text =
                    response.error?.getDisplayMessage(getActivity()) ?: resources.getString(
                        R.string.error_generic
                    )
            }
        }
    }

    override fun getScreenName(): String {
        return "PickATimeFragment"
    }
}
