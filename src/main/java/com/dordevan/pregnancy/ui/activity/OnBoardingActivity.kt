/*
 * Runs a pregnancy onboarding form in one activity: the user's details, then the baby's details,
 * then an optional privacy step. showStage switches between these sections by changing visibility,
 * the title and the stage field. onCreate builds the country, state and due-date-method dropdowns,
 * installs validators through setValidation, and finally refills fields from any saved onboarding
 * data. Chosen values are kept partly as display text and partly in view tags (ISO dates, numeric
 * picker values), and saveOnboardingData copies those tags into PregnancyOnboardingData before
 * passing it to LoginActivity. The system back button and the toolbar home button both step back
 * one stage; only the first stage finishes the activity.
 */
package com.dordevan.pregnancy.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.databinding.OnboardingFormBinding
import app.main.AppDelegate
import app.main.AppPreferences
import app.main.BaseApplication
import com.squareup.phrase.Phrase
import app.ui.DateMaskWatcher
import app.ui.FilterableArrayAdapter
import app.ui.errors.focusForAccessibility
import com.dordevan.views.extensions.showErrors
import app.spans.SpanUtils
import app.util.NullSafeStrings
import app.util.epochMillisToLocalDate
import app.util.reformatDate
import app.util.toUtcEpochMillis
import app.validation.DateValidator
import app.validation.NoAngleBracketsValidator
import app.validation.NonEmptyValidator
import app.validation.NotPlaceholderValidator
import analytics.Analytics
import com.dordevan.pregnancy.R
import com.dordevan.pregnancy.model.PregnancyOnboardingData
import com.dordevan.pregnancy.model.PregnancyOnboardingData.DateType
import com.dordevan.pregnancy.ui.fragment.PregYourPrivacyFragment
import com.britezo.ovia.model.Country
import com.britezo.ovia.model.State
import com.britezo.ovia.model.enums.units.Units
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.services.FetchPartnerDataWorker
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.HeightPickerDialogFragment
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.ui.fragment.WeekPickerFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.ui.view.ValidatedTextInputLayout
import com.britezo.ovia.utils.AppUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import javax.inject.Inject

/**
 * Also receives dropdown selections through onItemSelected, which restarts the date flow only when
 * the position differs from selectedMethod.
 */
class OnBoardingActivity : InjectableOnBoardingActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Read from the "from_login" extra; when true, saving returns the data to the caller as a
     * result and does not start LoginActivity.
     */
    private var fromLogin = false
    /**
     * Read from an intent extra and copied into hasExistingOviaAccount when the data is saved.
     */
    private var hasExistingAccount = false
    /**
     * Set by selectDueDateMethod when the due date field is tapped. It stays null until then, and
     * a null value is logged as an empty method code.
     */
    private var dateType: DateType? = null
    private lateinit var binding: OnboardingFormBinding
    private lateinit var toggle: ProgressToggleHelper
    /**
     * Labels loaded from resources. Their order must match the positions handled in
     * selectDueDateMethod, with the weeks-pregnant entry at the index getWeekPickerIndex returns.
     */
    private lateinit var dueDateSelectionMethods: Array<String>
    /**
     * Dropdown position of the due date method. It is set on an item click and again when a date
     * or week value is confirmed, and it is compared with getWeekPickerIndex to choose hints and
     * validators.
     */
    private var selectedMethod: Int = 0

    /**
     * Mutable because the state field is added or removed when the country changes. It is filled
     * in setValidation, so nothing may read it before onCreate has finished.
     */
    private lateinit var requiredFieldsStageOne: MutableList<ValidatedTextInputLayout>
    private lateinit var requiredFieldsStageTwo: List<ValidatedTextInputLayout>
    /**
     * Replaced in onCreate by AppUtils.isUsUser. When true, saving goes straight to
     * saveOnboardingData and skips the privacy fragment.
     */
    private var skipPrivacy = true

    /**
     * Read by the back callback to decide which stage to return to.
     */
    private var stage: Stage = Stage.YOUR_DETAILS

    /**
     * Last values chosen in the week picker, passed back in as its starting weeks and days when it
     * is reopened.
     */
    private var weeksPregnant: Int = 0
    private var daysRemainder: Int = 0

    /**
     * Filled by index from the two preference strings, so positions here match positions in the
     * country dropdown.
     */
    private val countries: MutableList<Country> = mutableListOf()
    private var states: List<State> = emptyList()

    private var countryCode = ""
    /**
     * Nullable because restoreFormFields may find no state for the saved area code and then stores
     * null.
     */
    private var stateCode: String? = ""

    @Inject
    lateinit var appDelegate: AppDelegate

    @Inject
    lateinit var oviaConfig: AppPreferences

    private enum class Stage {
        YOUR_DETAILS,
        BABY_DETAILS,
        PRIVACY
    }

    /**
     * The last three calls run in order: listeners are wired first, then validators and the
     * stage-one required list are built, then saved data is restored. Clicks that touch
     * requiredFieldsStageOne can only arrive after all three have run.
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        binding = OnboardingFormBinding.inflate(layoutInflater)
        setContentView(binding.frameRoot)

        title = getString(R.string.c_your_details)

        dueDateSelectionMethods = resources.getStringArray(R.array.due_date_selection_methods)
        skipPrivacy = AppUtils.isUsUser(oviaConfig)

        // Switches the secondary_content area between a progress view and the content, starting on
        // the content.
        toggle =
            ProgressToggleHelper(
                this,
                binding.frameRoot,
                R.id.secondary_content,
                ProgressShowToggle.State.CONTENT,
            )

        fromLogin = intent.getBooleanExtra("from_login", false)
        hasExistingAccount = intent.getBooleanExtra("extra_has_existing_account", false)

        // Registered as enabled, so back presses never fall through to default handling. From the
        // privacy stage it pops the fragment that showYourPrivacy added to the back stack and
        // shows the baby section again.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (stage) {
                    Stage.YOUR_DETAILS -> finish()
                    Stage.BABY_DETAILS -> showStage(Stage.YOUR_DETAILS)
                    Stage.PRIVACY -> {
                        supportFragmentManager.popBackStack()
                        showStage(Stage.BABY_DETAILS)
                    }
                }
            }
        })

        // Logs the stored country code and how it was determined. An empty code is replaced with a
        // fixed marker so the event always carries a value.
        Analytics.logEventWithParams(
            "CountryCode",
            mapOf(
                "country" to oviaConfig.getUserCountryCode().ifEmpty { "XXXX" },
                "source" to oviaConfig.countryCodeMethod
            )
        )


        binding.babyDetails.methodInput.setAdapter(
            FilterableArrayAdapter(
                this,
                R.layout.dropdown_menu_popup_item,
                dueDateSelectionMethods.toList()
            )
        )
        // The mask shapes typed birthdays; submitYourDetails later parses the text as MM/dd/yyyy.
        binding.yourDetails.birthdayInput.addTextChangedListener(DateMaskWatcher())
        // Adds an accessibility hint that combines the date label with a format example, because
        // the masked field does not show the expected format on its own.
        ViewCompat.setAccessibilityDelegate(
            binding.yourDetails.birthdayInput,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat,
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.hintText = (getString(R.string.b_date) + ", " + getString(R.string.q_annot_example_date_mm_dd_yyyy))
                }
            })

        // Stores the locale's default unit system for both weight and height before either picker
        // can be opened.
        val units = Units.getDefaultUnits(this)
        oviaConfig.setWeightMeasureUnits(units.value)
        oviaConfig.setHeightMeasureUnits(units.value)

        // On the keyboard's Next action, this hides the keyboard and moves accessibility focus to
        // the height field, which opens a picker instead of taking typed text. Other actions
        // return false so default handling applies.
        binding.yourDetails.birthdayInput.setOnEditorActionListener { textView, action, _ ->
            if (action == EditorInfo.IME_ACTION_NEXT) {
                AppUtils.hideKeyboard(this)
                binding.yourDetails.height.focusForAccessibility()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        val countriesOfResidenceLabels: String = oviaConfig.countriesOfResidenceLabels
        val countriesOfResidenceCodes: String = oviaConfig.countriesOfResidenceCodes
        val countriesLabels: MutableList<String> = mutableListOf()
        val countriesCodes: MutableList<String> = mutableListOf()
        // Both preference strings must be non-empty to be used; otherwise the list falls back to a
        // single United States entry. Labels and codes are paired by index, so the codes string
        // needs at least as many '!'-separated parts as the labels string, or the pairing below
        // fails with an index error.
        if (countriesOfResidenceLabels.isNotEmpty() && countriesOfResidenceCodes.isNotEmpty()) {
            countriesLabels.addAll(countriesOfResidenceLabels.split("!"))
            countriesCodes.addAll(countriesOfResidenceCodes.split("!"))
        } else {
            countriesLabels.add(Locale("", "US").displayName)
            countriesCodes.add("US")
        }
        countriesLabels.forEachIndexed { i, label ->
            countries.add(Country(label, countriesCodes[i]))
        }

        binding.yourDetails.countryInput.apply {
            setAdapter(FilterableArrayAdapter(this@OnBoardingActivity, R.layout.dropdown_menu_popup_item, countriesLabels.toList()))
            // Position 0 is treated as the country that needs a state; in the fallback list this
            // is US. Choosing it shows the state field and adds it to the required list, with a
            // guard against adding it twice. Any other country hides the field, resets its text to
            // the unknown placeholder, removes it from the required list and clears stateCode.
            setOnItemClickListener { _, _, i, _ ->
                countryCode = countries[i].code
                if (i == 0) {
                    binding.yourDetails.stateDropdownLayout.visibility = View.VISIBLE
                    binding.yourDetails.stateInfoButton.visibility = View.VISIBLE
                    if (binding.yourDetails.stateDropdownLayout !in requiredFieldsStageOne) {
                        requiredFieldsStageOne.add(binding.yourDetails.stateDropdownLayout)
                    }
                } else {
                    binding.yourDetails.stateDropdownLayout.visibility = View.GONE
                    binding.yourDetails.stateInfoButton.visibility = View.GONE
                    binding.yourDetails.stateInput.setText(R.string.d_unknown)
                    requiredFieldsStageOne.remove(binding.yourDetails.stateDropdownLayout)
                    stateCode = ""
                }
            }
            // Starts on the unknown placeholder, which the country validator rejects until a real
            // choice is made.
            setText(getString(R.string.d_unknown))
        }

        // Puts a marker into the bold_text slot of the privacy body, then lets
        // SpanUtils.createBoldSpan style that text together with the cookie-policy link text.
        binding.yourDetails.countryInfoButton.setOnClickListener {
            val text =
                Phrase.from(this@OnBoardingActivity, R.string.f_gdpr_privacy_body)
                    .put("bold_text", "[bold]").format().toString()
            val linkedText = getString(R.string.f_gdpr_privacy_cookie_policy_link)

            val content = SpanUtils.createBoldSpan(this@OnBoardingActivity, text, linkedText)

            InfoDialogFragment.MessageDialogBuilder(
                titleTextString = SpannableString(getString(R.string.j_you_can_opt_out)),
                messageTextString = content,
                layoutId = R.layout.info_dialog_message
            ).create().show(supportFragmentManager, "DIALOG_COUNTRY")

        }

        val statesLabels = resources.getStringArray(R.array.states_labels)
        val statesCodes = resources.getStringArray(R.array.states_codes)
        // zip stops at the shorter array, so a label without a code, or a code without a label, is
        // dropped instead of causing an error.
        states = statesLabels.zip(statesCodes).map { State(it.first, it.second) }

        binding.yourDetails.stateInput.apply {
            setAdapter(FilterableArrayAdapter(this@OnBoardingActivity, R.layout.dropdown_menu_popup_item, statesLabels.toList()))
            // The click position indexes states directly, because the adapter was built from the
            // same label array in the same order.
            setOnItemClickListener { _, _, i, _ ->
                stateCode = states[i].code
            }
            setText(getString(R.string.d_unknown))
        }

        // Uses the same dialog pattern as the country info button, with the your-details body text
        // and a title about US states.
        binding.yourDetails.stateInfoButton.setOnClickListener {
            val text =
                Phrase.from(this@OnBoardingActivity, R.string.f_gdpr_your_details_body)
                    .put("bold_text", "[bold]").format().toString()
            val linkedText = getString(R.string.f_gdpr_privacy_cookie_policy_link)

            val content = SpanUtils.createBoldSpan(this@OnBoardingActivity, text, linkedText)

            InfoDialogFragment.MessageDialogBuilder(
                titleTextString = SpannableString(getString(R.string.j_the_area_should_be_a_us_state)),
                messageTextString = content,
                layoutId = R.layout.info_dialog_message
            ).create().show(supportFragmentManager, "DIALOG_STATE")
        }

        setupListeners()
        setValidation()
        restoreFormFields()
    }

    private fun setupListeners() {
        binding.yourDetails.apply {
            // Height and weight are filled only through pickers, so their click listeners open
            // dialogs instead of accepting typed input.
            nextButton.setOnClickListener {
                submitYourDetails()
            }
            height.setOnClickListener {
                showHeightPicker()
            }
            weightInput.setOnClickListener {
                showWeightPicker()
            }
        }
        binding.babyDetails.apply {
            dueDateInput.setOnClickListener {
                // Reopens the flow for the current method, which is either a date picker or the
                // week picker.
                selectDueDateMethod(selectedMethod)
            }
            saveButton.setOnClickListener {
                AppUtils.hideKeyboard(this@OnBoardingActivity)
                // Each stage-two field first shows its own inline error. The summaries from
                // invalid fields are then collected so they can be listed together in the errors
                // view.
                val errorStrings = ArrayList<String>()
                for (validatedView in requiredFieldsStageTwo) {
                    validatedView.showValidationError()
                    if (!validatedView.isValid()) {
                        val message = validatedView.getErrorSummaryMessage()
                        message?.let {
                            errorStrings.add(it)
                        }
                    }
                }
                if (errorStrings.isEmpty()) {
                    // Maps the chosen method to a short analytics code. For example, a due date
                    // entered as weeks pregnant logs "WP".
                    val method: String = when (dateType) {
                        DateType.LAST_MENSTRUAL_PERIOD_DATE -> "LMP"
                        DateType.DUE_DATE_ESTIMATED -> "EDD"
                        DateType.DATE_OF_CONCEPTION -> "DOC"
                        DateType.DAY_3_EMBRYO_TRANSFER -> "3ET"
                        DateType.DAY_5_EMBRYO_TRANSFER -> "5ET"
                        DateType.DAY_6_EMBRYO_TRANSFER -> "6ET"
                        DateType.WEEKS_PREGNANT -> "WP"
                        null -> ""
                    }
                    Analytics.logEventWithAttribute("BabyDetailsMethod", "type", method)

                    // The privacy step is reached only for users who did not qualify for skipping.
                    // Its fragment calls saveOnboardingData itself once the user decides.
                    if (skipPrivacy) {
                        saveOnboardingData()
                    } else {
                        showYourPrivacy()
                    }
                } else {
                    errorsView.showErrors(errorStrings, binding.scrollView)
                }
            }
            // Switching methods resets any earlier value to the placeholder, so the due date
            // validator fails until a new date or week value is chosen. The field hint becomes
            // "weeks pregnant" at the week-picker index and "date" otherwise, and
            // updateDueDateHint rebuilds the validator to match.
            methodInput.setOnItemClickListener { _, _, i, _ ->
                selectedMethod = i

                dueDateInput.setText(R.string.d_unknown)
                val name = getString(
                    if (selectedMethod == getWeekPickerIndex()) {
                        R.string.q_weeks_pregnant
                    } else {
                        R.string.f_date
                    },
                )
                estimatedDueDateLayout.visibility = View.VISIBLE
                estimatedDueDateLayout.hint = name
                estimatedDueDateLayout.applyRequiredHint()
                updateDueDateHint()
            }
        }
    }

    // Position of the weeks-pregnant method in the due date method dropdown
    private fun getWeekPickerIndex() = 3

    /**
     * The position is written to selectedMethod only when the user confirms, so cancelling the
     * picker leaves the earlier method in place.
     */
    private fun showWeekPicker(position: Int) {
        WeekPickerFragment.newInstance(
            title = getString(R.string.f_pregnancy_date),
            initialWeeks = weeksPregnant,
            initialDays = daysRemainder,
            listener = object : WeekPickerFragment.DurationListener {
                override fun onWeeksDaysSelected(weeks: Int, days: Int) {
                    weeksPregnant = weeks
                    daysRemainder = days

                    // Computes the date the pregnancy count started. For example, 10 weeks and 3
                    // days gives today minus 73 days, and the text reads "10 weeks and 3 days"
                    // using the plural resources. With 0 weeks only the days part is shown.
                    val value = LocalDate.now().minusDays(7 * weeks.toLong() + days)
                    val text = StringBuilder()
                    if (weeks > 0) {
                        text.append("$weeks ${resources.getQuantityString(R.plurals.weeks, weeks, weeks)}")
                    }
                    if (weeks > 0 && days > 0) {
                        text.append(" ").append(getString(R.string.j_and)).append(" ")
                    }
                    if (days > 0) {
                        text.append("$days ${resources.getQuantityString(R.plurals.days, days, days)}")
                    }

                    binding.babyDetails.dueDateInput.setText(text.toString())
                    // Stored as an ISO-8601 date string, which saveOnboardingData copies into the
                    // data's date field for this method as well.
                    binding.babyDetails.dueDateInput.tag = value.toString()

                    selectedMethod = position
                    syncMethodDropdown()
                }
            },
        ).show(supportFragmentManager, "WeekPickerFragment")
    }

    private fun syncMethodDropdown() {
        if (binding.babyDetails.methodInput.listSelection != selectedMethod) {
            binding.babyDetails.methodInput.setSelection(selectedMethod)
        }
    }

    /**
     * Before the switch, the defaults give a range from 280 days ago to today, with the picker
     * starting 28 days ago; each case overrides only what differs. Position 3 opens the week
     * picker instead of a date picker. A position outside 0 to 6 leaves dateType unchanged and
     * opens nothing.
     */
    private fun selectDueDateMethod(position: Int) {
        var showDate = false

        var upperLimitInDays: Long = 0
        var lowerLimitInDays: Long = 280
        var defaultDifferenceInDays: Long = -28

        AppUtils.hideKeyboard(this)

        when (position) {
            // The only future-facing range: from today to today plus 280 days, starting on the
            // latest day.
            0 -> {
                dateType = DateType.DUE_DATE_ESTIMATED
                showDate = true
                lowerLimitInDays = 0
                upperLimitInDays = 280
                defaultDifferenceInDays = 280
            }

            1 -> {
                dateType = DateType.LAST_MENSTRUAL_PERIOD_DATE
                showDate = true
            }

            // Conception: from 270 days ago to today, starting 14 days ago.
            2 -> {
                dateType = DateType.DATE_OF_CONCEPTION
                lowerLimitInDays = 270
                defaultDifferenceInDays = -14
                showDate = true
            }

            3 -> {
                dateType = DateType.WEEKS_PREGNANT
                showWeekPicker(position)
                showDate = false
            }

            // Embryo transfer cases differ only in how far back the range reaches: 276, 274 and
            // 273 days for day 3, 5 and 6.
            4 -> {
                dateType = DateType.DAY_3_EMBRYO_TRANSFER
                lowerLimitInDays = 276
                showDate = true
            }

            5 -> {
                dateType = DateType.DAY_5_EMBRYO_TRANSFER
                lowerLimitInDays = 274
                showDate = true
            }

            6 -> {
                dateType = DateType.DAY_6_EMBRYO_TRANSFER
                lowerLimitInDays = 273
                showDate = true
            }
        }

        if (showDate) {
            showDatePicker(lowerLimitInDays, upperLimitInDays, defaultDifferenceInDays, position)
        }
    }

    /**
     * Shows a date picker limited to the range from today minus [lowerLimitInDays]
     * to today plus [upperLimitInDays]; the chosen date is stored on the date field.
     */
    private fun showDatePicker(
        lowerLimitInDays: Long,
        upperLimitInDays: Long,
        defaultDifferenceInDays: Long,
        position: Int,
    ) {
        val today = LocalDate.now()
        // Despite its name, this is the earliest selectable date: today minus lowerLimitInDays.
        val maxDate = today.minusDays(lowerLimitInDays)
        val maxOvulationDate = today.plusDays(upperLimitInDays)
        val defaultValue = binding.babyDetails.estimatedDueDateLayout.hint
        // Reuses the earlier choice only when the layout hint equals this position's method label
        // and the tag holds a date string. Otherwise the picker starts at today plus
        // defaultDifferenceInDays; for example, -28 starts it four weeks ago.
        val dateFromField = if (defaultValue == dueDateSelectionMethods[position]) {
            (binding.babyDetails.dueDateInput.tag as? String)?.let {
                LocalDate.parse(it)
            } ?: LocalDate.now().plusDays(defaultDifferenceInDays)
        } else {
            LocalDate.now().plusDays(defaultDifferenceInDays)
        }

        val title = binding.babyDetails.methodInput.text

        // Each date is sent as the start of its day converted with toUtcEpochMillis. On confirm,
        // the selection is converted back to a LocalDate, shown in the long localized format, and
        // stored in the tag in ISO form so saveOnboardingData can use it.
        BrandedDatePickerDialog(
            titleText = title,
            selectedDateMillis = dateFromField.atStartOfDay().toUtcEpochMillis(),
            minDateMillis = maxDate.atStartOfDay().toUtcEpochMillis(),
            maxDateMillis = maxOvulationDate.atStartOfDay().toUtcEpochMillis(),
            onPositiveListener = { selection ->
                val resultDate = epochMillisToLocalDate(selection)
                binding.babyDetails.dueDateInput.setText(resultDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)))
                binding.babyDetails.dueDateInput.tag = resultDate.toString()
                selectedMethod = position
            }
        ).create().show(
            supportFragmentManager,
            "BrandedDatePickerDialog",
        )
    }

    /**
     * Only switches visibility and the title and records the stage; it performs no validation.
     * Each form stage hides its error summary when it is shown. The privacy stage hides the whole
     * scroll view because that step is a fragment added to content_frame.
     */
    private fun showStage(newStage: Stage) {
        when (newStage) {
            Stage.YOUR_DETAILS -> {
                Analytics.logScreen("UserDetailsView")

                binding.scrollView.visibility = View.VISIBLE
                binding.yourDetails.root.visibility = View.VISIBLE
                binding.babyDetails.root.visibility = View.GONE
                binding.yourDetails.errorsView.root.visibility = View.GONE

                title = getString(R.string.c_your_details)
                stage = Stage.YOUR_DETAILS
            }

            Stage.BABY_DETAILS -> {
                Analytics.logScreen("BabyDetailsView")

                binding.scrollView.visibility = View.VISIBLE
                binding.yourDetails.root.visibility = View.GONE
                binding.babyDetails.root.visibility = View.VISIBLE
                binding.babyDetails.errorsView.root.visibility = View.GONE

                title = getString(R.string.c_baby_details)
                stage = Stage.BABY_DETAILS
            }

            Stage.PRIVACY -> {
                binding.scrollView.visibility = View.GONE
                binding.yourDetails.root.visibility = View.GONE
                binding.babyDetails.root.visibility = View.GONE

                title = getString(R.string.r_privacy_select_your_privacy)
                stage = Stage.PRIVACY
            }
        }
    }

    /**
     * The fragment's advertising callback is the only path from the privacy step to saving. It
     * stores the ad preference and the flag on the onboarding data, then calls saveOnboardingData.
     * Adding the fragment to the back stack lets the back callback pop it.
     */
    private fun showYourPrivacy() {
        showStage(Stage.PRIVACY)
        val ft = PregYourPrivacyFragment()
        ft.setAdvertisingListener { disablePersonalizedAds ->
            ft.oviaConfig.setDisablePersonalizedAds(disablePersonalizedAds)
            (onboardingData as? PregnancyOnboardingData)?.disablePersonalizedAds =
                disablePersonalizedAds
            saveOnboardingData()
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
            .addToBackStack(null)
            .add(R.id.content_frame, ft)
            .commit()
    }

    private fun setValidation() {
        // Picker and dropdown fields use NotPlaceholderValidator with the unknown placeholder, so
        // their untouched starting text counts as missing.
        val errorEmpty = getString(R.string.b_annot_please_enter_valid_entry)

        binding.yourDetails.apply {
            firstNameLayout.setValidator(
                NonEmptyValidator(
                    getString(R.string.b_first_name),
                    errorEmpty,
                ),
            )

            birthdayLayout.setValidator(
                DateValidator(hint = getString(R.string.b_birthday), errorMessage = getString(R.string.b_birthday)),
            )

            heightLayout.setValidator(
                NotPlaceholderValidator(
                    getString(R.string.b_height),
                    getString(R.string.d_unknown),
                    getString(R.string.b_annot_please_select_height),
                ),
            )
            weightLayout.setValidator(
                NotPlaceholderValidator(
                    getString(R.string.g_pre_pregnancy_weight),
                    getString(R.string.d_unknown),
                    getString(R.string.b_annot_please_select_weight),
                ),
            )

            countryDropdownLayout.setValidator(
                NotPlaceholderValidator(
                    getString(R.string.b_country),
                    getString(R.string.d_unknown),
                    getString(R.string.b_annot_please_select_country),
                ),
            )

            stateDropdownLayout.setValidator(
                NotPlaceholderValidator(
                    getString(R.string.b_state),
                    getString(R.string.d_unknown),
                    getString(R.string.b_annot_please_select_state),
                ),
            )

            // The state field is left out here and is added by the country click listener only
            // when position 0 is chosen.
            requiredFieldsStageOne = mutableListOf(
                firstNameLayout,
                birthdayLayout,
                heightLayout,
                weightLayout,
                countryDropdownLayout,
            )

            // Hides the title text while the birthday field shows an error and shows it again once
            // the error clears.
            birthdayLayout.errorStateChangeCallback = { enabled ->
                titleText.visibility = if (enabled) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        binding.babyDetails.apply {
            // The nickname is optional; it is only checked for angle brackets.
            nicknameLayout.setValidator(
                NoAngleBracketsValidator(
                    getString(R.string.d_nickname_for_baby_optional),
                    getString(R.string.b_annot_please_enter_valid_nickname),
                ),
            )

            methodDropdownLayout.setValidator(
                NotPlaceholderValidator(
                    getString(R.string.d_due_date_method),
                    getString(R.string.d_select_method),
                    getString(R.string.b_annot_please_select_method),
                ),
            )

            // estimatedDueDateLayout has no validator of its own until updateDueDateHint runs
            // after a method is picked.
            requiredFieldsStageTwo = listOf(
                nicknameLayout,
                methodDropdownLayout,
                estimatedDueDateLayout,
            )
        }
    }

    /**
     * Replaces the due date validator to suit the current method. The placeholder stays the
     * unknown text that the method listener writes into the field, and only the label and the
     * error wording change for weeks pregnant.
     */
    private fun updateDueDateHint() {
        var inputDueDate = getString(R.string.d_due_date)
        var validationMethodAnnot = getString(R.string.n_please_select_a_date)
        if (selectedMethod == getWeekPickerIndex()) {
            inputDueDate = getString(R.string.d_weeks_pregnant)
            validationMethodAnnot = getString(R.string.q_weeks_pregnant)
        }
        binding.babyDetails.estimatedDueDateLayout.setValidator(
            NotPlaceholderValidator(
                inputDueDate,
                getString(R.string.d_unknown),
                validationMethodAnnot,
            ),
        )
    }

    /**
     * Skips the selection when it is already the active method, so re-selecting the same position
     * does not reopen a picker.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (selectedMethod != position) {
            selectDueDateMethod(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Sends the toolbar home arrow through the back dispatcher, so it follows the same stage logic
     * as the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the same collect-then-summarize validation as the baby section. On success, the masked
     * birthday is converted from MM/dd/yyyy to yyyy-MM-dd and stored in the tag, for example
     * "03/14/1990" becomes "1990-03-14"; focus then moves to the baby section heading.
     */
    private fun submitYourDetails() {
        AppUtils.hideKeyboard(this)
        val errorStrings = ArrayList<String>()
        for (validatedView in requiredFieldsStageOne) {
            validatedView.showValidationError()
            if (!validatedView.isValid()) {
                val message = validatedView.getErrorSummaryMessage()
                message?.let {
                    errorStrings.add(it)
                }
            }
        }
        val inputLayout = binding.yourDetails
        if (errorStrings.isEmpty()) {
            val field = inputLayout.birthdayInput
            field.tag = field.text.toString().reformatDate(
                "MM/dd/yyyy",
                "yyyy-MM-dd",
            )

            showStage(Stage.BABY_DETAILS)
            binding.babyDetails.heading.focusForAccessibility()
        } else {
            inputLayout.errorsView.showErrors(errorStrings, inputLayout.scrollView)
        }
    }

    /**
     * The field shows the picker's formatted text while the tag keeps the numeric value, which
     * saveOnboardingData reads as a Float.
     */
    private fun showHeightPicker() {
        AppUtils.hideKeyboard(this)

        val heightPicker = HeightPickerDialogFragment()
        heightPicker.setListener { value, measureString ->
            binding.yourDetails.height.setText(measureString)
            binding.yourDetails.height.tag = value
        }
        heightPicker.show(supportFragmentManager, PICKER_TAG_HEIGHT)
    }

    private fun showWeightPicker() {
        AppUtils.hideKeyboard(this)
        val weightPicker = WeightPickerDialog()
        weightPicker.setListener { value, measureString ->
            binding.yourDetails.weightInput.setText(measureString)
            binding.yourDetails.weightInput.tag = value
        }
        weightPicker.show(supportFragmentManager, PICKER_TAG_WEIGHT)
    }

    /**
     * Applies only the saved values that are non-empty. A saved ISO birthday is shown as
     * MM/dd/yyyy while the tag keeps the ISO form, matching what submitYourDetails produces.
     */
    private fun restoreFormFields() {
        val data = onboardingData as? PregnancyOnboardingData

        data?.let {
            if (!data.firstName.isNullOrEmpty()) {
                binding.yourDetails.firstNameInput.setText(data.firstName)
            }

            if (!data.lastName.isNullOrEmpty()) {
                binding.yourDetails.lastNameInput.setText(data.lastName)
            }

            if (!data.birthday.isNullOrEmpty()) {
                val birthday: LocalDate = LocalDate.parse(data.birthday)
                binding.yourDetails.birthdayInput.setText(birthday.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")))
                binding.yourDetails.birthdayInput.tag = data.birthday
            }

            if (!data.country.isNullOrEmpty()) {
                // The saved country code must be one of the loaded countries, because first throws
                // when there is no match.
                val country = countries.first { it.code == data.country }
                countryCode = country.code
                binding.yourDetails.countryInput.setText(country.name)
                if (country.code == "US") {
                    binding.yourDetails.stateDropdownLayout.visibility = View.VISIBLE
                    binding.yourDetails.stateInfoButton.visibility = View.VISIBLE
                    // Looks the saved area code up among the states; with no match, the text is
                    // set to null and stateCode becomes null.
                    data.adminAreaLevel1Residence?.also { areaCode ->
                        val state = states.find { it.code == areaCode }
                        binding.yourDetails.stateInput.setText(state?.name)
                        stateCode = state?.code
                    }
                } else {
                    binding.yourDetails.stateDropdownLayout.visibility = View.GONE
                    binding.yourDetails.stateInfoButton.visibility = View.GONE
                    binding.yourDetails.stateInput.setText(R.string.d_unknown)
                }
            }
        }
    }

    override fun setProgressVisible(enabled: Boolean) {
        toggle.state = if (enabled) {
            ProgressShowToggle.State.CONTENT
        } else {
            ProgressShowToggle.State.PROGRESS
        }
    }

    public override fun finishOnboarding() {}

    /**
     * Reads the view tags with hard casts. The birthday tag must come from submitYourDetails, the
     * due date tag from one of the pickers, and the weight and height tags from their pickers; the
     * validators block saving while those fields still hold the placeholder.
     */
    private fun saveOnboardingData() {
        (onboardingData as? PregnancyOnboardingData)?.also {
            it.babyNickname =
                NullSafeStrings.toStringOrEmpty(binding.babyDetails.nicknameInput.text)
            it.date = binding.babyDetails.dueDateInput.tag as String
            it.dateType = dateType
        }
        (onboardingData as? PregnancyOnboardingData)?.also {
            it.birthday = binding.yourDetails.birthdayInput.tag as String
            it.firstName =
                NullSafeStrings.toStringOrEmpty(binding.yourDetails.firstNameInput.text)
            it.lastName =
                NullSafeStrings.toStringOrEmpty(binding.yourDetails.lastNameInput.text)
            it.prePregnancyWeight = binding.yourDetails.weightInput.tag as Float
            it.height = binding.yourDetails.height.tag as Float
            it.country = countryCode
            it.adminAreaLevel1Residence = stateCode
            it.hasExistingOviaAccount = hasExistingAccount
        }

        // The same country and state codes are also written to preferences, separately from the
        // onboarding data.
        oviaConfig.setCountryOfResidenceCode(countryCode)
        oviaConfig.setAreaOfResidenceCode(stateCode)

        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra("on_boarding_data", onboardingData)
        // When started from login, the data goes back to the caller as a result and this activity
        // finishes. Otherwise LoginActivity is started with the data and a login_type extra.
        if (fromLogin) {
            setResult(RESULT_OK, loginIntent)
            finish()
        } else {
            loginIntent.putExtra("login_type", 1)
            startActivity(loginIntent)
        }
    }

    /**
     * Runs once onboarding and login are done. It clears the stored countries-of-residence lists,
     * starts the partner data worker, initializes the app delegate, marks the session as started,
     * and opens the main screen.
     */
    override fun launchIntent(deepLinkIntent: Intent?, isNewUser: Boolean, onboardingPassed: Boolean) {
        oviaConfig.clearCountriesOfResidence()
        FetchPartnerDataWorker.enqueue(this)
        appDelegate.initialize()
        BaseApplication.getInstance().updateSentryLoginState(true)
        BaseApplication.getInstance().onSessionStarted()
        val home = MainActivity.createIntent(this, 2)
        // With a deep link, both intents are started together so the main screen sits beneath the
        // deep-linked screen. The settings worker is scheduled only on this path.
        if (deepLinkIntent != null) {
            BaseSettingsWorker.schedule(this)
            startActivities(arrayOf(home, deepLinkIntent))
            finish()
        } else {
            startActivity(home)
            finish()
        }
    }

    /**
     * Fragment tags for the height and weight picker dialogs.
     */
    private companion object {
        const val PICKER_TAG_HEIGHT = "height_picker"
        const val PICKER_TAG_WEIGHT = "weight_picker"
    }
}
