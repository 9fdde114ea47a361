/*
 * Shows a change-password form whose three fields are checked locally and, if every check passes,
 * sent to the server through restService. A reset-password request can also be started from a
 * dialog. Both the submit button and a toolbar menu action call validatePasswords, which returns
 * the error list for display and starts the network request itself when that list is empty.
 * Failures come back either as a status message or through onError, and are shown inline via
 * showError or as a generic error dialog. When the show_change_password_dialog argument is true,
 * the screen also shows a required-update alert, sets a preference flag and turns back navigation
 * into a forced logout.
 */
package com.britezo.ovia.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import analytics.Analytics
import app.main.AppPreferences
import app.main.BaseApplication
import app.menu.UiUtils
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import app.timeline.databinding.ChangePasswordBinding
import com.dordevan.views.extensions.showErrors
import app.util.fillRandom
import app.validation.NonEmptyValidator
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.ExceptionReporter
import com.britezo.ovia.utils.error.ErrorUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

@AndroidEntryPoint
class ChangePasswordFragment : HiltChangePasswordFragmentBase(), NetworkingDelegate {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var config: AppPreferences

    /**
     * Non-null only between onCreateView and onDestroyView; every view access goes through
     * requireBinding.
     */
    private var binding: ChangePasswordBinding? = null

    /**
     * Assigned in onViewCreated, so calling setLoading before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toggle: ProgressToggleHelper

    /**
     * Exposes the context of the fragment's lifecycleScope, which is cancelled when the fragment
     * is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    /**
     * An HTTP failure is turned into a RestError and shown inline on the password fields. Any
     * other exception is logged, reported and replaced by a generic error dialog, with no detail
     * shown to the user.
     */
    override fun onError(e: Exception) {
        if (e is retrofit2.HttpException) {
            val err = RestError.fromUnsuccessfulResponse(e.response())
            showError(err.message ?: "")
            Timber.w(getString(R.string.resetPasswordLogged))
        } else {
            Timber.d(e)
            ExceptionReporter.report(e)
            ErrorUtils.showErrorDialog(requireContext(), parentFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same argument is read again in onViewCreated; this read only decides whether back
        // presses are intercepted.
        val showChangePasswordDialog = arguments?.getBoolean(
            "show_change_password_dialog", false
        ) ?: false
        if (showChangePasswordDialog) {
            // Leaving the screen while a password change is required logs the user out
            activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The analytics event carries the optional URL argument, or an empty string if
                    // it is absent, plus a fixed reason.
                    val map = HashMap<String, String>()
                    map["URL"] = arguments?.getString("URL", "") ?: ""
                    map["reason"] = "PasswordUpdateRequired"
                    Analytics.logEventWithParams("ForcedLogout", map)
                    BaseApplication.getInstance().forceLogout("passwordExpired")
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChangePasswordBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding view objects after its view is
        // destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.setTitle(R.string.changePasswordTitle)
        // The menu is tied to the view lifecycle, so its submit action exists only while the view
        // is at least STARTED.
        setupMenu(requireActivity())

        requireBinding().errorsView.title.text = resources.getString(R.string.errorsTitle)
        // Fills the min_length placeholder with MIN_PASSWORD_LENGTH, so the helper text states 8.
        requireBinding().newPasswordLayout.helperText = Phrase.from(view, R.string.passwordHelperText)
            .put("min_length", MIN_PASSWORD_LENGTH)
            .format().toString()

        requireBinding().currentPasswordLayout.setValidator(NonEmptyValidator(""), false)
        requireBinding().newPasswordLayout.setValidator(NonEmptyValidator(""), false)
        requireBinding().confirmPasswordLayout.setValidator(NonEmptyValidator(""), false)

        requireBinding().forgotPasswordButton.setOnClickListener(this::onForgotPasswordClick)
        requireBinding().submitButton.setOnClickListener(this::onSubmitClick)

        toggle = ProgressToggleHelper(activity, view)

        val showChangePasswordDialog = arguments?.getBoolean(
            "show_change_password_dialog", false
        ) ?: false
        if (showChangePasswordDialog) {
            // Stores the expired-password flag in preferences every time the view is created with
            // this argument.
            config.isShowExpiredPasswordFlow = true
            activity?.let {
                OviaAlertDialog.Builder()
                    .setTitle(it.getString(R.string.passwordUpdateRequiredTitle))
                    .setMessage(it.getString(R.string.passwordUpdateRequiredMessage))
                    .setPositiveLabel(it.getString(R.string.changePasswordTitle))
                    .setAlertMode()
                    .build()
                    .showSafely(it.supportFragmentManager)
            }
        }
        requireBinding().currentPasswordLayout.setPasswordField(requireBinding().currentPassword)
        requireBinding().confirmPasswordLayout.setPasswordField(requireBinding().confirmPassword)
        requireBinding().newPasswordLayout.setPasswordField(requireBinding().newPassword)
    }

    override fun setLoading(enabled: Boolean) {
        toggle.setState(if (enabled) {
            ProgressShowToggle.State.CONTENT
        } else {
            ProgressShowToggle.State.PROGRESS
        })
    }

    private fun onForgotPasswordClick(view: View) {
        OviaAlertDialog.Builder()
            .setMessage(getString(R.string.forgotPasswordMessage))
            .setTitle(getString(R.string.forgotPasswordTitle))
            .setPositiveLabel(getString(R.string.positiveButton))
            .setNegativeLabel(getString(R.string.negativeButton))
            .setCallback(ForgotPasswordAction(this))
            .build()
            .showSafely(childFragmentManager)
    }

    /**
     * No explicit submit call is needed here, because validatePasswords sends the request itself
     * when it finds no errors. On failure, the errors panel is shown and focus moves to it.
     */
    private fun onSubmitClick(view: View) {
        val errors = validatePasswords()
        if (errors.isNotEmpty()) {
            requireBinding().errorsView.root.visibility = View.VISIBLE
            requireBinding().errorsView.showErrors(errors, requireBinding().scrollView)
            clearFieldFocus()
        }
    }

    private fun setupMenu(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.changePasswordMenu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Repeats the submit-button path for the toolbar action and consumes only this
                // item id.
                if (menuItem.itemId == R.id.submitAction) {
                    val errors = validatePasswords()
                    if (errors.isNotEmpty()) {
                        requireBinding().errorsView.root.visibility = View.VISIBLE
                        requireBinding().errorsView.showErrors(errors, requireBinding().scrollView)
                        clearFieldFocus()
                    }
                    return true
                }

                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    private fun showError(errorMessage: String) {
        // Strips the server prefix, so "Bad Request: Wrong password" becomes "Wrong password". The
        // result is shown on both the current and new fields and in the errors list.
        val error = errorMessage.replace("Bad Request: ", "")
        requireBinding().currentPasswordLayout.error = error
        requireBinding().newPasswordLayout.error = error
        requireBinding().errorsView.showErrors(listOf(error), requireBinding().scrollView)
    }

    private fun submitPasswordChange(currentPassword: CharArray, newPassword: CharArray) {
        runNetworkRequest {
            // Runs inside runNetworkRequest, so any exception it throws is left to that helper.
            val status = restService.changePassword(currentPassword, newPassword)
            if (status.isSuccess()) {
                // When the change succeeds, dismissing the confirmation dialog finishes the whole
                // activity.
                activity?.let {
                    OviaAlertDialog.Builder()
                        .setTitle(it.getString(R.string.passwordChangedTitle))
                        .setMessage(it.getString(R.string.passwordChangedMessage))
                        .setPositiveLabel(it.getString(R.string.okButton))
                        .setDismissListener { _ ->
                            it.finish()
                        }
                        .setAlertMode()
                        .build()
                        .showSafely(it.supportFragmentManager)
                }
            } else {
                // A rejected change stays on this screen with the server's message shown inline.
                showError(status.errorMessage)
            }
        }
    }

    /**
     * Each field is copied into a CharArray with getChars rather than into a String, and a null
     * text becomes an empty array. The checks run in order, and a later check can overwrite an
     * earlier field error.
     */
    private fun validatePasswords(): ArrayList<String> {
        val tempCurrent = requireBinding().currentPassword.text?.run {
            CharArray(length).also { getChars(0, length, it, 0) }
        } ?: CharArray(0)

        val tempNew = requireBinding().newPassword.text?.run {
            CharArray(length).also { getChars(0, length, it, 0) }
        } ?: CharArray(0)

        val tempConfirm = requireBinding().confirmPassword.text?.run {
            CharArray(length).also { getChars(0, length, it, 0) }
        } ?: CharArray(0)

        val errors = ArrayList<String>()

        if (tempCurrent.isEmpty()) {
            errors.add(getString(R.string.currentPasswordRequired))
            requireBinding().currentPasswordLayout.error = getString(R.string.currentPasswordRequired)
        } else {
            requireBinding().currentPasswordLayout.error = null
        }

        if (tempNew.isEmpty()) {
            errors.add(getString(R.string.newPasswordRequired))
            requireBinding().newPasswordLayout.error = getString(R.string.newPasswordRequired)
        } else {
            requireBinding().newPasswordLayout.error = null
        }

        if (tempConfirm.isEmpty()) {
            errors.add(getString(R.string.confirmPasswordRequired))
            requireBinding().confirmPasswordLayout.error = getString(R.string.confirmPasswordRequired)
        } else {
            requireBinding().confirmPasswordLayout.error = null
        }

        // Runs even when the field is empty, so an empty new password adds both the required and
        // the too-short message. The field itself ends up showing the too-short message.
        if (tempNew.size < MIN_PASSWORD_LENGTH) {
            errors.add(getString(R.string.passwordTooShort))
            requireBinding().newPasswordLayout.error = getString(R.string.passwordTooShort)
        } else {
            requireBinding().newPasswordLayout.error = null
        }

        // Arrays are compared element by element. For example, new "abcdefgh" with confirm
        // "abcdefgx" adds this error, while matching contents add nothing.
        if (!tempConfirm.contentEquals(tempNew)) {
            errors.add(getString(R.string.passwordsDoNotMatch))
            requireBinding().confirmPasswordLayout.error = getString(R.string.passwordsDoNotMatch)
        }

        // The confirm copy is no longer needed after the comparison, so its contents are
        // overwritten with fillRandom.
        tempConfirm.fillRandom(tempConfirm.size)

        // Skipped when current is empty, so two empty fields do not also trigger the
        // same-as-current error. Example: current, new and confirm all "abc12345" yields only this
        // error.
        if (tempCurrent.isNotEmpty() && tempCurrent.contentEquals(tempNew)) {
            errors.add(getString(R.string.newPasswordSameAsCurrent))
            requireBinding().newPasswordLayout.error = getString(R.string.newPasswordSameAsCurrent)
        }

        AppUtils.hideKeyboard(activity)

        // Submission is a side effect of validation, so both callers trigger the request just by
        // calling this method.
        if (errors.isEmpty()) {
            submitPasswordChange(currentPassword = tempCurrent, newPassword = tempNew)
        }

        return errors
    }

    private fun clearFieldFocus() {
        requireBinding().currentPassword.clearFocus()
        requireBinding().newPassword.clearFocus()
        requireBinding().confirmPassword.clearFocus()
        // Moves focus to the errors panel so the validation messages are what the user sees next.
        requireBinding().errorsView.root.requestFocus()
    }

    private fun forgotPassword() {
        runNetworkRequest {
            // Counts as success only for a 2xx response with a non-null body, which makes the
            // later !! safe from a null body. On success, the body message is shown in a long
            // toast and the activity is finished.
            val response = restService.resetPassword(config.userEmail)
            val success = response.isSuccessful && response.body() != null
            if (success) {
                activity?.let {
                    UiUtils.showToastText(it, response.body()!!.message, Toast.LENGTH_LONG)
                    it.finish()
                }
            } else {
                // A plain Exception is not an HttpException, so onError reports it and shows the
                // generic dialog.
                onError(Exception())
            }
        }
    }

    /**
     * Throws NullPointerException if called while the view does not exist.
     */
    private fun requireBinding() = binding!!

    override fun getScreenName(): String = "ChangePasswordFragment"

    /**
     * Forwards a dialog button callback to the fragment's forgotPassword request.
     */
    private class ForgotPasswordAction(
        private val fragment: ChangePasswordFragment
    ) : DialogCallbacksAdapter() {

        override fun onNegative() {
            fragment.forgotPassword()
        }
    }

    companion object {
        /**
         * Minimum length checked in validatePasswords and shown in the new-password helper text.
         */
        private const val MIN_PASSWORD_LENGTH = 8
    }
}
