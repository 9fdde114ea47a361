/*
 * Collects a patient's details for a clinic visit, checks them, and hands them to the host
 * activity's presenter to book the visit. onViewCreated binds the views, fills the form from saved
 * preferences through setupFields, and shows the selected clinic's address and phone. It then
 * switches between a scheduled-appointment layout and a hold-my-place-in-line layout, based on the
 * boolean argument set by newInstance. submit runs every check through showFieldError and the
 * highlight logic, then shows either an error dialog or a progress dialog while makeAppointment
 * runs. The host must be a MinuteClinicActivity whose data source already has a selected clinic
 * with details; the hold mode also writes the chosen service back to that shared data source.
 */
package com.dordevan.minuteclinic.details

import android.graphics.Paint
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import com.dordevan.minuteclinic.ClinicTimeUtils
import com.dordevan.minuteclinic.MinuteClinicActivity
import com.britezo.pregnancy.R
import com.dordevan.minuteclinic.datasource.MinuteClinicDataSource
import com.dordevan.minuteclinic.models.PatientInfo
import app.ui.DateMaskWatcher
import analytics.Analytics
import com.britezo.fonts.Font
import com.britezo.fonts.FontSpans
import app.main.BaseApplication
import app.util.isValidDate
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.fragment.ProgressDialogFragment
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatSpinner
import com.britezo.ovia.utils.Links
import com.britezo.ovia.utils.TextLinker
import com.britezo.ovia.widgets.dialogs.MessageDialog
import com.britezo.ovia.widgets.dialogs.PermissionDialog
import com.squareup.phrase.Phrase
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class PatientDetailsFragment : BaseOviaFragment() {

    override fun getScreenName(): String {
        return "PatientDetailsFragment"
    }

    /**
     * These lateinit view fields are assigned only in onViewCreated; reading any of them before
     * that, for example from a listener set up earlier, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firstNameView: TextInputLayout
    private lateinit var lastNameView: TextInputLayout
    private lateinit var dateOfBirthView: TextInputLayout
    private lateinit var dateOfBirthFormatView: TextView
    private lateinit var zipCodeView: TextInputLayout
    private lateinit var sexView: RadioGroup
    private lateinit var sexLabelView: TextView
    private lateinit var emailAddressView: TextInputLayout
    private lateinit var phoneNumberView: TextInputLayout
    private lateinit var phoneNumberFormatView: TextView
    private lateinit var isMobileView: RadioGroup
    private lateinit var textUpdatesRequiredView: TextView
    private lateinit var textUpdatesRequiredBgView: View
    private lateinit var textUpdatesRequiredIconView: TextView
    private lateinit var phoneRequiredWarningView: TextView
    private lateinit var textUpdatesGroup: Group
    private lateinit var textUpdatesCheckBox: AppCompatCheckBox
    private lateinit var seeDetailsView: TextView
    /**
     * Shared with the host activity rather than owned here, so values written to it (such as
     * coordinates) are visible to the rest of the booking flow.
     */
    private lateinit var dataSource: MinuteClinicDataSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.patient_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException under any other host, and each requireNotNull throws
        // IllegalArgumentException if no clinic or no clinic details have been selected yet.
        dataSource = (activity as MinuteClinicActivity).dataSource
        val clinic = requireNotNull(dataSource.selectedClinic)
        val details = requireNotNull(clinic.details)

        firstNameView = view.findViewById(R.id.first_name)
        lastNameView = view.findViewById(R.id.last_name)
        dateOfBirthView = view.findViewById(R.id.date_of_birth)
        dateOfBirthFormatView = view.findViewById(R.id.date_of_birth_format)
        zipCodeView = view.findViewById(R.id.zip_code)
        sexView = view.findViewById(R.id.sex_radio_group)
        sexLabelView = view.findViewById(R.id.sex_label)
        emailAddressView = view.findViewById(R.id.email)
        phoneNumberView = view.findViewById(R.id.patient_phone)
        phoneNumberFormatView = view.findViewById(R.id.phone_format)
        isMobileView = view.findViewById(R.id.is_it_mobile_radio_group)
        val mobileNumberDisclaimerView = view.findViewById<TextView>(R.id.mobile_number_disclaimer)
        textUpdatesRequiredView = view.findViewById(R.id.text_updates_required)
        textUpdatesRequiredBgView = view.findViewById(R.id.text_updates_required_bg)
        textUpdatesRequiredIconView = view.findViewById(R.id.phone_required_icon)
        phoneRequiredWarningView = view.findViewById(R.id.phone_consent_to_being_contacted)
        textUpdatesCheckBox = view.findViewById(R.id.text_updates_checkbox)
        textUpdatesGroup = view.findViewById(R.id.text_updates_group)
        seeDetailsView = view.findViewById(R.id.data_rates_info)

        // Must run after every findViewById above, because setupFields reads the lateinit fields
        // and attaches listeners to them.
        setupFields()

        // address
        val clinicAddressView = view.findViewById<TextView>(R.id.clinic_address)
        // The formatted address is kept as one string so the same text is both displayed and
        // passed to Links.viewUrl when tapped.
        val address = Phrase.from(clinicAddressView.resources, R.string.clinic_address_format)
                .put("street", clinic.street)
                .put("city", clinic.city)
                .put("state", clinic.state)
                .put("zip", clinic.zip)
                .format().toString()
        clinicAddressView.text = address
        clinicAddressView.paintFlags = clinicAddressView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        clinicAddressView.setOnClickListener {
            // startActivity throws ActivityNotFoundException if no installed app handles the
            // resulting intent.
            clinicAddressView.context.startActivity(Links.viewUrl(address))
        }

        // phone
        val clinicPhoneView = view.findViewById<TextView>(R.id.clinic_phone)
        // The raw clinic number is formatted using US conventions before Linkify scans it, so the
        // displayed text is what becomes the dial link.
        clinicPhoneView.text = PhoneNumberUtils.formatNumber(clinic.clinicPhone, "US")
        Linkify.addLinks(clinicPhoneView, Linkify.PHONE_NUMBERS)
        clinicPhoneView.setLinkTextColor(ContextCompat.getColor(clinicPhoneView.context,
                R.color.link))

        val linker = TextLinker

        // Links are registered on the linker first and applied only when build is called, so build
        // must stay after the last addLink.
        val ageInfoLinker = linker.forView(view.findViewById(R.id.age_info), R.string.age_info_text)
        ageInfoLinker.addLink("link", R.string.services_link_style, getString(R.string.minute_clinic_services_link))
        ageInfoLinker.build()

        view.findViewById<TextView>(R.id.submit_button).setOnClickListener {
            submit()
        }

        // Choosing any answer other than mobile_yes both unchecks and hides the consent box; since
        // submit treats an unchecked box as an error, such a form cannot be submitted until
        // mobile_yes is chosen and the box is checked again.
        isMobileView.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.mobile_yes) {
                textUpdatesGroup.visibility = View.VISIBLE
            } else {
                textUpdatesCheckBox.isChecked = false
                textUpdatesGroup.visibility = View.GONE
            }
        }

        seeDetailsView.paintFlags = seeDetailsView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The dialog is attached to childFragmentManager, so it belongs to this fragment rather
        // than the activity.
        seeDetailsView.setOnClickListener {
            PermissionDialog.PermissionDialogBuilder().apply {
                setLayout(R.layout.services_dialog)
                setTitle(R.string.services_title)
                setMessage(R.string.services_message)
                setCancelable(true)
                setButtons(listOf(Pair(getString(R.string.close), getString(R.string.cvs_privacy_policy_link))))
            }.build().show(childFragmentManager, "PatientDetailsFragment")
        }

        val privacyRes = resources.getString(R.string.cvs_privacy_policy_link)
        val termsRes = resources.getString(R.string.cvs_terms_of_use_link)
        val latePolicyLinker = linker.forView(view.findViewById(R.id.late_policy_info), R.string.late_policy_text)
        latePolicyLinker.addLink("privacy_policy", R.string.privacy_policy_text, privacyRes)
        latePolicyLinker.addLink("terms_of_use", R.string.terms_of_use_text, termsRes)
        latePolicyLinker.build()

        val whereLabelView = view.findViewById<TextView>(R.id.where_label)
        val headingView = view.findViewById<TextView>(R.id.heading)


        // A missing argument bundle or a missing key counts as false, which selects the
        // scheduled-appointment layout.
        if (arguments?.getBoolean("holdMyPlaceInLine") == true) {
            view.findViewById<Group>(R.id.schedule_appointment_views).visibility = View.GONE
            view.findViewById<Group>(R.id.hold_my_place_in_line_views).visibility = View.VISIBLE

            headingView.text = resources.getString(R.string.hold_heading)
            whereLabelView.text = resources.getString(R.string.hold_where_label)
            whereLabelView.typeface = ResourcesCompat.getFont(requireContext(), R.font.regular)

            val coordinateSpinnerView = view.findViewById<AppCompatSpinner>(R.id.reason_for_visit_spinner)
            // Spinner items are the map's values in its iteration order; positions are later
            // turned back into entries with toList() on the same map, so a spinner position and an
            // entry index match as long as the map's order does not change.
            val coordinatesAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item,
                    details.servicesOffered.values.toList())
            coordinatesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
            coordinateSpinnerView.adapter = coordinatesAdapter

            // Preselects the entry whose key is "30" when present; for keys ["10", "30", "45"]
            // indexOf gives 1. Without it the spinner stays on position 0.
            if (details.servicesOffered.containsKey("30")) {
                val index = details.servicesOffered.keys.toList().indexOf("30")
                coordinateSpinnerView.setSelection(index)
            }

            // Stores the preselected entry right away so the data source holds a value even if the
            // user never touches the spinner. An empty servicesOffered leaves selectedItemPosition
            // at -1, and indexing with it throws.
            dataSource.coordinates = details.servicesOffered.toList()[coordinateSpinnerView.selectedItemPosition]

            coordinateSpinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    dataSource.coordinates = details.servicesOffered.toList()[position]
                }
            }

            Analytics.logEvent("CVPDScreen", "userFlow", "HMPIL")
        } else {
            headingView.text = resources.getString(R.string.schedule_heading)
            whereLabelView.text = resources.getString(R.string.schedule_where_label)
            whereLabelView.typeface = ResourcesCompat.getFont(requireContext(), R.font.light)

            view.findViewById<Group>(R.id.schedule_appointment_views).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.hold_my_place_in_line_views).visibility = View.GONE

            // In this mode the service was chosen earlier in the flow; a null coordinates value
            // leaves the label empty.
            view.findViewById<TextView>(R.id.reason_for_visit).text = dataSource.coordinates?.second
            view.findViewById<TextView>(R.id.visit_when).text = buildVisitDateText()

            Analytics.logEvent("CVPDScreen", "userFlow", "Scheduled")
        }
    }

    /**
     * Formats the selected date-time in clinic time with the date_format pattern, then wraps it in
     * the today or tomorrow template. The comparison uses dataSource.selectedDate against the
     * device's LocalDate.now(): with today being the 10th, a selectedDate of the 11th picks the
     * tomorrow template, and any other date returns the plain formatted text.
     */
    private fun buildVisitDateText(): String? {
        val today = LocalDate.now()
        val clinicDate = dataSource.getSelectedDateTime()?.let { ClinicTimeUtils.toClinicTime(it) }
        var visitDate = clinicDate?.format(DateTimeFormatter.ofPattern(resources.getString(R.string.date_format)))

        if (dataSource.selectedDate.isEqual(today)) {
            visitDate = Phrase.from(resources, R.string.visit_date_today)
                    .put("date", visitDate)
                    .format()
                    .toString()
        } else if (dataSource.selectedDate.isEqual(today.plusDays(1))) {
            visitDate = Phrase.from(resources, R.string.visit_date_tomorrow)
                    .put("date", visitDate)
                    .format()
                    .toString()
        }
        return visitDate
    }

    /**
     * Prefills each field from the app preferences and validates a field only when it loses focus,
     * so untouched fields show no error until submit.
     */
    private fun setupFields() {
        val config = BaseApplication.getInstance().preferences

        firstNameView.editText?.setText(config.userFirstName)
        firstNameView.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) showFieldError(firstNameView, R.string.first_name_error)
        }

        lastNameView.editText?.setText(config.userLastName)
        lastNameView.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) showFieldError(lastNameView, R.string.last_name_error)
        }

        dateOfBirthView.editText?.let { editText ->
            editText.setText(config.userBirthDate?.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy")))
            editText.addTextChangedListener(DateMaskWatcher())
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val hasError = showFieldError(dateOfBirthView, R.string.dob_error,
                            !editText.text.toString().isValidDate("MM/dd/yyyy"))
                    // The format hint is shown only while there is no error, so the hint and the
                    // error message never show together.
                    dateOfBirthFormatView.visibility = if (hasError) View.GONE else View.VISIBLE
                }

            }
        }

        zipCodeView.editText?.setText(config.zipCode)
        zipCodeView.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) showFieldError(zipCodeView, R.string.zip_error)
        }

        emailAddressView.editText?.setText(config.userEmail)
        emailAddressView.editText?.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) showFieldError(emailAddressView, R.string.email_error)
        }

        phoneNumberView.editText?.let { editText ->
            editText.addTextChangedListener(PhoneNumberFormattingTextWatcher())
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val hasError = showFieldError(phoneNumberView, R.string
                            .phone_error, editText.text.toString().length < 14)
                    phoneNumberFormatView.visibility = if (hasError) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs the date, phone, sex and consent checks unconditionally, so all of their highlights
     * update on one tap; each result is ORed into errorFound.
     */
    private fun submit() {
        var errorFound = false
        var hasDobError = showFieldError(dateOfBirthView, R.string.dob_error,
                !dateOfBirthView.editText?.text.toString().isValidDate("MM/dd/yyyy"))
        errorFound = errorFound || hasDobError
        dateOfBirthFormatView.visibility = if (hasDobError) View.GONE else View.VISIBLE

        var hasPhoneError = showFieldError(phoneNumberView, R.string.phone_error, phoneNumberView
                .editText?.text.toString().length < 14)
        errorFound = errorFound || hasPhoneError
        phoneNumberFormatView.visibility = if (hasPhoneError) View.GONE else View.VISIBLE

        // Each pair holds a color resource and a font resource, applied to a label to mark it as
        // required or as normal.
        val requiredHighlight = Pair(R.color.error_color, R.font.bold)
        val defaultHighlight = Pair(R.color.default_text, R.font.regular)

        // A checkedRadioButtonId of -1 means no button in the group is checked.
        var highlight = if (sexView.checkedRadioButtonId == -1) requiredHighlight else defaultHighlight
        sexLabelView.setTextColor(ContextCompat.getColor(requireContext(), highlight.first))
        sexLabelView.typeface = ResourcesCompat.getFont(requireContext(), highlight.second)
        errorFound = errorFound || sexView.checkedRadioButtonId == -1

        // The consent checkbox is required: when it is unchecked, the label, background, icon and
        // warning all switch to their highlighted state.
        highlight = if (textUpdatesCheckBox.isChecked) defaultHighlight else requiredHighlight
        textUpdatesRequiredView.setTextColor(ContextCompat.getColor(requireContext(), highlight.first))
        textUpdatesRequiredView.typeface = ResourcesCompat.getFont(requireContext(), highlight.second)
        textUpdatesRequiredBgView.setBackgroundColor(
                if (!textUpdatesCheckBox.isChecked) ContextCompat.getColor(requireContext(), R.color.highlight)
                else ContextCompat.getColor(requireContext(), R.color.background))
        textUpdatesRequiredIconView.visibility = if (!textUpdatesCheckBox.isChecked) View.VISIBLE else View.GONE
        phoneRequiredWarningView.visibility = if (!textUpdatesCheckBox.isChecked) View.VISIBLE else View.GONE
        errorFound = errorFound || !textUpdatesCheckBox.isChecked

        // The text field checks stop at the first field with an error
        errorFound = showFieldError(firstNameView, R.string.first_name_error) ||
                showFieldError(lastNameView, R.string.last_name_error) ||
                showFieldError(zipCodeView, R.string.zip_error) ||
                showFieldError(emailAddressView, R.string.email_error) ||
                errorFound

        // The earlier errorFound sits last in the OR chain above, so it never stops the text field
        // checks. If first name is blank, only first name is marked in that chain, and the later
        // fields keep whatever error state they last had.
        if (errorFound) {
            val dialog = MessageDialog.Builder().apply {
                title = resources.getString(R.string.message_dialog_title)
                buttonText = resources.getString(R.string.message_dialog_button)
                hideCloseButton()
                message = resources.getString(R.string.message_dialog_body)
            }.build()

            dialog.show(childFragmentManager)
        } else {
            // Any checked button other than sex_female maps to "M"; this branch is reached only
            // when some button is checked, because an empty group sets errorFound.
            val sex = if (sexView.checkedRadioButtonId == R.id.sex_female) "F" else "M"
            val progress = ProgressDialogFragment.newInstance()
            progress.show(childFragmentManager, "ProgressDialog")

            // The coroutine is tied to the fragment's lifecycle. progress.dismiss runs only after
            // makeAppointment returns, so an exception thrown from it leaves the progress dialog
            // showing.
            lifecycleScope.launch {
                val presenter = (activity as MinuteClinicActivity).presenter
                presenter.makeAppointment(PatientInfo(
                        firstName = firstNameView.editText?.text.toString(),
                        lastName = lastNameView.editText?.text.toString(),
                        dateOfBirth = dateOfBirthView.editText?.text.toString(),
                        sex = sex,
                        email = emailAddressView.editText?.text.toString(),
                        phone = PhoneNumberUtils.stripSeparators(phoneNumberView.editText?.text.toString()),
                        zipCode = zipCodeView.editText?.text.toString(),
                        isMobile = isMobileView.checkedRadioButtonId == R.id.mobile_yes,
                        consentedToTexts = textUpdatesCheckBox.isChecked
                ))
                progress.dismiss()
            }
        }
    }

    /**
     * Returns true when the field is null or blank, or when forceError is set. It then shows the
     * error string, styled with an icon, under the field; otherwise it clears the error. For
     * example, "abc" with forceError false returns false and clears the error. The focus listeners
     * and submit both use it, so they always agree.
     */
    private fun showFieldError(field: TextInputLayout, errorStringId: Int, forceError: Boolean = false): Boolean {
        val hasError = field.editText?.text.isNullOrBlank() || forceError
        if (hasError) {
            field.isErrorEnabled = true
            field.error = FontSpans.styled(R.string.error_icon, Font.ICONS, getString(errorStringId),
                    requireContext(), Font.SEMI_BOLD)
        } else {
            field.isErrorEnabled = false
        }
        return hasError
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * The flag goes into the fragment's arguments instead of a field, so it survives fragment
         * recreation and is read back in onViewCreated.
         */
        fun newInstance(holdMyPlaceInLine: Boolean): PatientDetailsFragment {
            val fragment = PatientDetailsFragment()
            val bundle = Bundle()
            bundle.putBoolean("holdMyPlaceInLine", holdMyPlaceInLine)
            fragment.arguments = bundle
            return fragment
        }
    }
}
