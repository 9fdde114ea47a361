/*
 * Runs a form screen that edits a name, a partner nickname and a partner email, and saves them to
 * the server and to AppPreferences. Saved values are loaded into the fields in onViewCreated and
 * kept as originals. The submit menu item and the button both call validateAndSave. It marks
 * invalid fields and shows an error summary, or it passes to confirmThen. confirmThen compares the
 * current fields with the originals and either saves at once or shows a confirmation dialog whose
 * callback runs saveData through runNetworkRequest. saveData sends only the changed partner fields
 * and moves on to the due-date screen when the request succeeds.
 */
package com.dordevan.babynickname

import com.britezo.pregnancy.R
import analytics.Analytics
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.dialogs.DialogCallbacks
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.SimpleTextWatcher
import com.britezo.ovia.utils.error.ErrorUtils
import databinding.FragmentBabyNicknameBinding
import errors.showErrors
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.main.AppPreferences
import app.spans.SpanUtils
import timber.log.Timber
import app.menu.UiUtils
import app.validation.EmailValidator
import app.validation.NoAngleBracketsValidator
import kotlin.coroutines.CoroutineContext

class BabyNicknameFragment : BabyNicknameFragmentBase(), NetworkingDelegate {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding only works while the
     * view exists.
     */
    private var binding: FragmentBabyNicknameBinding? = null

    @Inject
    internal lateinit var restService: OviaRestService

    @Inject
    internal lateinit var config: AppPreferences

    /**
     * These are taken from config before the fields are filled, so later comparisons are made
     * against the stored values and not against user edits.
     */
    private var originalNickname: String? = null
    private var originalPartnerEmail: String? = null

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others; it is cancelled
     * in onDestroy along with any coroutine started in coroutineContext.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun getScreenName() = "BabyNicknameFragment"

    /**
     * Shows a generic error dialog and also logs and reports the exception, so a failure is both
     * shown to the user and recorded.
     */
    override fun onError(e: Exception) {
        ErrorUtils.showErrorDialog(context, childFragmentManager)
        Timber.d(e)
        ExceptionReporter.report(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        // Clearing first keeps items that were already in the menu from appearing next to this
        // fragment's own items.
        menu.clear()
        inflater.inflate(R.menu.baby_nickname, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBabyNicknameBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Routes to the same validateAndSave path as the on-screen button, and still returns the
        // superclass result.
        if (item.itemId == R.id.submit) {
            validateAndSave()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.title = getString(R.string.title)

        val context = requireContext()

        // The hint is rebuilt from its current text as a span coloured with red_100.
        requireBinding().silName.hint = SpanUtils.createHintSpan(
            context, requireBinding().silName.hint.toString(),
            R.color.red_100,
        )

        requireBinding().etName.addTextChangedListener(
            object : SimpleTextWatcher() {
                // Any edit removes the name error that validateAndSave set.
                override fun afterTextChanged(s: Editable?) {
                    requireBinding().silName.isErrorEnabled = false
                    requireBinding().silName.error = null
                }
            },
        )

        requireBinding().partnerEmailWrapper.run {
            // The partner email wrapper keeps this validator, and validateAndSave reads the result
            // through isValid().
            setValidator(EmailValidator(getString(R.string.invalidEmail)))
        }
        originalNickname = config.partnerName
        originalPartnerEmail = config.partnerEmail

        requireBinding().tilEmail.run {
            setText(originalPartnerEmail)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Both field watchers reuse hasAnyInput, so the clear button is enabled while
                    // either field has non-blank text.
                    requireBinding().ibClear.isEnabled = hasAnyInput()
                }
            })
        }
        requireBinding().tilNickname.run {
            setText(originalNickname)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    requireBinding().ibClear.isEnabled = hasAnyInput()
                }
            })
        }
        requireBinding().ibClear.run {
            // Watchers fire only when text changes, so the starting state is set here from the
            // prefilled values.
            isEnabled = hasAnyInput()
            setOnClickListener { clearInputs(it) }
        }

        requireBinding().btnSubmit.setOnClickListener { onSubmitClick(it) }
    }

    private fun onSubmitClick(view: View) {
        validateAndSave()
    }

    /**
     * Whitespace counts as empty: with nickname "  " and email null this returns false.
     */
    private fun hasAnyInput(): Boolean {
        return (
            !requireBinding().tilNickname.text.isNullOrBlank() ||
                !requireBinding().tilEmail.text.isNullOrBlank()
            )
    }

    private suspend fun saveData() {
        // A cleared field gives "" here, not null. If originalPartnerEmail was null and the field
        // is empty, then "" != null, so "41" is still sent with "".
        val nicknameText = requireBinding().tilNickname.text?.toString()
        val emailText = requireBinding().tilEmail.text?.toString()
        // The etName value is always sent under "88", whether or not it changed.
        val updatableBuilder = UpdatableBuilder.Builder()
            .addBasicTimestampProperty(
                property = "88",
                value = requireBinding().etName.text.toString(),
            )

        if (emailText != originalPartnerEmail) {
            updatableBuilder.addBasicTimestampProperty(
                "41",
                emailText,
            )
            // The preference is written before the request's result is known.
            config.partnerEmail = emailText
        }

        if (nicknameText != originalNickname) {
            updatableBuilder.addBasicTimestampProperty(
                "87",
                nicknameText,
            )
            config.partnerName = nicknameText
        }

        val result = restService.updateDataCoroutine(updatableBuilder.build())
        // Only success navigates; this method does nothing further when the request fails.
        if (result.isSuccess) {
            navigateToDueDate()
        }
    }

    /**
     * Resets both field errors and both wrappers, so a new validation pass starts clean.
     */
    private fun clearErrors() {
        requireBinding().etName.error = null
        requireBinding().tilEmail.error = null
        requireBinding().silName.isErrorEnabled = false
        requireBinding().partnerEmailWrapper.isErrorEnabled = false
    }

    /**
     * Checks the name and the email and collects every failure into errors before choosing a path.
     */
    private fun validateAndSave() {
        var isValid = true
        val errors = mutableListOf<String>()
        clearErrors()

        AppUtils.hideKeyboard(activity)

        val nicknameText = requireBinding().etName.text.toString()
        val emailText = requireBinding().tilEmail.text.toString()

        // Validate nickname
        if (!NoAngleBracketsValidator("").validate(nicknameText)) {
            isValid = false
            requireBinding().silName.isErrorEnabled = true
            requireBinding().silName.error = getString(R.string.invalidName)
            errors += getString(R.string.invalidName)
        }

        // Validate partner email (only if not empty)
        if (emailText.isNotEmpty() && !requireBinding().partnerEmailWrapper.isValid()) {
            isValid = false
            requireBinding().partnerEmailWrapper.isErrorEnabled = true
            requireBinding().partnerEmailWrapper.error = getString(R.string.invalidEmail)
            errors += getString(R.string.invalidEmail)
        }

        if (isValid) {
            confirmThen {
                runNetworkRequest { saveData() }
            }
        } else {
            // Focus goes to the error summary so accessibility services read the collected
            // messages.
            requireBinding().silName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            requireBinding().errorsView.tvErrorTopTitle.text =
                getString(R.string.errorSummaryTitle)
            requireBinding().errorsView.tvErrorTopLabel.text =
                getString(R.string.errorSummaryLabel)

            requireBinding().errorsView.errorSummaryLayout.visibility = View.VISIBLE

            showErrors(requireBinding().errorsView, errors)
            requireBinding().errorsView.errorSummaryLayout.requestFocus()
        }
    }

    /**
     * Picks one dialog variant by comparing the current nickname and email with the originals. The
     * when branches are tried in order, so an earlier match wins.
     */
    private fun confirmThen(onConfirm: () -> Unit) {
        val newNickname = requireBinding().tilNickname.text?.toString()
        val newEmail = requireBinding().tilEmail.text?.toString()

        val alertTitle: Int
        val alertMessage: Int
        val screenName: String

        when {
            (originalNickname.isNullOrBlank() && originalPartnerEmail.isNullOrBlank()) -> {
                if (newEmail.isNullOrBlank()) {
                    onConfirm()
                    return
                } else {
                    alertTitle = R.string.addedTitle
                    alertMessage = R.string.addedMessage
                    screenName = "AAAPPIAdded"
                }
            }

            (newNickname.equals(originalNickname) &&
                newEmail.equals(originalPartnerEmail)) -> {
                alertTitle = R.string.confirmedTitle
                alertMessage = R.string.confirmedMessage
                screenName = "AAPPIConfirmed"
            }

            (newNickname.isNullOrBlank() && newEmail.isNullOrBlank()) -> {
                alertTitle = R.string.removedTitle
                alertMessage = R.string.removedMessage
                screenName = "AAPPIRemoved"
            }

            else -> {
                alertTitle = R.string.changedTitle
                alertMessage = R.string.changedMessage
                screenName = "AAPPIChanged"
            }
        }

        // The screenName chosen above travels with the callback so the matching analytics screen
        // is logged.
        val dialog = OviaAlertDialog.Builder().apply {
            setTitle(getString(alertTitle))
            setMessage(getString(alertMessage))
            setPositiveLabel(getString(R.string.dialogPositiveLabel))
            setNegativeLabel(getString(R.string.dialogNegativeLabel))
            setCallback(
                ConfirmListener(screenName, onConfirm),
            )
        }.build()

        dialog.showSafely(childFragmentManager)
    }

    /**
     * Holds only the screen name and the callback, and does not reference the fragment's views
     * directly.
     */
    private class ConfirmListener(
        private val screenName: String,
        private val onConfirm: () -> Unit,
    ) : DialogCallbacks {
        override fun onPositive() {
            // Do nothing
        }

        /**
         * Logs the analytics screen and then runs onConfirm, which starts the save.
         */
        override fun onNegative() {
            Analytics.logScreen(screenName)
            onConfirm()
        }
    }

    override fun setLoading(enabled: Boolean) {
        // Only etName is switched here; the other inputs and the buttons keep their state.
        UiUtils.setVisibleOrGone(requireBinding().loadingIndicator.root, !enabled)
        requireBinding().etName.isEnabled = enabled
    }

    private fun navigateToDueDate() {
        // The holder activity opens "DueDateFragment" with the back flag set. Finishing the
        // current activity removes this screen from the back stack.
        activity?.let {
            it.startActivity(
                BaseFragmentHolderActivity.createIntentWithBackFlag(
                    activity,
                    "DueDateFragment",
                    true,
                ),
            )
            it.finish()
        }
    }
    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): FragmentBabyNicknameBinding = binding!!

    companion object

    private fun clearInputs(view: View) {
        // Setting null fires the text watchers, which disable ibClear. The etName field is left
        // unchanged.
        requireBinding().tilNickname.text = null
        requireBinding().tilEmail.text = null
    }
}
