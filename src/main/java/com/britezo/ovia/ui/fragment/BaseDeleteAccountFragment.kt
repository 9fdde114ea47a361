/*
 * Shows a delete-account screen with two actions: deleting the account after a confirmation
 * dialog, or unsubscribing at once. Each action switches ProgressToggleHelper to progress and
 * sends an update through the application's restService inside runNetworkRequest. On failure it
 * switches back to content and shows a snackbar. A successful delete is handed to the subclass
 * through onDeleteAccountSuccess, while a successful unsubscribe backs out of the screen. onError
 * restores the content view and shows a generalized network error.
 */
package com.britezo.ovia.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.network.update.DeleteAccountUpdate
import com.britezo.ovia.network.update.UnsubscribeUpdate
import com.britezo.ovia.ui.dialogs.ConfirmationDialogFragment
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.AppUtils
import app.main.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import com.britezo.pregnancy.R
import timber.log.Timber
import com.squareup.phrase.Phrase
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.view.OviaSnackbar

abstract class BaseDeleteAccountFragment : BaseOviaFragment(),
    NetworkingDelegate {
    private val job = Job()
    /**
     * Work started in this context runs on the main dispatcher and is a child of job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * This is set in onViewCreated, so any setState call before the view exists would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var toggle: ProgressToggleHelper

    override fun getScreenName(): String = "DeleteAccountFragment"

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        activity?.setTitle(R.string.delete_account_title)
        return inflater.inflate(R.layout.fragment_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toggle = ProgressToggleHelper(activity, view)

        // Phrase replaces the application_name placeholder in the message with the app's name.
        view.findViewById<TextView>(R.id.delete_account_description).text =
                Phrase.from(resources, R.string.delete_account_message)
                    .put("application_name", AppUtils.getAppName(activity)).format()

        view.findViewById<MaterialButton>(R.id.delete_account_button).setOnClickListener {
            showDeleteConfirmation()
        }

        view.findViewById<MaterialButton>(R.id.unsubscribe_button).setOnClickListener {
            onUnsubscribeConfirmed()
        }
    }

    private fun deleteAccount() {
        toggle.setState(ProgressShowToggle.State.PROGRESS)
        runNetworkRequest {
            val status = DeleteAccountUpdate().let { call ->
                BaseApplication.getInstance().restService.deleteDataCoroutine(call)
            }
            // On success the progress state is left in place, and the subclass decides what
            // happens next.
            if (status.isSuccess) {
                onDeleteAccountSuccess()
            } else {
                toggle.setState(ProgressShowToggle.State.CONTENT)
                OviaSnackbar.makeSnackbar(activity, R.string.delete_account_error, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    protected abstract fun onDeleteAccountSuccess()

    private fun showDeleteConfirmation() {
        // The delete request is sent only from the dialog's confirm callback, so tapping the
        // button by itself sends nothing.
        ConfirmationDialogFragment.newInstance {
            deleteAccount()
        }.show(requireFragmentManager(), "DeleteAccountDialog")
    }

    private fun onUnsubscribeConfirmed() {
        unsubscribe()
    }

    private fun unsubscribe() {
        toggle.setState(ProgressShowToggle.State.PROGRESS)
        runNetworkRequest {
            val result = UnsubscribeUpdate().let { call ->
                BaseApplication.getInstance().restService.updateDataCoroutine(call)
            }
            if (result.isSuccess) {
                // A null activity means the fragment is detached, so nothing is popped.
                activity?.onBackPressed()
            } else {
                toggle.setState(ProgressShowToggle.State.CONTENT)
                OviaSnackbar.makeSnackbar(requireActivity(), R.string.unsubscribe_error, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun onError(exception: java.lang.Exception) {
        toggle.setState(ProgressShowToggle.State.CONTENT)
        Timber.e(exception)
        // requireContext throws when the fragment is not attached; that exception is caught and
        // logged so the error handling itself does not crash.
        try {
            OviaSnackbar.makeSnackbar(activity, NetworkUtils.getGeneralizedErrorMessage(requireContext()), Snackbar.LENGTH_SHORT).show()
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    // true shows the progress indicator, false shows the content.
    override fun setLoading(loading: Boolean) {
        toggle.setState(if (loading) ProgressShowToggle.State.CONTENT else ProgressShowToggle.State.PROGRESS)
    }
}
