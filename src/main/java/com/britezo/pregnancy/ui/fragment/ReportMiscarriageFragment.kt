/*
 * Lets the user pick a loss date and an optional loss type, then sends them as one data update and
 * moves to the finish screen. The chosen date lives in selectedMiscarriageDate, which the picker
 * callbacks update and which onResume writes back into dateField. submitReport checks the field,
 * refreshes local notifications, records tracking, builds the update and sends it through
 * restService. When the update succeeds, progressCallback asks the host activity to replace this
 * fragment.
 */
package com.britezo.pregnancy.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import com.britezo.ovia.network.CallbackProgressAdapter
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.domain.extensions.toCalendar
import com.britezo.ovia.domain.extensions.toLocalDate
import com.britezo.ovia.domain.extensions.toLocalDateTime
import com.britezo.ovia.domain.extensions.toMillis
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.utils.DateUtils
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyActivityDelegate
import network.RestService
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import trackers.FirebaseAnalyticsTracker
import tracking.TrackingHelper
import injection.Injector
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import databinding.ReportMiscarriageBinding
import java.util.Calendar
import javax.inject.Inject

class ReportMiscarriageFragment : BaseFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: ReportMiscarriageBinding? = null
    /**
     * Set only when the attaching activity is a FragmentHolderActivity; otherwise it stays null
     * and the success callback navigates nowhere.
     */
    private var hostActivity: FragmentHolderActivity? = null
    private val binding get() = _binding!!
    /**
     * Starts at the current time, so the date field shows today's date on the first resume even
     * before the user picks a date.
     */
    private var selectedMiscarriageDate: Calendar = Calendar.getInstance()

    @Inject
    lateinit var restService: RestService

    @Inject
    lateinit var firebaseAnalyticsTracker: FirebaseAnalyticsTracker

    override fun onAttach(context: Context) {
        // Runs before super.onAttach so restService and firebaseAnalyticsTracker are filled before
        // any click handler can use them.
        Injector.inject(this)
        super.onAttach(context)
        if (context is FragmentHolderActivity) {
            hostActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so selectedMiscarriageDate and
        // hostActivity survive a rotation.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ReportMiscarriageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, like Calendar months, so they are set directly; the
        // time-of-day fields stay unchanged.
        selectedMiscarriageDate.set(year, month, dayOfMonth)
        val date = DateUtils.formatCalendar(selectedMiscarriageDate, "MMMM dd, yyyy")
        binding.dateField.value = date
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val date = DateUtils.formatCalendar(selectedMiscarriageDate, "MMMM dd, yyyy")
        // Redraws the field from the stored Calendar on each resume using the "MMMM dd, yyyy"
        // pattern, replacing any text the branded picker wrote.
        binding.dateField.value = date
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().setTitle(R.string.report_miscarriage_loss)
        binding.apply {
            dateField.setOnClickListener { showDatePicker() }
            submitButton.setOnClickListener { submitReport() }
        }
    }

    private val progressCallback: OviaCallback<PropertiesStatus> =
        object : CallbackProgressAdapter<PropertiesStatus>() {
            // Passes the field's current text, not the Calendar, to FinishMiscarriageFragment as
            // the loss date.
            override fun onResponseSucceeded(propertiesStatus: PropertiesStatus) {
                super.onResponseSucceeded(propertiesStatus)
                //redirect to FinishMiscarriageFragment with given loss date
                hostActivity?.replaceFragment(
                    FinishMiscarriageFragment.newInstance(binding.dateField.value.toString()),
                    "FinishMiscarriageFragment", true
                )
            }
        }

    private fun submitReport() {
        // Checks the displayed text rather than the Calendar; because onResume always fills the
        // field, this branch runs only if the text has been cleared.
        if (binding.dateField.value.isNullOrEmpty()) {
            binding.dateField.error = getString(R.string.required_field)
            pregnancyDelegate.showToast(R.string.please_select_miscarriage_date)
        } else {
            requireContext().applicationContext.let {
                LocalNotificationRefreshService.refresh(
                    it
                )
            }
            TrackingHelper.track(firebaseAnalyticsTracker)
            // Uses the default pattern of DateUtils.formatCalendar for the request, which is
            // separate from the display format.
            val miscarriageDate = DateUtils.formatCalendar(selectedMiscarriageDate)
            // The loss type below is added to this same builder, so the date and the type are sent
            // in a single update.
            val updatableBuilder = UpdatableBuilder.Builder(
                "92", miscarriageDate, false
            )
            // Adds the loss type only when the spinner has a selection, mapping its position
            // through loss_type_values, e.g. position 2 sends the third integer. The array
            // therefore needs at least as many entries as the spinner.
            if (binding.lossTypeSpinner.selectedItemPosition != AdapterView.INVALID_POSITION) {
                val lostTypeValues = resources.getIntArray(R.array.loss_type_values)
                updatableBuilder.addBasicTimestampProperty(
                    "258",
                    lostTypeValues[binding.lossTypeSpinner.selectedItemPosition], false
                )
            }
            // The outcome is delivered to progressCallback, which navigates only on success.
            addPendingCall(restService.updateData(updatableBuilder.build(), progressCallback))
        }
    }

    private fun showDatePicker() {
        val now: LocalDateTime = LocalDateTime.now()
        // The picker opens on the currently stored date.
        BrandedDatePickerDialog(
            R.string.set_date,
            null,
            selectedMiscarriageDate.toLocalDateTime().toMillis(),
            0,
            null,
            now.toMillis()
        ) {
            // The picked value is shown in the localized LONG format and stored back as a
            // Calendar, so reopening the picker and submitting both use it.
            val date: LocalDate = it.toLocalDate()
            binding.dateField.value =
                date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
            selectedMiscarriageDate = date.toCalendar()
        }.create().show(childFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * Casts the base activity delegate, so the host must supply a PregnancyActivityDelegate or
     * this throws ClassCastException.
     */
    protected val pregnancyDelegate: PregnancyActivityDelegate
        get() = activityDelegate as PregnancyActivityDelegate

    fun getTrackingScreenName() = "ReportMiscarriageFragment"
}
