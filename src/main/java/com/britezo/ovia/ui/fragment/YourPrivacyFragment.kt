/*
 * A consent screen for privacy choices that runs in one of two modes, chosen by the
 * "settings_mode" argument. In onboarding mode the Next button requires the terms, data collection
 * and medical guidelines boxes to be ticked. It then hands the advertising choice to the listener
 * given through setAdvertisingListener; otherwise it flags each missing consent. In settings mode
 * those three consents are locked as ticked, the advertising box mirrors the stored
 * personalized-ads flag, and extra links and buttons open related screens and dialogs. A back
 * press runs save(), which sends a changed advertising choice to the server.
 */
package com.britezo.ovia.ui.fragment

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import config.RemoteConfig
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.pregnancy.R
import app.spans.SpanUtils
import com.squareup.phrase.Phrase
import app.timeline.databinding.YourPrivacyBinding
import app.ui.TermsToggleDelegate
import app.ui.errors.markRequired
import com.dordevan.views.extensions.showErrors
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.InfoDialogFragment
import com.britezo.ovia.ui.dialogs.builders.DataPrivacyBuilders
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.LinkRouter
import com.britezo.ovia.utils.LinkTextBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hilt injects the three lateinit services before onAttach runs, so they are usable in every
 * lifecycle callback shown here.
 */
@AndroidEntryPoint
open class YourPrivacyFragment : HiltYourPrivacyFragment() {
    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var privacyPreferences: RemoteConfig

    @Inject
    lateinit var oviaConfig: AppPreferences

    /**
     * The four toggle delegates are created only in onViewCreated, so touching them earlier, or
     * from save() before a view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var advertisingToggleDelegate: TermsToggleDelegate

    private lateinit var termsToggleDelegate: TermsToggleDelegate
    private lateinit var dataToggleDelegate: TermsToggleDelegate
    private lateinit var medGuidelinesToggleDelegate: TermsToggleDelegate

    /**
     * The binding is non-null only between onCreateView and onDestroyView, and the binding getter
     * throws outside that window.
     */
    private var _binding: YourPrivacyBinding? = null

    protected val binding: YourPrivacyBinding get() = _binding!!

    /**
     * This is read both while building the view and in save(), so back presses outside settings
     * mode never send anything.
     */
    private var settingsMode: Boolean = false

    /**
     * If no listener is set, a Next click with all required boxes ticked does nothing visible.
     */
    private var advertisingListener: ((returnBack: Boolean) -> Unit)? = null

    /**
     * The callback disables itself before re-dispatching, so the dispatcher skips it and reaches
     * the next handler or the default back behaviour instead of calling save() again in a loop.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            save()
            isEnabled = false
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun getScreenName(): String = "YourPrivacyFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered on the activity dispatcher with this fragment as lifecycle owner and enabled
        // from the start, so every back press while it is started runs save(), which does nothing
        // outside settings mode.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = YourPrivacyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the destroyed view hierarchy is not held while the fragment
        // instance lives on, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()

        // Missing arguments or a missing key both give false, which means onboarding mode.
        settingsMode = arguments?.getBoolean("settings_mode") == true

        activity?.setTitle(resources.getString(R.string.your_privacy_title))

        dataToggleDelegate = TermsToggleDelegate(binding.dataCollectionSection.root, getString(R.string.data_collection_consent))
        advertisingToggleDelegate =
            TermsToggleDelegate(binding.advertisingSection.root, getString(R.string.advertising_consent))
        medGuidelinesToggleDelegate =
            TermsToggleDelegate(binding.medGuidelinesSection.root, getString(R.string.med_guidelines_consent))
        // The terms delegate starts with empty text and gets its text below. BufferType.SPANNABLE
        // lets LinkTextBuilder attach link spans to that same stored text.
        termsToggleDelegate = TermsToggleDelegate(binding.termsSection.root, "")
        termsToggleDelegate.textView
            .setText(
                SpanUtils.colorize(
                    context, getString(R.string.terms_consent), R.color.highlight
                ), TextView.BufferType.SPANNABLE
            )
        LinkTextBuilder
            .createFromText(termsToggleDelegate.textView, termsToggleDelegate.textView.text)
            .addLink("privacy", R.string.privacy_policy, getString(R.string.privacy_policy_url))
            .addLink("terms", R.string.terms_of_use, getString(R.string.terms_of_use_url))
            .applyLinks()
        termsToggleDelegate.textView.markRequired()

        // The data and guidelines labels are re-colorized from their plain text and marked
        // required like the terms label. The advertising label gets neither, matching
        // onNextClicked, which never requires it.
        for (delegate in arrayOf(dataToggleDelegate, medGuidelinesToggleDelegate)) {
            delegate.textView.text =
                SpanUtils.colorize(context, delegate.textView.text.toString(), R.color.highlight)
            delegate.textView.markRequired()
        }

        LinkTextBuilder
            .createFromResource(binding.checkOutPrivacy, R.string.check_out_privacy)
            .addLinkData(
                "privacy",
                LinkTextBuilder.LinkData(
                    R.string.privacy_policy,
                    getString(R.string.privacy_policy_url),
                    textColor = ContextCompat.getColor(context, R.color.link_text),
                    underline = true,
                    typeface = R.font.proxima_n_as_bold
                )
            )
            .applyLinks()

        if (settingsMode) {
            // The checkbox means "personalized ads allowed", the inverse of the stored disable
            // flag. For example, a stored value of true leaves the box unticked.
            advertisingToggleDelegate.checkBox.isChecked = !oviaConfig.isDisablePersonalizedAds
            binding.save.visibility = View.VISIBLE
            termsToggleDelegate.checkBox.isChecked = true
            // The required consents are forced on and disabled, so in settings mode only the
            // advertising toggle can change what save() sees.
            termsToggleDelegate.setEnabled(false)
            dataToggleDelegate.checkBox.isChecked = true
            dataToggleDelegate.setEnabled(false)
            medGuidelinesToggleDelegate.checkBox.isChecked = true
            medGuidelinesToggleDelegate.setEnabled(false)
            binding.nextBtn.visibility = View.GONE
            setupLinks(context)
            onSettingsViewCreated(view)
            setupDeleteAccountButton(context)
            setupExportDataButton(context)
            setupDataUseButton(context)
            LinkTextBuilder
                .createFromResource(binding.bottomPrivacyAndTerms, R.string.privacy_and_terms_footer)
                .addLink("privacy", R.string.privacy_policy, getString(R.string.privacy_policy_url))
                .addLink("terms", R.string.terms_of_use, getString(R.string.terms_of_use_url))
                .applyLinks()
        } else {
            binding.nextBtn.setOnClickListener {
                onNextClicked(it)
            }
        }
    }

    /**
     * This is an empty hook for subclasses. It runs after the links are set up but before the
     * delete, export and data-use buttons are wired.
     */
    open fun onSettingsViewCreated(view: View) {

    }

    /**
     * The data-use dialog is built once and reused. showNow commits synchronously, so isAdded
     * turns true at once and a second quick tap does not show it twice.
     */
    private fun setupDataUseButton(context: Context) {
        val listener = object : InfoDialogFragment.ButtonListener {
            override fun onClick() {
                // lifecycleScope cancels the request if the fragment is destroyed. A failed result
                // and a thrown exception both show the error dialog under the same tag, and only
                // the exception is reported.
                lifecycleScope.launch {
                    try {
                        // The request sends a single timestamped property with value 1.
                        val updateable = UpdatableBuilder.Builder()
                            .addBasicTimestampProperty(
                                "1177", 1, false
                            )
                            .build(true)
                        val data = restService.updateDataCoroutine(updateable)
                        if (!data.isSuccess) {
                            DataPrivacyBuilders.createError().build()
                                .show(childFragmentManager, "DataDisclosureDialog")
                        }
                    } catch (e: Exception) {
                        DataPrivacyBuilders.createError().build().show(childFragmentManager, "DataDisclosureDialog")
                        ExceptionReporter.report(e)
                    }
                }
            }
        }
        val dataUseDialog = DataPrivacyBuilders.createDataUse(
            listener, oviaConfig.userEmail, context
        ).build()
        binding.dataUse.setOnClickListener {
            if (!dataUseDialog.isAdded) {
                dataUseDialog.showNow(childFragmentManager, "DataDisclosureDialog")
            }
        }
    }

    private fun setupDeleteAccountButton(context: Context) {
        binding.deleteAccount.setOnClickListener { BaseFragmentHolderActivity.startWithFragment(context, "DeleteAccountFragment") }
    }

    /**
     * Unlike the data-use button, this builds and shows a new dialog on every click, with no
     * isAdded check.
     */
    private fun setupExportDataButton(context: Context) {
        val listener = object : InfoDialogFragment.ButtonListener {
            override fun onClick() {
                // The error handling follows setupDataUseButton: a failure result shows the error
                // dialog, and an exception also gets reported.
                lifecycleScope.launch {
                    try {
                        val updateable = UpdatableBuilder.Builder()
                            .addBasicTimestampProperty(
                                "1071", 1, false
                            )
                            .build(true)
                        val response = restService.updateDataCoroutine(updateable)
                        if (!response.isSuccess) {
                            DataPrivacyBuilders.createError().build()
                                .show(childFragmentManager, "ExportDataDialog")
                        }
                    } catch (e: Exception) {
                        DataPrivacyBuilders.createError().build().show(childFragmentManager, "ExportDataDialog")
                        ExceptionReporter.report(e)
                    }
                }
            }
        }
        binding.exportData.setOnClickListener {
            DataPrivacyBuilders.createExportData(
                listener, oviaConfig.userEmail, context
            ).build().show(childFragmentManager, "ExportDataDialog")
        }
    }

    /**
     * The cookie URL is filled in once, when the view is created, from the user code, app mode and
     * user type current at that moment. Later changes to those values are not reflected until the
     * view is rebuilt.
     */
    private fun setupLinks(context: Context) {
        val cookieManagementLink =
            Phrase.from(getString(R.string.cookie_management_url)).put("user_code", oviaConfig.userCode)
                .put("mode", oviaConfig.appMode.mode.toString()).put("user_type", restService.networkInfoProvider.userType).format()
                .toString()
        // Each link gets the underline flag OR'd into its existing paint flags, so its other text
        // flags are kept.
        binding.cookieSettings.paintFlags =
            binding.cookieSettings.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.cookieSettings.setOnClickListener {
            LinkRouter.openUrl(context, cookieManagementLink)
        }
        binding.emailSettings.paintFlags =
            binding.emailSettings.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.emailSettings.setOnClickListener {
            BaseFragmentHolderActivity.startWithFragment(context, "EmailSettingsFragment")
        }
        binding.notificationSettings.paintFlags =
            binding.notificationSettings.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.notificationSettings.setOnClickListener {
            BaseFragmentHolderActivity.startWithFragment(
                context, "PushNotificationsFragment"
            )
        }
    }

    fun setAdvertisingListener(listener: ((returnBack: Boolean) -> Unit)) {
        advertisingListener = listener
    }

    /**
     * Example: with terms ticked and data and guidelines unticked, the error list gets the data
     * message and then the guidelines message, and each of those two toggles shows its own error.
     * Errors from earlier clicks are not cleared here.
     */
    private fun onNextClicked(v: View) {
        when {
            termsToggleDelegate.checkBox.isChecked && dataToggleDelegate.checkBox.isChecked && medGuidelinesToggleDelegate.checkBox.isChecked -> {
                // The listener gets true when advertising is unticked. For example, an unticked
                // box passes true and a ticked box passes false.
                advertisingListener?.invoke(!advertisingToggleDelegate.checkBox.isChecked)
            }

            else -> {

                binding.errorsView.titleRequired.text = getString(R.string.required_fields_error_title)
                binding.errorsView.root.visibility = View.VISIBLE
                val errors = ArrayList<String>()
                if (!termsToggleDelegate.checkBox.isChecked) {
                    errors.add(resources.getString(R.string.terms_required_error))
                    termsToggleDelegate.showError(getString(R.string.terms_required_error))
                }
                if (!dataToggleDelegate.checkBox.isChecked) {
                    errors.add(resources.getString(R.string.data_collection_required_error))
                    dataToggleDelegate.showError(getString(R.string.data_collection_required_error))
                }

                if (!medGuidelinesToggleDelegate.checkBox.isChecked) {
                    errors.add(resources.getString(R.string.med_guidelines_required_error))
                    medGuidelinesToggleDelegate.showError(getString(R.string.med_guidelines_required_error))
                }
                binding.errorsView.showErrors(errors, binding.root)
            }
        }
    }


    /**
     * Example: the stored flag is true (ads disabled), so the box starts unticked. If the user
     * ticks it, isChecked is true and equals the stored value, so a change is detected and
     * disableTargeting becomes false.
     */
    private fun save() {
        val isDisableTargeting = oviaConfig.isDisablePersonalizedAds
        // The checkbox shows the opposite of the stored flag, so equality means the user changed it
        val hasDisableTargetingChanged = isDisableTargeting == advertisingToggleDelegate.checkBox.isChecked
        if (settingsMode && hasDisableTargetingChanged) {
            val disableTargeting = !advertisingToggleDelegate.checkBox.isChecked
            // GlobalScope is used because this runs while the user is leaving the screen. The
            // request is therefore not tied to the fragment's lifecycleScope, which would cancel
            // it when the fragment is destroyed.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val update = UpdatableBuilder.Builder()
                        .addBasicTimestampProperty(
                            "274",
                            disableTargeting,
                            false
                        )
                        .build(true)
                    val response = restService.updateDataCoroutine(update)
                    if (response.isSuccess) {
                        // The local flag changes only on success, so after a failure the next
                        // settings visit shows the server-unconfirmed value reverted.
                        oviaConfig.isDisablePersonalizedAds = disableTargeting
                    }
                    // This tracking update runs whether or not the request succeeded, but it is
                    // skipped if an exception is thrown.
                    BaseApplication.getInstance().updateAppsFlyerTracking()
                } catch (e: Exception) {
                    ExceptionReporter.report(e)
                }
            }
        }
    }

    companion object
}
