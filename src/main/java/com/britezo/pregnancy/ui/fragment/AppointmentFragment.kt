/*
 * Shows and edits one doctor appointment, then saves or deletes it through the app's REST service.
 * The appointment arrives serialized in the fragment arguments, and the date, time, reminder and
 * doctor type pickers write straight into that object while refreshing their text fields. Saving
 * checks that a doctor type is chosen, disables the input views and shows progress; in edit mode a
 * changed date first deletes the entry stored under the original date and only then sends the
 * update. Every request ends in a callback that either navigates back with a change broadcast or
 * restores the form for another try.
 */
package com.britezo.pregnancy.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.textfield.TextInputLayout
import com.britezo.ovia.network.CallbackAdapter
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.SimpleDelete
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedTimePickerDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.utils.ContentStateToggle
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.Appointment
import com.britezo.pregnancy.model.AppointmentUpdate
import com.britezo.ovia.ui.activity.DataChangeActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment
import com.squareup.phrase.Phrase
import app.ui.FilterableArrayAdapter
import time.DateHelper
import app.util.toEpochMillis
import dates.toLocalDate
import app.spans.SpanUtils
import bindings.FragmentAppointmentBinding
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

class AppointmentFragment : BaseOviaFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * the view's lifetime, for example by a callback that fires after the view is gone.
     */
    private var _binding: FragmentAppointmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so every fragment of the same activity that asks for this ViewModel
     * class gets this same instance; its tests list is copied into data in onViewCreated.
     */
    private val viewModel: AppointmentTestsViewModel by activityViewModels()

    override fun getScreenName(): String = "AppointmentFragment"

    /**
     * The appointment being edited. The picker handlers replace its fields in place, and save
     * sends this object as it stands.
     */
    private lateinit var data: Appointment
    /**
     * The appointment time as it was when the fragment opened. LocalDateTime is immutable and
     * data.calendar is only ever reassigned, so this keeps the old value and yields the key of the
     * stored entry.
     */
    private lateinit var originalDate: LocalDateTime
    /**
     * Built by initOnClickListeners; it holds the inputs that are locked while a request runs.
     */
    private var enabledViews: List<View>? = null
    private var editMode = false

    private lateinit var toggle: ContentStateToggle

    /**
     * Final step of saving and of deleting. Only a status with isSuccess true leaves the screen; a
     * null status, an unsuccessful one or a failed request returns to the content state and
     * unlocks the inputs. A cancelled request changes nothing.
     */
    private val finishCallback = object : OviaCallback<PropertiesStatus> {
        override fun onResponseSucceeded(status: PropertiesStatus?) {
            handleStatus(status)
        }

        override fun onResponseFailed(restError: RestError) {
            toggle.state = ProgressShowToggle.State.CONTENT
            setViewsEnabled(true)
        }

        override fun onRequestCanceled() {
        }

        private fun handleStatus(status: PropertiesStatus?) {
            if (status?.isSuccess == true) {
                navigateBack()
            } else {
                toggle.state = ProgressShowToggle.State.CONTENT
                setViewsEnabled(true)
            }
        }
    }

    /**
     * First step of a rescheduled save. The update is sent only after the entry under the old date
     * has been removed, so a failed delete stops there and never writes the new entry.
     */
    private val deleteCallback = object : CallbackAdapter<PropertiesStatus>() {
        override fun onResponseSucceeded(status: PropertiesStatus?) {
            if (status?.isSuccess != true) {
                toggle.state = ProgressShowToggle.State.CONTENT
                setViewsEnabled(true)
                return
            }
            // The update is chained here and not in save, so the delete and the update never run
            // at the same time.
            val call: OviaCall<PropertiesStatus> = PregnancyApplication.getApplication().restService
                .updateData(
                    AppointmentUpdate(data),
                    finishCallback
                )
            addCall(call)
        }

        override fun onResponseFailed(restError: RestError) {
            super.onResponseFailed(restError)
            toggle.state = ProgressShowToggle.State.CONTENT
            setViewsEnabled(true)
        }
    }
    /**
     * Precondition: initOnClickListeners must already have run, or the !! throws
     * NullPointerException.
     */
    private fun setViewsEnabled(enabled: Boolean) {
        for (v in enabledViews!!) {
            v.isEnabled = enabled
        }
    }

    private fun createSpinnerAdapter(arrayRes: Int): ArrayAdapter<Any?> {
        val items = resources.getStringArray(arrayRes)
        return FilterableArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_dropdown_item,
            listOf(*items)
        )
    }

    /**
     * Wires each input and records it in enabledViews so setViewsEnabled can lock or unlock them
     * together.
     */
    private fun initOnClickListeners() {
        enabledViews = ArrayList()
        binding.date.setOnClickListener(::onDateClick)
        (enabledViews as ArrayList<View>).add(binding.date)
        binding.time.setOnClickListener(::onTimeClick)
        (enabledViews as ArrayList<View>).add(binding.time)
        val reminderAdapter = createSpinnerAdapter(R.array.remind_type)
        binding.reminder.setOnItemClickListener(::onReminderSelected)
        binding.reminder.setAdapter(reminderAdapter)
        (enabledViews as ArrayList<View>).add(binding.reminder)
        val doctorTypeAdapter = createSpinnerAdapter(R.array.doctor_type)
        binding.doctorType.setOnItemClickListener(::onDoctorTypeSelected)
        binding.doctorType.setAdapter(doctorTypeAdapter)
        (enabledViews as ArrayList<View>).add(binding.doctorType)
        binding.tests.setOnClickListener(::onTestsClick)
        (enabledViews as ArrayList<View>).add(binding.tests)
        binding.healthPlan.setOnClickListener(::onHealthPlanClick)
        (enabledViews as ArrayList<View>).add(binding.healthPlan)
        binding.saveButton.setOnClickListener(::onSaveClick)
    }

    /**
     * The picker allows dates from one year before to one year after now. Only the day changes;
     * the time of day already in data.calendar is kept.
     */
    private fun onDateClick(v: View) {
        BrandedDatePickerDialog(
            R.string.date,
            null,
            selectedDateMillis = data.calendar.toEpochMillis(),
            minDateMillis = LocalDateTime.now().minusYears(1).toEpochMillis(),
            maxDateMillis = LocalDateTime.now().plusYears(1).toEpochMillis(),
        ) {
            // The callback receives epoch millis, which are turned back into a LocalDate here.
            val selectedDate = it.toLocalDate()
            data.calendar = LocalDateTime.of(
                selectedDate,
                data.calendar.toLocalTime(),
            )
            binding.date.text = selectedDate.format(
                DateTimeFormatter.ofLocalizedDate(
                    FormatStyle.LONG
                )
            )
        }
            .create()
            .show(childFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * Only the hour and minute change; the day already in data.calendar is kept.
     */
    private fun onTimeClick(v: View) {
        BrandedTimePickerDialog(
            R.string.starts,
            null,
            timeFormat = BrandedTimePickerDialog.defaultStyle(requireContext()),
            hour = data.calendar.hour,
            minute = data.calendar.minute,
        ) { hour, minute ->
            data.calendar = data.calendar.withHour(hour)
                .withMinute(minute)
            binding.time.text = DateHelper.formatTime(
                activity,
                data.calendar.withHour(hour).withMinute(minute),
                false,
            )
        }
            .createDialog()
            .show(childFragmentManager, "BrandedTimePickerDialog")
    }

    /**
     * Maps the list position to the stored reminder key: 0 gives 1, 1 gives 2, and any later
     * position gives 4. For example, position 2 stores 4. The text is then rebuilt from the key,
     * not taken from the list row.
     */
    private fun onReminderSelected(
        adapterView: AdapterView<*>?,
        v: View?,
        position: Int,
        id: Long,
    ) {
        data.reminderKey = when (position) {
            0 -> 1
            1 -> 2
            else -> 4
        }
        binding.reminder.setText(data.getReminder(resources))
    }

    private fun onDoctorTypeSelected(
        adapterView: AdapterView<*>?,
        v: View?,
        position: Int,
        id: Long,
    ) {
        // Keys start at 1, so position 0 stores 1. The value -1 is what save treats as no type
        // chosen.
        data.doctorTypeKey = position + 1
    }

    /**
     * Swaps the tests screen into R.id.content of the parent manager and puts it on the back
     * stack, so Back returns to this form. data.tests is updated through the observer set up in
     * onViewCreated.
     */
    private fun onTestsClick(v: View) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.content, AppointmentTestsFragment(), "AppointmentTestsFragment")
            .addToBackStack(null)
            .commit()
    }

    private fun onHealthPlanClick(v: View) {
        startActivity(
            BaseFragmentHolderActivity.newIntent(
                requireActivity(),
                "HealthPlanFragment",
            )
        )
    }

    private fun onSaveClick(v: View) {
        save()
    }

    /**
     * When this activity is the root of its task, nothing lies below it to return to, so the main
     * activity is opened on the calendar at the appointment's date. The broadcast runs in either
     * case, with its last flag set only when the activity is not the task root.
     */
    private fun navigateBack() {
        if (requireActivity().isTaskRoot) {
            startActivity(
                MainActivity.createIntent(
                    requireActivity(),
                    "CalendarFragment",
                    PregnancyCalendarFragment.createArguments(data.calendar.toEpochMillis())
                )
            )
        }
        DataChangeActivity.broadcastEntryChanged(
            requireActivity(),
            data.calendar,
            -1,
            requireActivity().isTaskRoot.not()
        )
        requireActivity().finish()
    }

    private fun setupMenu(menuHost: MenuHost) {
        // Registered with this fragment and Lifecycle.State.RESUMED, so the items appear only
        // while the fragment is resumed. The menu is cleared before inflating, and the delete item
        // shows only in edit mode.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.clear()
                menuInflater.inflate(R.menu.track_data_menu, menu)
                menu.findItem(R.id.action_delete).isVisible = editMode
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                var wasHandled = true
                when (menuItem.itemId) {
                    android.R.id.home -> {
                        // Up closes the activity without saving.
                        requireActivity().finish()
                    }

                    // Deleting asks for confirmation first; the request itself is sent by
                    // DeleteConfirmListener.
                    R.id.action_delete -> {
                        OviaAlertDialog.Builder()
                            .setMessage(
                                Phrase
                                    .from(resources, R.string.delete_entries_dialog)
                                    .put("entry", getString(R.string.doctor_appointment).lowercase(Locale.getDefault()))
                                    .format()
                                    .toString()
                            )
                            .setPositiveLabel(getString(R.string.delete_confirm))
                            .setNegativeLabel(getString(R.string.cancel))
                            .setListener(DeleteConfirmListener())
                            .build()
                            .showSafely(childFragmentManager)
                    }

                    R.id.action_done -> {
                        save()
                    }

                    else -> {
                        wasHandled = false
                    }
                }
                // Returns false for ids not listed here, so other providers or the activity can
                // still handle them.
                return wasHandled
            }
        }, this, Lifecycle.State.RESUMED)
    }

    /**
     * Order matters: validation comes first, so an invalid form never locks the inputs or shows
     * progress.
     */
    private fun save() {
        // With no doctor type chosen, the field is marked in the error color and focused, and an
        // accessibility focus event is sent, then nothing is sent to the service.
        if (data.doctorTypeKey == -1) {
            val view = requireView().findViewById<TextInputLayout>(R.id.doctor_type_container)
            view.error = resources.getString(R.string.select_doctor_type_error)
            val fieldErrorColor = ContextCompat.getColor(requireContext(), R.color.negative_100)
            view.setEndIconTintList(ColorStateList.valueOf(fieldErrorColor))
            binding.doctorType.setTextColor(fieldErrorColor)
            binding.doctorType.requestFocus()
            binding.doctorType.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            return
        }

        // The note has no change listener, so it is read from the field only at save time.
        data.note = binding.note.text.toString()

        setViewsEnabled(false)
        toggle.state = ProgressShowToggle.State.PROGRESS

        // A new appointment, or an edit that keeps the same date and time, goes straight to the
        // update below. An edit with a changed date takes the delete-then-update path through
        // deleteCallback.
        if (editMode) {
            if (originalDate != data.calendar) { //DateChanged
                // The old entry is found by its original date and time in ISO local date-time
                // form.
                val key = originalDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                val deleteObject = SimpleDelete(529, key)
                addCall(
                    PregnancyApplication.getApplication().restService.deleteData(
                        deleteObject,
                        deleteCallback,
                    )
                )
                return
            }
        }
        val call: OviaCall<PropertiesStatus> = PregnancyApplication.getApplication().restService
            .updateData(AppointmentUpdate(data), finishCallback)
        addCall(call)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupMenu(requireActivity())
        val args = requireArguments()
        editMode = args.getBoolean("edit_mode")
        // Reads the keys written by newInstance; a missing or wrong-typed "data" argument throws
        // ClassCastException here.
        val appointment = args.getSerializable("data") as Appointment
        data = appointment
        originalDate = appointment.calendar //required for rescheduling appointment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppointmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(R.string.doctor_appointment)
        // Starts in the content state; save and delete switch it to progress, and the callbacks
        // switch it back on failure.
        toggle = ContentStateToggle(activity, binding.root, R.id.content, ProgressShowToggle.State.CONTENT)
        // Fills the fields from data before the listeners are attached, so loading the values does
        // not run the selection handlers.
        binding.note.setText(data.note)
        binding.reminder.setText(data.getReminder(resources))
        binding.doctorType.setText(data.getDoctorType(resources))
        binding.time.text =
            DateHelper.formatTime(
                activity,
                data.calendar,
                false
            )
        binding.date.text =
            data.calendar.format(
                DateTimeFormatter.ofLocalizedDate(
                    FormatStyle.LONG
                )
            )

        // The optional health plan section is hidden once a health plan is on file (insurance id
        // set), as the built appointment screen hides its health plan field.
        if (PregnancyApplication.getApplication().preferences.insuranceInfo.id != -1)
            binding.hideableSection.visibility = View.GONE
        // Each required field gets a hint span built with the negative_100 color.
        binding.dateLayout.hint = SpanUtils.createHintSpan(
            requireContext(),
            resources.getString(R.string.date), R.color.negative_100
        )
        binding.timeLayout.hint = SpanUtils.createHintSpan(
            requireContext(),
            resources.getString(R.string.time_cap), R.color.negative_100
        )
        binding.reminderLayout.hint = SpanUtils.createHintSpan(
            requireContext(),
            resources.getString(R.string.remind_me), R.color.negative_100
        )
        binding.doctorTypeLayout.hint = SpanUtils.createHintSpan(
            requireContext(),
            resources.getString(R.string.doctor_type), R.color.negative_100
        )
        initOnClickListeners()
        // Each new tests list from the shared ViewModel is copied into the appointment, so a save
        // sends the most recent selection.
        viewModel.tests().observe(viewLifecycleOwner) {
            data.tests = it!!.toMutableList()
        }
    }

    /**
     * Deletes the stored entry under the original date, even if the date field was changed after
     * opening. It goes through finishCallback, so a successful delete leaves the screen just like
     * a save does.
     */
    private inner class DeleteConfirmListener : OnAlertDialogClickListenerAdapter() {

        override fun onPositiveClick() {
            setViewsEnabled(false)
            val key = originalDate
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            val deleteObject = SimpleDelete(529, key)

            toggle.state = ProgressShowToggle.State.PROGRESS

            val call =
                PregnancyApplication.getApplication().restService.deleteData(deleteObject, finishCallback)
            addCall(call)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(a: Appointment, editMode: Boolean): AppointmentFragment {
            val f = AppointmentFragment()
            val b = Bundle()
            b.putSerializable("data", a)
            b.putBoolean("edit_mode", editMode)
            f.arguments = b
            return f
        }
    }
}
