/*
 * Hosts one email-and-password form that works either as log-in or as sign-up, chosen by the
 * integer mode that newInstance stores in the arguments and onCreate reads back. onViewCreated
 * sets validators, texts, visibility and link spans differently for each mode. The submit button
 * runs validateInputs and then hands the trimmed email and a char array copy of the password to
 * the host's presenter. The host activity, held as listener between onAttach and onDetach, calls
 * back into setLoading, showEmailError, showPasswordError, setEnterpriseBenefitVisible and
 * trackSignUpCompleted. Those callbacks read binding, so they work only while the view exists,
 * between onCreateView and onDestroyView.
 */
package com.britezo.ovia.ui.fragment

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.britezo.fonts.Font
import com.britezo.ovia.ui.activity.ForgotPasswordActivity
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacyRules
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.LinkTextBuilder
import app.main.AppPreferences
import app.main.BaseApplication
import app.timeline.databinding.EditFormBinding
import app.ui.TermsToggleDelegate
import app.ui.errors.markRequired
import app.ui.errors.setAccessibilityHeading
import app.ui.errors.setAccessibilityHint
import app.ui.errors.setMargins
import com.dordevan.views.extensions.showErrors
import app.onboarding.signup.OnboardingActivity
import app.onboarding.signup.OnboardingView
import com.britezo.pregnancy.R
import app.spans.SpanUtils
import com.squareup.phrase.Phrase
import app.validation.EmailValidator
import app.validation.MinLengthValidator
import ui.setVisibleOrGone

class AuthFragment : HiltInjectedFragment() {

    /**
     * Read first in onViewCreated, where it decides whether the terms checkbox is required and
     * which privacy consent sections appear; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: AppPreferences

    /**
     * Created in onViewCreated around scrollContainer and dropped in onDestroyView; while it is
     * null, setLoading's progress switch does nothing.
     */
    private var progressController: ProgressToggleHelper? = null
    /**
     * The host activity cast in onAttach. Every presenter and onboarding data access goes through
     * it with safe calls, so those accesses are skipped after onDetach.
     */
    private var listener: OnboardingView? = null

    // 0 = log in, 1 = sign up
    private var mode = 0
    /**
     * Holds 6 until onViewCreated sets it to 6 for log-in or 8 otherwise. The validator, the
     * subtitle, the accessibility hint and validateInputs' message all fill min_length from it.
     */
    private var passwordMinLength = 6

    /**
     * Recomputed in onViewCreated from AppUtils.isUsUser. When false, the legal checkbox group
     * keeps its layout state and validateInputs skips the terms check.
     */
    private var termsRequired = true

    private var _binding: EditFormBinding? = null
    /**
     * Throws NullPointerException outside the onCreateView to onDestroyView window, so host
     * callbacks that read binding must not arrive after the view is destroyed.
     */
    private val binding: EditFormBinding get() = _binding!!

    private lateinit var termsToggleDelegate: TermsToggleDelegate

    override fun getScreenName() = "LoginFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the hosting activity does not implement OnboardingView.
        listener = activity as OnboardingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or a missing key falls back to 0, the log-in form.
        mode = arguments?.getInt("mode", 0) ?: 0
    }

    @Suppress("ComplexCondition", "LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        termsRequired = AppUtils.isUsUser(config)
        progressController = ProgressToggleHelper(activity, view, R.id.scrollContainer)
        termsToggleDelegate = TermsToggleDelegate(binding.toolbarBinding.termsToggle.root, "")
        // The highlighted banner with its action button appears only for sign-up in the fertility
        // app; in every other case the item layout keeps its XML visibility.
        if (mode == 1 && BaseApplication.getInstance().isFertilityApp) {
            val tokens = listOf(
                getString(R.string.highlightBrand),
                getString(R.string.highlightFertilityFirst),
                getString(R.string.highlightFertilitySecond),
                getString(R.string.highlightFertilityThird)
            )
            val bannerText = getString(R.string.fertilityBanner)
            // Bold and colour spans are applied to the same token words, so each token shows
            // semi-bold in the highlight colour.
            val typefaced =
                SpanUtils.createBoldWordsSpan(context, bannerText, tokens, Font.SEMI_BOLD)
            val colored =
                SpanUtils.colorWords(requireContext(), typefaced, tokens, R.color.highlight)
            binding.itemBinding.apply {
                labelText.text = colored
                root.visibility = View.VISIBLE
                actionButton.setOnClickListener { onPrivacyBannerClick(it) }
            }
        }
        binding.emailWrapper.setValidator(EmailValidator(getString(R.string.emailValidationError)))
        // Must run before the validator and the subtitle below, because both embed this length.
        // For example, sign-up yields a MinLengthValidator of 8 with a message whose min_length is
        // 8.
        passwordMinLength = if (mode == 0) 6 else 8
        val passwordWrapper = binding.passwordWrapper
        passwordWrapper.setValidator(
            MinLengthValidator(
                Phrase.from(
                    getString(if (mode == 0) R.string.errorPasswordLogin else R.string.passwordMinLengthSignUp)
                )
                    .put("min_length", passwordMinLength)
                    .format()
                    .toString(),
                passwordMinLength
            )
        )
        binding.passwordWrapper.setPasswordField(binding.password)
        binding.cancelButton.apply {
            setOnClickListener { onForgotPasswordClick(it) }
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        binding.toggleBinding.enterpriseSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onEnterpriseToggleChanged(buttonView, isChecked)
        }
        binding.toggleBinding.enterpriseInfo.setOnClickListener { onEnterpriseInfoClick(it) }
        binding.subtitleText.text =
            Phrase.from(getString(R.string.passwordRequirements))
                .put("min_length", passwordMinLength)
                .format()
        binding.emailBtn.setOnClickListener { onSubmitClick(it) }

        // Any edit to the email clears its error, so a validation or server message goes away as
        // soon as the user types.
        binding.emailWrapper.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding.emailWrapper.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // unused
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // unused
            }
        })
        binding.banner.setAccessibilityHeading()
        binding.termsAndConditions.setAccessibilityHeading()
        // Holds the password hint for the current mode. It is assigned once in either branch and
        // reused at the end as the first part of the password's accessibility hint.
        val emailHint: String
        // The log-in branch hides the subtitle, the enterprise toggle and the second and third
        // consent sections. It shows the options group and the privacy reminder with its privacy
        // and terms links.
        if (mode == 0) {
            binding.banner.setText(R.string.logIn)
            binding.emailBtn.setText(R.string.logIn)
            emailHint = getString(R.string.passwordHintLogIn)
            binding.passwordWrapper.hint = emailHint
            AppUtils.bindEditText(binding.emailWrapper.editText, config)
            binding.subtitleText.visibility = View.GONE
            binding.toggleBinding.enterpriseContainer.visibility = View.GONE
            binding.secondSection.getRoot().visibility = View.GONE
            binding.thirdSection.getRoot().visibility = View.GONE
            binding.optionsGroup.visibility = View.VISIBLE
            binding.emailWrapper.applyRequiredHint()
            binding.passwordWrapper.applyRequiredHint()

            val tokens = listOf(getString(R.string.highlightBrand))
            val reminderText = getString(R.string.privacyReminder)
            val typefaced =
                SpanUtils.createBoldWordsSpan(context, reminderText, tokens, Font.SEMI_BOLD)
            val colored =
                SpanUtils.colorWords(requireContext(), typefaced, tokens, R.color.highlight)
            LinkTextBuilder
                .createFromText(binding.privacyReminderBanner, colored)
                .addLink("privacy", R.string.privacyLinkLabel, getString(R.string.privacyLinkTarget))
                .addLink("terms", R.string.termsLinkLabel, getString(R.string.termsLinkTarget))
                .applyLinks()
        } else {
            // Every mode other than 0 takes this sign-up branch.
            binding.banner.setText(R.string.signUp)
            binding.emailBtn.setText(R.string.signUp)
            binding.emailBtn.setMargins(bottomMargin = resources.getDimensionPixelSize(R.dimen.signUpButtonBottomMargin))
            emailHint = getString(R.string.passwordHintSignUp)
            binding.passwordWrapper.hint = emailHint
            binding.subtitleText.visibility = View.VISIBLE
            binding.termsAndConditions.visibility = View.VISIBLE
            binding.optionsGroup.visibility = View.GONE
            // Asks the presenter about an enterprise invite; setEnterpriseBenefitVisible is the
            // method here that shows or hides the enterprise toggle.
            listener?.presenter?.checkEnterpriseInvite()
            binding.emailWrapper.applyRequiredHint()
            binding.passwordWrapper.applyRequiredHint()
            termsToggleDelegate.textView.setText(
                SpanUtils.colorize(
                    requireActivity(),
                    getString(R.string.termsToggleText),
                    R.color.termsLink
                ),
                TextView.BufferType.SPANNABLE
            )
            termsToggleDelegate.textView.markRequired()
            // The privacy and terms links are added and the legal checkbox group is shown only
            // when terms are required. validateInputs checks the box under the same condition.
            if (termsRequired) {
                val ldPrivacy = LinkTextBuilder.LinkData(
                    R.string.privacyLinkLabel, getString(
                        R.string.privacyLinkTarget
                    ), textColor = ContextCompat.getColor(
                        view.context,
                        R.color.privacyLink
                    )
                )
                LinkTextBuilder
                    .createFromResource(binding.toolbarBinding.checkOutPrivacy, R.string.checkOutPrivacy)
                    .addLinkData("privacy", ldPrivacy)
                    .applyLinks()
                LinkTextBuilder
                    .createFromText(
                        termsToggleDelegate.textView,
                        termsToggleDelegate.textView.text
                    )
                    .addLink("privacy", R.string.privacyLinkLabel, getString(R.string.privacyLinkTarget))
                    .addLink("terms", R.string.termsLinkLabel, getString(R.string.termsLinkTarget))
                    .applyLinks()
                termsToggleDelegate.checkBox
                view.findViewById<Group>(R.id.reg_legal_checkbox_group).visibility = View.VISIBLE
            }
            // The two residence checks are independent, so a user in both groups sees all three
            // consent sections. Either check also sets reportSensitiveDataProperties on the
            // onboarding data.
            if (PrivacyRules.isInPrimaryGroup(
                    config.countryOfResidenceCode,
                    config.areaOfResidenceCode
                )
            ) {
                listener?.onboardingData?.reportSensitiveDataProperties = true
                binding.firstSection.getRoot().visibility = View.VISIBLE
                // Line breaks in the first consent string are removed, so the label shows it as
                // one paragraph.
                binding.firstSection.label
                    .apply { text = getString(R.string.advertisingConsentFirst).replace("\n", "") }
            }
            if (PrivacyRules
                    .isInSecondaryGroup(config.areaOfResidenceCode)
            ) {
                listener?.onboardingData?.reportSensitiveDataProperties = true
                binding.secondSection.getRoot().visibility = View.VISIBLE
                binding.secondSection.label.text = getString(R.string.advertisingConsentSecond)
                binding.thirdSection.getRoot().visibility = View.VISIBLE
                binding.thirdSection.label.text = getString(R.string.advertisingConsentThird)
            }
        }
        // The three strings are all non-null and are joined with commas: the mode's hint, then the
        // requirement with min_length filled in, then the note.
        binding.password.setAccessibilityHint(
            listOfNotNull(
                emailHint,
                Phrase.from(
                    requireContext(),
                    R.string.passwordAccessibilityRequirements
                )
                    .put("min_length", passwordMinLength)
                    .format()
                    .toString(),
                getString(R.string.passwordAccessibilityNote)
            ).joinToString(", ")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created here and cleared in onDestroyView, which bounds the window in
        // which binding may be read.
        _binding = EditFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the progress helper and the binding here stops the fragment instance from
        // holding the destroyed view hierarchy.
        progressController = null
        _binding = null
    }

    override fun onDetach() {
        // Cleared before super, so later presenter callbacks through listener become no-ops.
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, so returning from ForgotPasswordActivity logs the
        // screen again.
        if (mode == 0) {
            Analytics.logScreen("LogInView")
        } else {
            Analytics.logScreen("AccountCreationView")
        }
    }

    /**
     * Casts the activity to OnboardingActivity and finishes onboarding through it. The cast throws
     * ClassCastException if the host is another OnboardingView.
     */
    private fun onPrivacyBannerClick(v: View) {
        (activity as OnboardingActivity).onOnboardingComplete()
    }

    private fun onForgotPasswordClick(v: View) {
        val intent = Intent(activity, ForgotPasswordActivity::class.java)
        startActivity(intent)
    }

    private fun onEnterpriseToggleChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener?.onboardingData?.userIndicatedEnterprise = isChecked
    }

    /**
     * Builds the info message with the localized more-menu label inserted, then bolds that same
     * label inside it so the bold span matches the formatted text.
     */
    private fun onEnterpriseInfoClick(v: View) {
        val more = getString(R.string.moreMenu)
        val message = Phrase.from(resources, R.string.enterpriseBenefitInfoMessage)
            .put("bold_more_menu", more)
            .format()
            .toString()
        InfoDialogFragment.MessageDialogBuilder(
            R.string.enterpriseBenefitInfoTitle,
            messageTextString =
            SpanUtils.createBoldWordsSpan(
                context,
                message,
                listOf(more)
            ),
            layoutId = R.layout.dialog_simple_message
        )
            .create()
            .show(getChildFragmentManager(), "BENEFIT_INFO")
    }

    /**
     * Ignored outside sign-up mode. Enterprise selection counts only while the toggle is visible:
     * hidden with the switch on records false, and visible with the switch on records true. The
     * displayed state is logged on each call.
     */
    fun setEnterpriseBenefitVisible(isVisible: Boolean) {
        if (mode != 1) return
        binding.toggleBinding.enterpriseContainer.setVisibleOrGone(isVisible)
        listener?.onboardingData?.userIndicatedEnterprise =
            isVisible && binding.toggleBinding.enterpriseSwitch.isChecked
        Analytics.logEventWithAttribute(
            "SignUpDisplayed",
            "enterpriseBenefitToggleDisplayed",
            isVisible.toString()
        )
    }

    /**
     * Stops on failed validation or a detached host, so nothing reaches the presenter. The
     * keyboard is hidden only on a valid submit.
     */
    private fun onSubmitClick(v: View) {
        if (!validateInputs() || listener == null) return
        val emailInput = binding.emailWrapper.editText?.text.toString().trim()
        // The password is handed over as a char array rather than a String
        val passwordText = binding.password.text!!
        val passwordInput = CharArray(passwordText.length)
        binding.password.text?.getChars(0, binding.password.text!!.length, passwordInput, 0)
        AppUtils.hideKeyboardFor(activity, binding.emailBtn)
        // Mode 0 signs in; any other mode signs up.
        if (mode == 0) {
            listener?.presenter?.signInWithPassword(
                emailInput,
                passwordInput
            )
        } else {
            listener?.presenter?.signUpWithEmail(emailInput, passwordInput)
        }
    }

    /**
     * Passing true shows the content and enables the submit button. Passing false shows the
     * progress indicator and disables the button, so it cannot resubmit while progress shows.
     */
    fun setLoading(enabled: Boolean) {
        progressController?.setState(
            if (enabled) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS
        )
        binding.emailBtn.isEnabled = enabled
    }

    /**
     * Puts the same message on both the email and password fields and in the error list, and hides
     * the password requirements subtitle.
     */
    fun showEmailError(errorMessage: String) {
        binding.emailWrapper.error = errorMessage
        binding.passwordWrapper.error = errorMessage
        binding.subtitleText.visibility = View.GONE
        binding.errorsView.showErrors(listOf(errorMessage), binding.scrollContainer)
    }

    fun showPasswordError(errorMessage: String) {
        binding.passwordWrapper.error = errorMessage
        binding.subtitleText.visibility = View.GONE
        binding.errorsView.showErrors(listOf(errorMessage), binding.scrollContainer)
    }

    /**
     * Shows inline errors on both wrappers first, then gathers one summary message per failed
     * check. Example: log-in with an invalid email and a four-character password gives two
     * messages, the second formatted with min_length 6.
     */
    private fun validateInputs(): Boolean {
        binding.emailWrapper.showValidationError()
        binding.passwordWrapper.showValidationError()
        val errorMessages = mutableListOf<String>()
        if (!binding.emailWrapper.isValid()) {
            errorMessages.add(getString(R.string.errorInvalidEmail))
        }
        if (!binding.passwordWrapper.isValid()) {
            val formatString = getString(
                if (mode == 0) R.string.errorPasswordLogin else R.string.errorPasswordSignUp
            )
            errorMessages.add(
                Phrase.from(formatString)
                    .put("min_length", passwordMinLength)
                    .format()
                    .toString()
            )
        }
        // The terms check applies only in mode 1 when terms are required. It marks the toggle
        // itself and also adds a summary message.
        if (termsRequired && !termsToggleDelegate.checkBox.isChecked &&
            mode == 1
        ) {
            termsToggleDelegate.showError(
                getString(R.string.errorTermsToggle)
            )
            errorMessages.add(getString(R.string.errorTermsNotAccepted))
        }
        // Any message shows the error view and returns false. A clean pass hides an error view
        // left over from an earlier attempt.
        if (errorMessages.isNotEmpty()) {
            binding.errorsView.showErrors(errorMessages, binding.scrollContainer)
            binding.errorsView.root.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.GONE
            return false
        } else if (binding.errorsView.root.visibility == View.VISIBLE) {
            binding.errorsView.root.visibility = View.GONE
        }
        return true
    }

    /**
     * Ignored outside mode 1. Stores the trimmed email and the three consent checkbox states in
     * both config and the onboarding data, then logs the consent and sign-up events. The checkbox
     * states are read whether or not their sections were shown.
     */
    fun trackSignUpCompleted(registrationMethod: String) {
        if (mode != 1) return
        config.userEmail = binding.emailWrapper.editText?.text.toString().trim()
        config.sensitiveTargetingAdvertising = binding.firstSection.checkBox.isChecked
        config.isSensitiveDataCollection = binding.secondSection.checkBox.isChecked
        config.isSensitiveDataDisclosure = binding.thirdSection.checkBox.isChecked

        listener?.onboardingData?.run {
            advertisingConsent1 = binding.firstSection.checkBox.isChecked
            advertisingConsent2 = binding.secondSection.checkBox.isChecked
            advertisingConsent3 = binding.thirdSection.checkBox.isChecked
        }

        sendAdvertisingConsentAnalytics()

        val metadata = HashMap<String, String>()
        metadata["Registration_Method"] = registrationMethod
        // Uses the enterprise container's current visibility, so it reflects the last
        // setEnterpriseBenefitVisible call, or the layout state if there was none.
        metadata["enterpriseBenefitToggleDisplayed"] =
            (binding.toggleBinding.enterpriseContainer.visibility == View.VISIBLE).toString()
        metadata["enterpriseBenefitToggleSelected"] =
            binding.toggleBinding.enterpriseSwitch.isChecked.toString()
        Analytics.logEventWithParams("SignUpCompleted", metadata)
    }

    /**
     * Logs nothing when the user is in neither group. In the primary group the consents label is
     * consent_1, even if the user is also in the secondary group. Example: primary with box one
     * unchecked, but secondary with boxes two and three checked, gives consent_1 with
     * opt_in_status true.
     */
    private fun sendAdvertisingConsentAnalytics() {
        val inPrimary = PrivacyRules.isInPrimaryGroup(
            config.countryOfResidenceCode, config.areaOfResidenceCode
        )
        val inSecondary = PrivacyRules.isInSecondaryGroup(
            config.areaOfResidenceCode
        )
        if (!inPrimary && !inSecondary) return
        val consents = if (inPrimary) "consent_1" else "consent_2_and_3"
        val optInStatus = if (inPrimary && binding.firstSection.checkBox.isChecked ||
            inSecondary && binding.secondSection.checkBox.isChecked && binding.thirdSection.checkBox.isChecked
        ) {
            "true"
        } else {
            "false"
        }
        Analytics.logEventWithParams(
            "AdvertisingConsentSaves",
            mapOf(
                "consents" to consents,
                "opt_in_status" to optInStatus,
                "source" to "account_creation"
            )
        )
    }

    companion object {

        /**
         * Stores mode under the key that onCreate reads; pass 0 for log-in and 1 for sign-up.
         */
        fun newInstance(mode: Int): AuthFragment {
            val fragment = AuthFragment()
            fragment.arguments = Bundle().apply { putInt("mode", mode) }
            return fragment
        }
    }
}
