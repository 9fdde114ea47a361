/*
 * Shows the reset account button on the privacy screen and asks for confirmation before acting. On
 * OK, a coroutine in the fragment's lifecycleScope sends an update with one timestamp property. If
 * the server reports success, the user sees a confirmation snackbar, the settings worker starts
 * and the config records the reset. An unsuccessful status and a thrown exception both produce the
 * same failure snackbar.
 */
package com.britezo.pregnancy.ui.fragment

import android.view.View
import android.widget.Button
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import be.SnackbarHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.dialogs.DialogListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.pregnancy.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class PregYourPrivacyFragment : BasePrivacyFragment() {

    override fun initResetAccountButton(view: View) {
        val btn: Button = view.findViewById(R.id.reset_btn)
        btn.visibility = View.VISIBLE
        btn.setOnClickListener {
            val alert = OviaAlertDialog.Builder()
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.reset_account_confirmation))
                .setListener(object : DialogListener() {
                    override fun onDialogOkClicked() {
                        // lifecycleScope cancels this request if the fragment is destroyed while
                        // it is still running.
                        this@PregYourPrivacyFragment.lifecycleScope.launch {
                            try {
                                val account = UpdatableBuilder.Builder()
                                    .addBasicTimestampProperty("161", 1, false)
                                    .build(true)
                                val status = getRestService().updateDataCoroutine(account)

                                if (status.isSuccess) {
                                    SnackbarHelper.make(this@PregYourPrivacyFragment.view, R.string.account_reset_message, BaseTransientBottomBar.LENGTH_SHORT).show()
                                    activity?.let {
                                        BaseSettingsWorker.start(it)
                                    }

                                    // Recorded only on success, after the settings worker has been
                                    // started.
                                    getConfig().setAccountReset(true)
                                } else {
                                    SnackbarHelper.make(this@PregYourPrivacyFragment.view, R.string.cannot_reset_account, BaseTransientBottomBar.LENGTH_SHORT).show()
                                }
                            } catch (e: CancellationException) {
                                // Rethrown so that cancellation propagates; otherwise the general
                                // catch below would turn it into a failure snackbar.
                                throw e
                            } catch (e: Exception) {
                                // Any other exception, such as a network failure, is reported just
                                // like an unsuccessful status.
                                SnackbarHelper.make(this@PregYourPrivacyFragment.view, R.string.cannot_reset_account, BaseTransientBottomBar.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
                .build()
            // Shown with childFragmentManager, which ties the dialog to this fragment.
            alert.show(childFragmentManager)
        }
    }
}
