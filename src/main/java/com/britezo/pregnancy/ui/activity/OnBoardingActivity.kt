/*
 * Runs a pregnancy onboarding flow that collects the user's details and then the baby's details,
 * and shows a privacy step when consent is still needed. onCreate builds the dropdowns, validators
 * and listeners, and then restores any saved onboarding data. Each "Next" validates every field of
 * its stage. Only a clean pass moves on through showStage, which also records the current stage in
 * `stage` for the back callback. Picked values travel in view tags (ISO date strings, Float
 * kilograms and meters), and saveAndContinue reads those tags back into the shared onboardingData.
 * It then either returns that data to the caller or opens LoginActivity with it.
 */
package com.britezo.pregnancy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible

import analytics.Analytics
import com.britezo.ovia.application.OviaConfig
import com.britezo.ovia.model.Country
import com.britezo.ovia.model.State
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedDialog
import com.britezo.ovia.ui.dialogs.HeightPickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggle
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.CommonUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.PregnancyOnboardingData
import com.britezo.pregnancy.ui.fragment.PregYourPrivacyFragment
import databinding.ActivityOnboardingBinding
import spans.SpannableUtils
import tracking.AnalyticsHelper
import utils.DateUtils
import utils.sanitize
import validation.DateValidator
import validation.NameValidator
import validation.NicknameValidator
import validation.SelectionValidator
import views.ErrorSummaryUtils
import views.FocusUtils
import widgets.DateInputTextWatcher
import widgets.DropdownAdapter

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

import javax.inject.Inject

/**
 * Hosts both form stages and the privacy fragment in one screen, with `stage` deciding which one
 * is visible.
 */
class OnBoardingActivity : PregnancyBaseActivity(),
    AdapterView.OnItemSelectedListener {

    private lateinit var binding: ActivityOnboardingBinding
    private lateinit var dueDateSelectionMethods: Array<String>
    /**
     * Index into the due-date method array; 3 means weeks pregnant and every other index means a
     * calendar date, which decides the picker and the hints used.
     */
    private var selectedMethodIndex: Int = 0

    /**
     * Read from the launching intent; saveAndContinue uses it to choose between returning a result
     * and starting LoginActivity.
     */
    private var mFromLogin = false
    private var hasExistingAccount = false

    /**
     * Set by onDueDateMethodSelected when a method is opened, then saved with the data and sent as
     * a short code in analytics; it stays null until a picker has been opened.
     */
    private var dateType: PregnancyOnboardingData.DateType? = null

    /**
     * Mutable because the state dropdown layout is added or removed depending on the chosen
     * country.
     */
    private lateinit var requiredFieldsStageOne : MutableList<ValidatedTextInputLayout>
    private lateinit var requiredFieldsStageTwo : List<ValidatedTextInputLayout>

    /**
     * Current step, kept in step with the visible views by showStage and read by the back
     * callback.
     */
    private var stage = Stage.YOUR_DETAILS
    /**
     * Starts true and is overwritten in onCreate; when false, finishing stage two shows the
     * privacy fragment before saving.
     */
    private var privacyConsentDone = true
    private lateinit var toggle: ProgressToggle

    @Inject
    lateinit var oviaConfig: OviaConfig

    /**
     * Filled once in onCreate from the config's country lists, in the same order as the country
     * dropdown, so a dropdown position indexes straight into it.
     */
    private val countries = mutableListOf<Country>()
    private var states = listOf<State>()

    /**
     * Empty until a country is picked or restored; saveAndContinue writes it both to the
     * onboarding data and to the config.
     */
    private var countryCode: String = ""
    /**
     * Nullable so a restored US entry with no matching state can store null; it is reset to an
     * empty string when a non-US country is picked.
     */
    private var stateCode: String? = ""

    /**
     * Last weeks and days picked, fed back into the week picker so it reopens on the previous
     * choice.
     */
    private var dueDateWeeks = 0
    private var dueDateDays = 0

    override fun onLoginCancelled() {
        // empty
    }

    /**
     * Order of the flow: your details, then baby details, then privacy only when consent is not
     * yet done.
     */
    private enum class Stage {
        YOUR_DETAILS,
        BABY_DETAILS,
        PRIVACY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)

        setTitle(getString(R.string.onboarding_stage_one_title))

        dueDateSelectionMethods = resources.getStringArray(R.array.select_methods)
        // Read before the listeners are wired, so validateStageTwo already knows whether the
        // privacy step is needed.
        privacyConsentDone = CommonUtils.isPrivacyConsentDone(oviaConfig)

        toggle = ProgressToggle(this, binding.rootLayout, R.id.content, ProgressShowToggle.State.CONTENT)

        mFromLogin = intent.getBooleanExtra("from_login", false)
        hasExistingAccount = intent.getBooleanExtra("extra_has_existing_account", false)

        // Back steps through the flow instead of leaving at once: stage two returns to stage one,
        // and only stage one finishes the activity.
        onBackPressedDispatcher.addCallback(this,
            object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    when (stage) {
                        Stage.YOUR_DETAILS -> {
                            finish()
                        }
                        Stage.BABY_DETAILS -> {
                            showStage(Stage.YOUR_DETAILS)
                        }
                        // The privacy fragment was added through a fragment transaction, so it is
                        // popped before the baby-details form is shown again.
                        Stage.PRIVACY -> {
                            supportFragmentManager.popBackStack()
                            showStage(Stage.BABY_DETAILS)
                        }
                    }
                }
            }
        )

        val params = mutableMapOf<String, Any>().apply {
            // An empty country code is logged as "XXXX" so the event always carries a value.
            put("country", oviaConfig.getCurrentCountryCode().ifEmpty { "XXXX" })
            put("source", oviaConfig.countryCodeMethod)
        }
        Analytics.trackEventWithParams(name = "CountryCode", params = params)

        val adapter = DropdownAdapter(
            this,
            R.layout.simple_spinner_dropdown_item,
            dueDateSelectionMethods.toList()
        )
        binding.stageTwo.methodInput.setAdapter(adapter)

        binding.stageOne.birthdayInput.addTextChangedListener(DateInputTextWatcher())

        // Builds the birthday field's accessibility text from the date-format hint and the
        // required label, joined by a comma.
        ViewCompat.setAccessibilityDelegate(binding.stageOne.birthdayInput, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                val description = StringBuilder()
                description.append(getString(R.string.date_of_birth_format_accessible_hint))
                description.append(", ")
                description.append(getString(R.string.required))

                info.w0(description.toString())
            }
        })

        // The default comes from detectUnits and goes through its string form to become an Int; an
        // "extra_units" value in the intent overrides it, and the same value sets both the weight
        // and the height units.
        val defaultUnits = detectUnits().value.toString()
        val units = intent.getIntExtra("extra_units", defaultUnits.toInt())
        oviaConfig.setWeightUnits(units)
        oviaConfig.setHeightUnits(units)

        binding.stageOne.birthdayInput.setOnEditorActionListener(::onDateEditorAction)

        val countriesString = oviaConfig.getCountryNames()
        val countryCodesString = oviaConfig.getCountryCodes()
        val countryNames = mutableListOf<String>()
        val countryCodes = mutableListOf<String>()

        // If either config list is empty, only the United States is offered, with its locale
        // display name and code "US".
        if (countriesString.isEmpty() || countryCodesString.isEmpty()) {
            val defaultCountryName = Locale("", "US").displayName
            countryNames.add(defaultCountryName)
            countryCodes.add("US")
        } else {
            // Both strings are split on "!" and paired by index, so the codes list needs at least
            // as many entries as the names list, or the lookup below throws.
            countryNames.addAll(countriesString.split("!"))
            countryCodes.addAll(countryCodesString.split("!"))
        }

        countryNames.forEachIndexed { index, countryName ->
            val countryCode = countryCodes[index]
            this.countries.add(Country(name = countryName, code = countryCode))
        }

        val countryAdapter = DropdownAdapter(
            this,
            R.layout.simple_spinner_dropdown_item,
            countryNames.toList()
        )
        binding.stageOne.countryInput.apply {
            this.setAdapter(countryAdapter)
            this.setOnItemClickListener(::onCountrySelected)
            // The dropdown starts on the "Select" text, which the SelectionValidator rejects until
            // a real choice is made.
            this.setText(getString(R.string.select))
        }
        binding.stageOne.countryInfoButton.setOnClickListener(::showCountryInfo)

        val stateOptions = resources.getStringArray(R.array.state_labels)
        val stateValues = resources.getStringArray(R.array.state_values)
        // States pair label and value arrays by position; zip stops at the shorter array, so extra
        // entries in either one are dropped.
        this.states = stateOptions.zip(stateValues) { name, code ->
            State(name = name, code = code)
        }
        val stateAdapter = DropdownAdapter(
            this,
            R.layout.simple_spinner_dropdown_item,
            stateOptions.toList()
        )
        binding.stageOne.stateInput.apply {
            this.setAdapter(stateAdapter)
            this.setOnItemClickListener(::onStateSelected)
            this.setText(getString(R.string.select))
        }
        binding.stageOne.stateInfoButton.setOnClickListener(::showStateInfo)

        // Listeners and validators must exist before populateSavedData, which fills fields and can
        // change the state field's visibility.
        bindClickListeners()
        setupValidation()

        populateSavedData()
    }

    /**
     * Routes stage-one buttons and picker fields and the stage-two controls to their handlers; all
     * of them are referenced functions, so no state is captured.
     */
    private fun bindClickListeners() {
        with(binding.stageOne) {
            nextButton.setOnClickListener(::onStageOneNextClicked)
            height.setOnClickListener(::onHeightFieldClicked)
            weightInput.setOnClickListener(::onWeightFieldClicked)
        }
        with(binding.stageTwo) {
            dueDateInput.setOnClickListener(::onEstimateDateClicked)
            nextButton.setOnClickListener(::validateStageTwo)
            methodInput.setOnItemClickListener(::onMethodItemSelected)
        }
    }

    private fun onStageOneNextClicked(v: View) {
        validateStageOne()
    }

    private fun onHeightFieldClicked(v: View) {
        showHeightPicker()
    }

    private fun onWeightFieldClicked(v: View) {
        showWeightPicker()
    }

    /**
     * Tapping the due-date field reopens the picker for the method chosen last.
     */
    private fun onEstimateDateClicked(v: View) {
        onDueDateMethodSelected(selectedMethodIndex)
    }

    /**
     * Changing the method clears the previous date text to "Select", so showDatePicker will not
     * reuse an old tag picked under another method.
     */
    private fun onMethodItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectedMethodIndex = position
        binding.stageTwo.dueDateInput.setText(R.string.select)
        // Index 3 (weeks pregnant) asks for weeks; every other method asks for a date.
        val hint = if (selectedMethodIndex == 3) {
            getString(R.string.select_weeks_pregnant)
        } else {
            getString(R.string.select_date)
        }
        with(binding.stageTwo.estimatedDueDateLayout) {
            this.isVisible = true
            this.hint = hint
            this.resetError()
        }
        // Swaps the due-date field's validator so its error messages match the newly chosen
        // method.
        updateDateHint()
    }

    /**
     * Attaches a validator to each stage's input layouts and builds the required-field lists that
     * validateStageOne and validateStageTwo walk.
     */
    private fun setupValidation() {
        with(binding.stageOne) {
            this.firstNameLayout.setValidator(NameValidator(
                summaryMessage = getString(R.string.please_provide_first_name),
                inputRequiredMessage = getString(R.string.enter_first_name)
            ))
            this.birthdayLayout.setValidator(DateValidator(
                dateIsNotValidMessage = getString(R.string.enter_valid_date_of_birth),
                dateEmptyMessage = getString(R.string.enter_valid_date_of_birth)
            ))
            this.heightLayout.setValidator(SelectionValidator(
                summaryMessage = getString(R.string.please_select_height),
                inputRequiredMessage = getString(R.string.select_height),
                inputCannotBeEqualMessage = getString(R.string.select),
            ))
            this.weightLayout.setValidator(SelectionValidator(
                summaryMessage = getString(R.string.please_select_weight),
                inputRequiredMessage = getString(R.string.select_weight),
                inputCannotBeEqualMessage = getString(R.string.select),
            ))
            this.countryDropdownLayout.setValidator(SelectionValidator(
                summaryMessage = getString(R.string.please_select_your_country_of_residence),
                inputRequiredMessage = getString(R.string.select_your_country_of_residence),
                inputCannotBeEqualMessage = getString(R.string.select),
            ))
            this.stateDropdownLayout.setValidator(SelectionValidator(
                summaryMessage = getString(R.string.please_select_your_state_of_residence),
                inputRequiredMessage = getString(R.string.select_your_state_of_residence),
                inputCannotBeEqualMessage = getString(R.string.select),
            ))
            // The state layout is not in this list at first; onCountrySelected adds it only when
            // the state dropdown is shown.
            requiredFieldsStageOne = mutableListOf(
                firstNameLayout,
                birthdayLayout,
                heightLayout,
                weightLayout,
                countryDropdownLayout,
            )
            // Only the birthday field drives the separate error icon, shown while its layout
            // reports an error.
            birthdayLayout.setErrorStateChangeCallback { hasError ->
                binding.stageOne.errorIcon.visibility = if (hasError) View.VISIBLE else View.GONE
            }
        }

        with(binding.stageTwo) {
            this.nicknameLayout.setValidator(NicknameValidator(
                summaryMessage = getString(R.string.provide_baby_nickname),
                inputRequiredMessage = getString(R.string.enter_baby_nickname)
            ))
            this.methodDropdownLayout.setValidator(SelectionValidator(
                summaryMessage = getString(R.string.please_enter_or_calculate_your_due_date),
                inputRequiredMessage = getString(R.string.enter_or_calculate_your_due_date),
                inputCannotBeEqualMessage = getString(R.string.select_method)
            ))
            // The due-date layout is required here, but its validator is set only in
            // updateDateHint after a method is chosen.
            requiredFieldsStageTwo = listOf(
                nicknameLayout,
                methodDropdownLayout,
                estimatedDueDateLayout,
            )
        }
    }

    private fun populateSavedData() {
        // Returns early when there is no onboarding data; restoring stops at the first missing
        // country, so state fields are restored only with a country.
        val data = onboardingData as PregnancyOnboardingData? ?: return

        // stage one
        if (!data.firstName.isNullOrEmpty()) {
            binding.stageOne.firstNameInput.setText(data.firstName)
        }

        if (!data.lastName.isNullOrEmpty()) {
            binding.stageOne.lastNameInput.setText(data.lastName)
        }

        // Saved birthdays are ISO yyyy-MM-dd strings, shown as MM/dd/yyyy. The ISO form is kept in
        // the tag, so a saved 1990-04-07 displays as 04/07/1990.
        if (!data.birthday.isNullOrEmpty()) {
            val date = LocalDate.parse(data.birthday)
            val formatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
            binding.stageOne.birthdayInput.setText(date.format(formatter))
            binding.stageOne.birthdayInput.tag = data.birthday
        }

        if (data.country.isNullOrEmpty()) return
        // first throws when the saved code is missing from the current country list.
        val country = this.countries.first { it.code == data.country }
        this.countryCode = country.code
        binding.stageOne.countryInput.setText(country.name)

        // Only "US" shows the state dropdown and its info button; any other country hides them and
        // resets the text to "Select".
        if (country.code != "US") {
            binding.stageOne.apply {
                stateDropdownLayout.isVisible = false
                stateInfoButton.isVisible = false
                stateInput.setText(R.string.select)
            }
        } else {
            val adminAreaLevel1 = data.adminAreaLevel1Residence
            binding.stageOne.apply {
                stateDropdownLayout.isVisible = true
                stateInfoButton.isVisible = true
            }
            // US without a saved state keeps the dropdown visible but leaves it unselected.
            if (adminAreaLevel1 == null) return
            // An unknown state code sets the field text and stateCode to null.
            val state = this.states.firstOrNull { it.code == adminAreaLevel1 }
            binding.stageOne.apply {
                stateInput.setText(state?.name)
            }
            this.stateCode = state?.code
        }
    }

    /**
     * Runs every stage-one validator, so all errors show at once instead of stopping at the first.
     */
    private fun validateStageOne() {
        CommonUtils.hideKeyboard(this)

        val summaries = mutableListOf<String>()
        // Each field is validated, and only invalid fields with a non-null summary message add to
        // the error summary.
        requiredFieldsStageOne.forEach { field ->
            field.validate()
            if (field.isValid()) return@forEach
            field.getErrorSummaryMessage()?.let { message -> summaries.add(message) }
        }

        with(binding.stageOne) {
            if (summaries.isEmpty()) {
                val birthdayFormat = "MM/dd/yyyy"
                val birthdayFormatIso8601 = "yyyy-MM-dd"
                // The typed MM/dd/yyyy birthday becomes yyyy-MM-dd in the tag, which
                // saveAndContinue reads; for example 04/07/1990 becomes 1990-04-07.
                val birthdayTagValue = DateUtils.convertDateFormat(
                    birthdayInput.text.toString(),
                    birthdayFormat,
                    birthdayFormatIso8601
                )
                birthdayInput.tag = birthdayTagValue
                showStage(Stage.BABY_DETAILS)

                with(binding.stageTwo) {
                    // Focus moves to the stage-two heading so the new form is announced from its
                    // top.
                    FocusUtils.focusView(heading)
                }
            } else {
                // With errors, the summary is shown and the view scrolls to its anchor; the stage
                // does not change.
                ErrorSummaryUtils.showErrorsAndScroll(
                    errorsView = errorsView,
                    summaries = summaries,
                    errorsAnchor = errorsAnchor
                )
            }
        }
    }

    /**
     * Validates baby details the same way as stage one, then logs the chosen method before saving
     * or asking for privacy consent.
     */
    private fun validateStageTwo(view: View) {
        CommonUtils.hideKeyboard(this)

        val summaries = mutableListOf<String>()
        requiredFieldsStageTwo.forEach { field ->
            field.validate()
            if (field.isValid()) return@forEach
            field.getErrorSummaryMessage()?.let { message -> summaries.add(message) }
        }
        if (summaries.isEmpty()) {
            // The enum maps to a short analytics code; a method never opened logs an empty string.
            val dateTypeString = when (dateType) {
                PregnancyOnboardingData.DateType.LAST_MENSTRUAL_PERIOD_DATE -> "LMP"
                PregnancyOnboardingData.DateType.DUE_DATE_ESTIMATED -> "EDD"
                PregnancyOnboardingData.DateType.DATE_OF_CONCEPTION -> "DOC"
                PregnancyOnboardingData.DateType.DAY_3_EMBRYO_TRANSFER -> "3ET"
                PregnancyOnboardingData.DateType.DAY_5_EMBRYO_TRANSFER -> "5ET"
                PregnancyOnboardingData.DateType.WEEKS_PREGNANT -> "WP"
                null -> "" // not set
            }
            Analytics.trackEvent(
                name = "BabyDetailsMethod",
                paramName = "type",
                paramValue = dateTypeString
            )
            // saveAndContinue runs here directly, or later from the privacy fragment's choice
            // listener.
            if (privacyConsentDone) {
                saveAndContinue()
            } else {
                showYourPrivacy()
            }
        } else {
            ErrorSummaryUtils.showErrors(
                errorsView = binding.stageTwo.errorsView,
                summaries = summaries,
            )
        }
    }

    /**
     * Shows the privacy fragment; saving waits until the user makes a choice there.
     */
    private fun showYourPrivacy()  {
        // Stage switches to PRIVACY first, so a back press pops the fragment and returns to baby
        // details.
        showStage(Stage.PRIVACY)
        val fragment = PregYourPrivacyFragment()
        // The choice is saved through the fragment's view model and also copied onto the
        // onboarding data, so it travels with the intent built in saveAndContinue.
        fragment.setOnPrivacyChoiceListener { whetherDisable ->
            fragment.getViewModel().savePersonalizedAdsChoice(whetherDisable)
            val pData = onboardingData as PregnancyOnboardingData?
            pData?.disablePersonalizedAds = whetherDisable
            saveAndContinue()
        }
        supportFragmentManager
            .q()
            .u(
                R.animator.fragment_fade_in,
                R.animator.fragment_fade_out
            )
            .f(null)
            .a(R.id.onboarding_stages_layout, fragment)
            .h()
    }

    /**
     * Shows the views for the given stage, sets the title, updates `stage` and logs a view event
     * for the two form stages; error summaries are hidden on entry.
     */
    private fun showStage(stage: Stage) {
        when (stage) {
            Stage.YOUR_DETAILS -> {
                Analytics.trackView(name = "UserDetailsView")
                binding.stagesContainer.isVisible = true
                binding.stageOne.apply {
                    root.isVisible = true
                    errorsView.root.isVisible = false
                }
                binding.stageTwo.root.isVisible = false
                title = getString(R.string.onboarding_stage_one_title)
                this.stage = Stage.YOUR_DETAILS
            }
            Stage.BABY_DETAILS -> {
                Analytics.trackView(name = "BabyDetailsView")
                binding.stagesContainer.isVisible = true
                binding.stageOne.root.isVisible = false
                binding.stageTwo.apply {
                    root.isVisible = true
                    errorsView.root.isVisible = false
                }
                title = getString(R.string.onboarding_stage_two_title)
                this.stage = Stage.BABY_DETAILS
            }
            Stage.PRIVACY -> {
                binding.stagesContainer.isVisible = false
                binding.stageOne.root.isVisible = false
                binding.stageTwo.root.isVisible = false
                title = getString(R.string.account_details)
                this.stage = Stage.PRIVACY
            }
        }
    }

    /**
     * Copies both stages into onboardingData and stores country and state in the config. It then
     * hands off to login. Does nothing to the data if onboardingData is null, but still navigates.
     */
    private fun saveAndContinue() {
        (onboardingData as PregnancyOnboardingData?)?.apply {
            this.babyNickname = binding.stageTwo.nicknameInput.text.sanitize()
            // The cast needs a picker to have set an ISO date tag, which a passing stage-two
            // validation implies.
            this.date = binding.stageTwo.dueDateInput.tag as String
            this.dateType = this@OnBoardingActivity.dateType
        }

        (onboardingData as PregnancyOnboardingData?)?.apply {
            // This tag was set to the ISO birthday in validateStageOne or restored in
            // populateSavedData.
            this.birthday = binding.stageOne.birthdayInput.tag as String
            this.firstName = binding.stageOne.firstNameInput.text.sanitize()
            this.lastName = binding.stageOne.lastNameInput.text.sanitize()
            // Weight and height tags are the Float values in kilograms and meters set by the
            // picker callbacks, not the displayed text.
            this.prePregnancyWeight = binding.stageOne.weightInput.tag as Float
            this.height = binding.stageOne.height.tag as Float
            this.country = countryCode
            this.adminAreaLevel1Residence = stateCode
            this.hasExistingOviaAccount = this@OnBoardingActivity.hasExistingAccount
        }

        with(oviaConfig) {
            setCountryOfResidence(countryCode)
            setStateOfResidence(stateCode)
        }
        val intent = Intent(this, LoginActivity::class.java).apply {
            putExtra("on_boarding_data", onboardingData)
        }
        // When opened from login, the data goes back as an OK result and the activity closes;
        // otherwise LoginActivity is started with login type 1 and this activity stays on the
        // stack.
        if (mFromLogin) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            intent.putExtra("login_type", 1)
            startActivity(intent)
        }
    }

    /**
     * Shows the weight dialog; the displayed text and the kilogram value are stored separately.
     */
    private fun showWeightPicker() {
        CommonUtils.hideKeyboard(this)
        val weightPicker = WeightPickerDialog()
        weightPicker.setOnWeightSelectedListener(object : WeightPickerDialog.OnWeightSelectedListener {
            override fun onWeightSelected(valueKg: Float, valueText: String) {
                binding.stageOne.weightInput.setText(valueText)
                // The kilogram Float in the tag is what saveAndContinue saves.
                binding.stageOne.weightInput.tag = valueKg
            }
        })
        weightPicker.show(supportFragmentManager, "weight_picker")
    }

    private fun showHeightPicker() {
        CommonUtils.hideKeyboard(this)
        val heightPickerDialog = HeightPickerDialog()
        heightPickerDialog.setOnHeightSelectedListener(::setHeightFromPicker)
        heightPickerDialog.show(supportFragmentManager, "height_picker")
    }

    /**
     * Height listener: the text goes into the field and the meter value into its tag.
     */
    private fun setHeightFromPicker(heightMeters: Float, heightText: String) {
        binding.stageOne.height.setText(heightText)
        binding.stageOne.height.tag = heightMeters
    }

    /**
     * Picks imperial when the network's country ISO code is in the imperial list, else metric.
     */
    private fun detectUnits(): Units {
        var unit = Units.METRIC
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // Matching ignores case, so "us" and "US" both match.
        val countryCode = telephonyManager.networkCountryIso
        val imperialIsoList = resources.getStringArray(R.array.iso_codes_countries_imperial_units)
        for (code in imperialIsoList) {
            if (code.equals(countryCode, ignoreCase = true)) {
                unit = Units.IMPERIAL
                break
            }
        }
        return unit
    }

    /**
     * On IME "next" from the birthday field, hides the keyboard and moves focus to the height
     * field; other actions fall through unhandled.
     */
    private fun onDateEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            CommonUtils.hideKeyboard(this)
            // move on to the height field
            FocusUtils.focusView(binding.stageOne.height)
            handled = true
        }
        return handled
    }

    /**
     * Stores the picked country's code and shows or hides the state dropdown.
     */
    private fun onCountrySelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        countryCode = countries[position].code

        // Only the first position shows the state dropdown and makes it required. The contains
        // check keeps repeated picks from adding it twice.
        if (position == 0) {
            with(binding.stageOne) {
                this.stateDropdownLayout.visibility = View.VISIBLE
                this.stateInfoButton.visibility = View.VISIBLE
            }
            if (!requiredFieldsStageOne.contains(binding.stageOne.stateDropdownLayout)) {
                requiredFieldsStageOne.add(binding.stageOne.stateDropdownLayout)
            }
        } else {
            with(binding.stageOne) {
                this.stateDropdownLayout.visibility = View.GONE
                this.stateInfoButton.visibility = View.GONE
                this.stateInput.setText(R.string.select)
            }
            // For other countries the state field is hidden and no longer required, and any picked
            // state is cleared to an empty code.
            requiredFieldsStageOne.remove(binding.stageOne.stateDropdownLayout)
            stateCode = ""
        }
    }

    /**
     * Opens an info dialog that explains why country of residence is asked.
     */
    private fun showCountryInfo(view: View) {
        val infoTextFormatted = nf.a_2.c(
            this,
            R.string.why_we_ask_for_country_of_residence_info
        ) .k("bold_text", "[bold]") .b() .toString()
        val descriptionFormatted = getString(R.string.why_is_ovia_health_asking_for_this_information)
        val content = SpannableUtils.createInfoSpannable(this, infoTextFormatted, descriptionFormatted)
        BrandedDialog.Builder(
            title = SpannableString(getString(R.string.country_of_residence)),
            customContent = content,
            customLayout = R.layout.dialog_branded_info
        )
            .build()
            .show(supportFragmentManager, "DIALOG_COUNTRY")
    }

    /**
     * Position indexes the states list built in onCreate, which is in the same order as the state
     * dropdown.
     */
    private fun onStateSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        this.stateCode = this.states[position].code
    }

    private fun showStateInfo(view: View) {
        val infoTextFormatted = nf.a_2.c(
            this,
            R.string.why_we_ask_for_state_of_residence_info
        ).k("bold_text", "[bold]").b().toString()
        val descriptionFormatted =
            getString(R.string.why_is_ovia_health_asking_for_this_information)
        val content = SpannableUtils.createInfoSpannable(this, infoTextFormatted, descriptionFormatted)
        BrandedDialog.Builder(
            title = SpannableString(getString(R.string.state_of_residence)),
            customContent = content,
            customLayout = R.layout.dialog_branded_info
        )
            .build()
            .show(supportFragmentManager, "DIALOG_STATE")
    }

    /**
     * Sets dateType for the chosen method and opens the matching picker; unknown positions do
     * nothing.
     */
    private fun onDueDateMethodSelected(position: Int) {
        CommonUtils.hideKeyboard(this)

        // Each Triple gives days before today for the earliest date, days after today for the
        // latest date, and the default offset from today.
        val (minimumDate, maximumDate, previouslySelectedDate) = when (position) {
            0 -> {
                // due date
                this.dateType = PregnancyOnboardingData.DateType.DUE_DATE_ESTIMATED
                // Due date: today through today+280 days, default today+280.
                Triple(0L, 280L, 280L)
            }
            1 -> {
                // last menstrual period
                this.dateType = PregnancyOnboardingData.DateType.LAST_MENSTRUAL_PERIOD_DATE
                // Last period: the past 280 days up to today, default 28 days ago. Both embryo
                // transfer methods use the same window.
                Triple(280L, 0L, -28L)
            }
            2 -> {
                // date of conception
                this.dateType = PregnancyOnboardingData.DateType.DATE_OF_CONCEPTION
                // Conception: the past 270 days, default 14 days ago.
                Triple(270L, 0L, -14L)
            }
            3 -> {
                // weeks pregnant
                this.dateType = PregnancyOnboardingData.DateType.WEEKS_PREGNANT
                // Weeks pregnant uses its own picker and skips the date picker.
                showWeekPicker(position)
                return
            }
            4 -> {
                // day 3 embryo transfer
                this.dateType = PregnancyOnboardingData.DateType.DAY_3_EMBRYO_TRANSFER
                Triple(280L, 0L, -28L)
            }
            5 -> {
                // day 5 embryo transfer
                this.dateType = PregnancyOnboardingData.DateType.DAY_5_EMBRYO_TRANSFER
                Triple(280L, 0L, -28L)
            }
            else -> {
                return
            }
        }

        showDatePicker(minimumDate, maximumDate, previouslySelectedDate, position)
    }

    /**
     * Opens a date picker limited to the method's window and saves the pick as formatted text plus
     * an ISO tag.
     */
    private fun showDatePicker(minimumDate: Long, maximumDate: Long, previouslySelectedDate: Long, position: Int) {
        val today = LocalDate.now()
        // minimumDate counts back from today and maximumDate counts forward, so (280, 0) allows
        // the past 280 days up to today.
        val startDate = today.minusDays(minimumDate)
        val endDate = today.plusDays(maximumDate)

        val shownDate = binding.stageTwo.dueDateInput.text.toString()
        // A tag is reused only while the field does not show "Select"; onMethodItemSelected resets
        // it to "Select" on every method change.
        val previouslySelectedDateTag = binding.stageTwo.dueDateInput.tag as? String
        // A stored ISO date from the tag is reused only while the field still shows a date picked
        // for this method. Otherwise the default offset from today is used.
        val previousDate = if (shownDate != getString(R.string.select) && previouslySelectedDateTag != null) {
            LocalDate.parse(previouslySelectedDateTag)
        } else {
            LocalDate.now().plusDays(previouslySelectedDate)
        }
        val selectedDate = previousDate

        val title = binding.stageTwo.methodInput.text
        // Dates become epoch millis at start of day to match the dialog's selection and bounds.
        val initialSelection = DateUtils.toEpochMillis(selectedDate.atStartOfDay())
        BrandedDatePickerDialog(
            title = title,
            selection = initialSelection,
            startDate = DateUtils.toEpochMillis(startDate.atStartOfDay()),
            endDate = DateUtils.toEpochMillis(endDate.atStartOfDay()),
            positiveCallback = { selectedDate: Long ->
                val selectedLocalDate = DateUtils.toLocalDate(selectedDate)
                val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
                binding.stageTwo.dueDateInput.setText(selectedLocalDate.format(formatter))
                binding.stageTwo.dueDateInput.tag = selectedLocalDate.toString()
                selectedMethodIndex = position
            }
        ).create().show(supportFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * Week picker for "weeks pregnant": it turns weeks and days into an implied start date,
     * ISO-formatted, stored in the tag.
     */
    private fun showWeekPicker(position: Int) {
        WeekPickerFragment.newInstance(
            title = getString(R.string.pregnancy_duration),
            selectedWeeks = dueDateWeeks,
            selectedDays = dueDateDays
        ) { selectedWeeks, selectedDays ->
            dueDateWeeks = selectedWeeks
            dueDateDays = selectedDays

            // Counts back 7×weeks+days from today; 12 weeks and 3 days gives the date 87 days ago.
            val currentDateMinusPregnancyDaysInFuture
                = LocalDate.now().minusDays(7L * selectedWeeks + selectedDays)
            val sb = StringBuilder()
            // Zero parts are left out; 12 weeks and 0 days reads "12 weeks" with no "and".
            if (selectedWeeks > 0) {
                sb.append("$selectedWeeks ${resources.getQuantityString(R.plurals.weeks, selectedWeeks, selectedWeeks)}")
            }
            if (selectedWeeks > 0 && selectedDays > 0) {
                sb.append(" ${getString(R.string.and)} ")
            }
            if (selectedDays > 0) {
                sb.append("$selectedDays ${resources.getQuantityString(R.plurals.days, selectedDays, selectedDays)}")
            }
            binding.stageTwo.dueDateInput.setText(sb.toString())
            binding.stageTwo.dueDateInput.tag = currentDateMinusPregnancyDaysInFuture.toString()
            selectedMethodIndex = position
            // Also sets selectedMethodIndex so the dropdown and later reopens stay on this method.
            syncMethodSelection()
        }.show(supportFragmentManager, "WeekPickerFragment")
    }

    /**
     * Rebuilds the due-date field's validator with messages for weeks pregnant (index 3) or for a
     * date method.
     */
    private fun updateDateHint() {
        val selectDateHint = getString(R.string.please_select_date_to_calculate_due_date)
        val single = getString(R.string.select_date_to_calculate_due_date)
        val (selectHint, multiple) = if (selectedMethodIndex == 3) {
            getString(R.string.please_select_weeks_pregnant) to getString(R.string.select_weeks_pregnant)
        } else {
            selectDateHint to single
        }
        binding.stageTwo.estimatedDueDateLayout.setValidator(
            SelectionValidator(selectHint, getString(R.string.select), multiple)
        )
    }

    /**
     * Calls setSelection only when the list selection differs from selectedMethodIndex.
     */
    private fun syncMethodSelection() {
        if (binding.stageTwo.methodInput.listSelection != selectedMethodIndex) {
            binding.stageTwo.methodInput.setSelection(selectedMethodIndex)
        }
    }

    /**
     * After login, marks the user logged in and starts session and sync work, then opens the main
     * screen and finishes.
     */
    override fun onLoginSuccess(
        redirectIntent: Intent?,
        exitOnDismiss: Boolean,
        setCancelAppResultAfterDismiss: Boolean
    ) {
        oviaConfig.handleLogin()
        FetchPartnerDataWorker.enqueue(this)
        PregnancyApplication.apply {
            getInstance().startUserSession()
            getInstance().setLoggedIn(true)
        }
        AnalyticsHelper.identifyUser()
        // With a redirect, the main screen sits under the redirect target so back from the
        // redirect lands on main; a settings sync is queued only in this case.
        val mainActivityIntent = MainActivity.createIntent(this, 2)

        if (redirectIntent != null) {
            BaseSettingsWorker.enqueueSync(this)
            startActivities(arrayOf(mainActivityIntent, redirectIntent))
            finish()
        } else {
            startActivity(mainActivityIntent)
            finish()
        }
    }

    override fun onLoadingChanged(loading: Boolean) {
        toggle
            .setState(
                if (loading) ProgressShowToggle.State.CONTENT
                else ProgressShowToggle.State.PROGRESS
            )
    }

    /**
     * Re-runs method selection only when a different position is chosen, so picking the same
     * method again does not reopen its picker.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (selectedMethodIndex != position) {
            onDueDateMethodSelected(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * The toolbar home item returns true, so the superclass never handles it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.l()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
