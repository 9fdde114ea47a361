/*
 * Adds an account reset action to the privacy settings screen. Clicking the reset button shows a
 * confirmation dialog. Confirming sends an update that sets timestamp property "161", then reports
 * the result in a snackbar. Only a successful result schedules the settings worker and marks the
 * account as reset in oviaConfig. A failed result and a thrown exception both show the failure
 * message.
 */
package com.dordevan.pregnancy.ui.fragment

import android.view.View
import android.widget.Button
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.view.OviaSnackbar

class PregYourPrivacyFragment : InjectableYourPrivacyFragment() {
    override fun onSettingsViewCreated(view: View) {
        // Shows the reset button and binds its clicks through a method reference to
        // onResetAccountClicked.
        view.findViewById<Button>(R.id.resetAccountButton).apply {
            isVisible = true
            setOnClickListener(this@PregYourPrivacyFragment::onResetAccountClicked)
        }
    }

    private fun onResetAccountClicked(view: View) {
        val dialog = OviaAlertDialog.Builder()
            .setTitle(getString(R.string.resetAccountTitle))
            .setMessage(getString(R.string.resetAccountMessage))
            .setCallback(object : DialogCallbacksAdapter() {
                // Cancelling leaves the account as it is.
                override fun onNegative() = Unit

                // The reset runs only after the user confirms in the dialog (its positive button).
                override fun onPositive() {
                    // The coroutine is tied to the fragment's lifecycle, so it is cancelled when
                    // the fragment is destroyed.
                    lifecycleScope.launch {
                        try {
                            val request = UpdatableBuilder.Builder()
                                .addBasicTimestampProperty("161", 1, false)
                                .build(true)
                            val result = restService.updateDataCoroutine(request)
                            if (result.isSuccess) {
                                OviaSnackbar.makeSnackbar(
                                    this@PregYourPrivacyFragment.view,
                                    R.string.accountResetSuccess,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                                // If the activity is already gone, the worker is skipped but
                                // the account is still marked as reset.
                                activity?.let { BaseSettingsWorker.schedule(it) }
                                // Set after the success snackbar and the worker scheduling, and
                                // only on the success path.
                                oviaConfig.setAccountReset(true)
                            } else {
                                OviaSnackbar.makeSnackbar(
                                    this@PregYourPrivacyFragment.view,
                                    R.string.accountResetFailed,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so that a destroyed fragment stops the
                            // coroutine instead of showing the failure message.
                            throw e
                        } catch (e: Exception) {
                            // A failed request shows the same message as a failed result.
                            OviaSnackbar.makeSnackbar(
                                this@PregYourPrivacyFragment.view,
                                R.string.accountResetFailed,
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
            .build()
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        dialog.showSafely(childFragmentManager)
    }
}
