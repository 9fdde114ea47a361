/*
 * Collects a baby nickname and an optional partner name and email for a new pregnancy, validates
 * them, asks the user to confirm any partner change, then sends the values to the calendar service
 * and opens the due date screen. Both the menu's next item and the continue button call
 * validateAndSave, which either marks errors and shows an error summary or opens
 * showConfirmDialog, whose confirm callback runs saveData through launchRequest. savedNickname and
 * savedPartnerEmail are read from config in onViewCreated and serve as the baseline both for
 * picking the dialog and for deciding which partner properties go into the update. restService and
 * config are lateinit and must be assigned before onViewCreated runs.
 */
package com.britezo.pregnancy.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import analytics.Analytics
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.CrashUtils
import com.britezo.ovia.utils.IdJoiner
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import databinding.FragmentBabyNicknameBinding
import errorsummary.ErrorSummaryUtils
import helpers.DialogHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import network.CalendarService
import spans.SpanUtils
import timber.log.Timber
import validation.EmailValidator
import validation.NotEmptyValidator

class BabyNicknameFragment : BaseFragment(), NetworkingDelegate {

    private var _binding: FragmentBabyNicknameBinding? = null
    lateinit var restService: CalendarService
    lateinit var config: AppConfig
    /**
     * Baseline partner values from config; showConfirmDialog and saveData compare the current
     * fields against them, with null and empty treated alike.
     */
    private var savedNickname: String? = null
    private var savedPartnerEmail: String? = null

    private val job = Job()
    /**
     * Work launched here runs on the main thread under job, so cancelling job in onDestroy also
     * cancels any request still running.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val binding get() = _binding!!

    override fun getScreenName(): String = "BabyNicknameFragment"

    override fun onNetworkError(e: Exception) {
        ErrorUtils.showError(context, childFragmentManager)
        Timber.d(e)
        CrashUtils.logException(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the navigation menu's items, whatever earlier menus added.
        menu.clear()
        inflater.inflate(R.menu.navigation, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentBabyNicknameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mn_next) {
            validateAndSave()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = getString(R.string.add_a_pregnancy)

        // Recolors the hint that the layout already set, keeping its text.
        binding.babyNicknameWrapper.hint = SpanUtils.applyColor(requireContext(), binding.babyNicknameWrapper.hint.toString(), R.color.negative_100
        )

        binding.babyNickname.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // An error on the nickname disappears as soon as the user edits it.
                binding.babyNicknameWrapper.isErrorEnabled = false
                binding.babyNicknameWrapper.error = null
            }
        })

        // partnerEmailWrapper.isValid in validateAndSave runs this validator.
        binding.partnerEmailWrapper.addValidator(EmailValidator(getString(R.string.please_enter_valid_email)))

        savedNickname = config.getPartnerName()
        savedPartnerEmail = config.getPartnerEmail()

        with(binding.partnerName) {
            // The text is set before the watcher is attached, so the clear button's first state is
            // set when the button is configured below.
            setText(savedNickname)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    binding.clearButton.isEnabled = hasPartnerInput()
                }
            })
        }

        with(binding.partnerEmail) {
            setText(savedPartnerEmail)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    binding.clearButton.isEnabled = hasPartnerInput()
                }
            })
        }

        with(binding.clearButton) {
            // Enabled while either partner field has non-blank text; the watchers on both fields
            // keep it in step.
            isEnabled = hasPartnerInput()
            setOnClickListener { clearPartnerFields() }
        }

        binding.continueButton.setOnClickListener { onContinueClicked() }
    }

    // The progress overlay is shown while the input is disabled
    override fun setContentEnabled(enabled: Boolean) {
        DialogHelper.setVisible(binding.progressView.root, !enabled)
        binding.babyNickname.isEnabled = enabled
    }

    private fun clearErrors() {
        binding.babyNickname.error = null
        binding.partnerEmail.error = null
        binding.babyNicknameWrapper.isErrorEnabled = false
        binding.partnerEmailWrapper.isErrorEnabled = false
    }

    private fun showConfirmDialog(onConfirm: () -> Unit) {
        val nicknameFromInput: String? = binding.partnerName.text?.toString()
        val emailFromInput: String? = binding.partnerEmail.text?.toString()
        val currentNickname = savedNickname
        val currentEmail = savedPartnerEmail
        val analyticsEvent: String
        val builder: OviaAlertDialog.Builder
        // Example: nothing stored, fields "Sam" and "" saves with no dialog; stored "Sam" and
        // null, fields "Sam" and "" gives Confirmed; fields "Alex" and "" gives Changed; fields ""
        // and "" gives Removed.
        when {
            // isNullOrBlank means a stored value of only whitespace counts as nothing stored.
            currentNickname.isNullOrBlank() && currentEmail.isNullOrBlank() ->
                when {
                    // With nothing stored, a dialog appears only when an email was typed;
                    // otherwise onConfirm runs at once and no event is tracked.
                    !emailFromInput.isNullOrBlank() -> {
                        analyticsEvent = "AAAPPIAdded"
                        builder = OviaAlertDialog.Builder().apply {
                            setTitle(getString(R.string.partner_info_added))
                            setMessage(getString(R.string.partner_info_added_message))
                        }
                    }
                    else -> return onConfirm()
                }
            // orEmpty makes an empty field compare equal to a stored null.
            nicknameFromInput.orEmpty() == currentNickname.orEmpty() && emailFromInput.orEmpty() == currentEmail.orEmpty() -> {
                analyticsEvent = "AAPPIConfirmed"
                builder = OviaAlertDialog.Builder().apply {
                    setTitle(getString(R.string.partner_info_confirm))
                    setMessage(getString(R.string.partner_info_confirm_message))
                }
            }
            // Reached only when the fields differ from the stored values and at least one field is
            // non-blank.
            !nicknameFromInput.isNullOrBlank() || !emailFromInput.isNullOrBlank() -> {
                analyticsEvent = "AAPPIChanged"
                builder = OviaAlertDialog.Builder().apply {
                    setTitle(getString(R.string.partner_info_changed))
                    setMessage(getString(R.string.partner_info_changed_message))
                }
            }
            else -> {
                analyticsEvent = "AAPPIRemoved"
                builder = OviaAlertDialog.Builder().apply {
                    setTitle(getString(R.string.partner_info_removed))
                    setMessage(getString(R.string.partner_info_removed_message))
                }
            }
        }
        builder.setPositiveText(getString(R.string.continue_ok))
        builder.setNegativeText(getString(R.string.go_back))
        builder.setListener(
            object : AlertDialogListener {
                // Going back saves nothing and leaves the fields as they are for editing.
                override fun onNegativeClick() {}

                override fun onPositiveClick() {
                    // The analytics event is recorded only when the user confirms.
                    Analytics.trackEvent(analyticsEvent)
                    onConfirm()
                }
            }
        )
        builder.build().showDialog(childFragmentManager)
    }

    private fun navigateToDueDate() {
        // Finishing the activity after starting the due date screen keeps back navigation from
        // returning here.
        activity?.startActivity(BaseFragmentHolderActivity.createIntent(activity, "DueDateFragment", true))
        activity?.finish()
    }

    private fun clearPartnerFields() = with(binding) {
        // Setting null fires both text watchers, which disable the clear button.
        partnerName.setText(null)
        partnerEmail.setText(null)
    }

    private fun onContinueClicked() {
        validateAndSave()
    }

    private fun hasPartnerInput(): Boolean {
        val hasNickname = !binding.partnerName.text.isNullOrBlank()
        val hasEmail = !binding.partnerEmail.text.isNullOrBlank()
        return hasNickname || hasEmail
    }

    /**
     * The nickname is always sent; each partner property is added, and written to config, only
     * when it differs from its baseline, so null against "" counts as unchanged. Config is written
     * before the request runs. The screen changes only when the result is a success.
     */
    private suspend fun saveData() {
        val nickname: String? = binding.partnerName.text?.toString()
        val partnerEmail: String? = binding.partnerEmail.text?.toString()

        val builder = UpdatableBuilder.Builder()
            .addBasicTimestampProperty("88", "${binding.babyNickname.text}")

        if (partnerEmail.orEmpty() != savedPartnerEmail.orEmpty()) {
            builder.addBasicTimestampProperty("41", partnerEmail)
            config.setPartnerEmail(partnerEmail)
        }

        if (nickname.orEmpty() != savedNickname.orEmpty()) {
            builder.addBasicTimestampProperty("87", nickname)
            config.setPartnerName(nickname)
        }

        val result = restService.updateDataCoroutine(builder.build())
        if (result.isSuccess) {
            navigateToDueDate()
        }
    }

    private fun validateAndSave() {
        val errors = mutableListOf<String>()

        clearErrors()
        IdJoiner.hideKeyboard(activity)

        // apply runs the error handling for an empty nickname and still hands the boolean on to
        // canSave.
        val canSave = NotEmptyValidator("").isValid("${binding.babyNickname.text}")
            .apply {
                if (!this) {
                    binding.babyNicknameWrapper.isErrorEnabled = true
                    binding.babyNicknameWrapper.error = getString(R.string.provide_baby_nickname)
                    errors.add(getString(R.string.provide_baby_nickname))
                }
            }

        // An empty email is allowed; a non-empty one must pass the validator added in
        // onViewCreated, and a bad email blocks saving even when the nickname is valid.
        if ("${binding.partnerEmail.text}".isNotEmpty() && !binding.partnerEmailWrapper.isValid()) {
            binding.partnerEmailWrapper.isErrorEnabled = true
            binding.partnerEmailWrapper.error = getString(R.string.please_enter_valid_email)
            errors.add(getString(R.string.please_enter_valid_email))
        } else {
            // Example: nickname "Bean" with email "" opens the dialog, and the return skips the
            // error summary; nickname "" with email "" falls through with one error.
            if (canSave) {
                // show confirm dialog before save
                return showConfirmDialog {
                    launchRequest { saveData() }
                }
            }
        }

        // Announces the nickname field to accessibility services before the summary appears.
        binding.babyNicknameWrapper.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

        binding.errorsView.let {
            it.errorSummaryTitle.text = getString(R.string.please_correct_following_errors)
            it.errorSummarySubheading.text = getString(R.string.error_summary_subheading)
            it.errorSummaryLayout.visibility = View.VISIBLE
        }

        // Lists the collected messages in the summary, which then takes focus so the errors are
        // read first.
        ErrorSummaryUtils.showErrors(binding.errorsView, errors)
        binding.errorsView.errorSummaryLayout.requestFocus()
    }

    companion object
}
