/*
 * A consent dialog with two checkboxes that must both be ticked before the allow button is
 * enabled, plus a support link and two texts ending in a coloured, shrunk placeholder. Callers
 * register allow, decline and dismiss callbacks through the setters. A button click runs its
 * callback, clears dismissCallbackEnabled and dismisses. onDismiss then runs the dismiss callback
 * only if that flag is still set, so that callback covers only dismissals that did not come from
 * either button, such as a tap outside or back.
 */
package com.dordevan.healthintegrations.healthconnect

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.britezo.pregnancy.R
import com.dordevan.healthintegrations.IntegrationsResourceIds
import com.dordevan.healthintegrations.IntegrationsStringIds
import com.britezo.ovia.utils.linkifyPhrase
import app.spans.SpanUtils

class HealthConnectConsentDialog : DialogFragment() {
    /**
     * Callbacks live only in these fields and are not saved in any Bundle, so a recreated instance
     * starts with all three null and the ?.invoke calls skip them.
     */
    private var allowCallback: (() -> Unit)? = null
    private var declineCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Set to false only by the two button handlers, before dismiss(), so a button click never also
     * triggers dismissCallback.
     */
    private var dismissCallbackEnabled = true

    /**
     * These flags mirror the two checkboxes; allow is enabled only while both are true.
     */
    private var firstCheckboxChecked = false
    private var secondCheckboxChecked = false
    private lateinit var allowBtn: MaterialButton
    private lateinit var declineBtn: MaterialButton

    /**
     * Factor passed to SpanUtils.resizeText for the placeholder text in both consent texts.
     */
    private val linkTextScale = 0.75F

    /**
     * Runs after every checkbox change, for example first ticked and second not gives a disabled
     * button.
     */
    private fun updateAllowButtonState() {
        allowBtn.isEnabled = firstCheckboxChecked && secondCheckboxChecked
    }

    private fun onAllowClicked(v: View) {
        allowCallback?.invoke()
        // Cleared after the callback but before dismiss(), because dismiss() leads to onDismiss,
        // which checks this flag.
        dismissCallbackEnabled = false
        dismiss()
    }

    private fun onDeclineClicked(v: View) {
        declineCallback?.invoke()
        dismissCallbackEnabled = false
        dismiss()
    }

    private fun onFirstCheckboxChanged(b: CompoundButton,isChecked: Boolean) {
        firstCheckboxChecked = isChecked
        updateAllowButtonState()
    }

    private fun onSecondCheckboxChanged(b: CompoundButton,isChecked: Boolean) {
        secondCheckboxChecked = isChecked
        updateAllowButtonState()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        // The parent is null because the AlertDialog takes the view through setView.
        val view = layoutInflater.inflate(IntegrationsResourceIds.consentDialogLayoutId, null)
        builder.setView(view)

        // allowBtn is assigned before the checkbox listeners are wired, so updateAllowButtonState
        // never reads it uninitialised.
        allowBtn = view.findViewById(R.id.allowButtonId)
        allowBtn.setOnClickListener { onAllowClicked(it) }
        declineBtn = view.findViewById(R.id.declineButtonId)
        declineBtn.setOnClickListener { onDeclineClicked(it) }

        //Append the placeholder to each text and style it as a span
        val textLinkIconPlaceholder = getString(R.string.linkText)
        val firstTextView: TextView = view.findViewById(R.id.firstTextViewId)
        // The placeholder is appended to the layout text, then coloured and scaled where it
        // occurs, for example "Share data" becomes "Share data" plus the placeholder drawn at 0.75
        // size in the icon colour.
        firstTextView.text = SpanUtils.resizeText(SpanUtils.createColorSpan(firstTextView.context, "${firstTextView.text}$textLinkIconPlaceholder", textLinkIconPlaceholder, IntegrationsStringIds.iconColorId), textLinkIconPlaceholder, linkTextScale)

        val secondTextView: TextView = view.findViewById(R.id.secondTextViewId)
        secondTextView.text = SpanUtils.resizeText(SpanUtils.createColorSpan(secondTextView.context, "${secondTextView.text}$textLinkIconPlaceholder", textLinkIconPlaceholder, IntegrationsStringIds.iconColorId), textLinkIconPlaceholder, linkTextScale)

        //Link a phrase in the last text view to the support page
        val linkTextView: TextView = view.findViewById(R.id.linkTextViewId)
        linkTextView.setLinkTextColor(
            ContextCompat.getColor(linkTextView.context, IntegrationsStringIds.linkColorId)
        )
        val linkedPhrase = getString(R.string.linkedPhrase)
        // The link target is the configured prefix with "support" appended.
        val supportUrl = getString(R.string.supportUrlPrefix) + "support"
        linkTextView.linkifyPhrase(linkedPhrase, supportUrl)

        //Wire checkboxes
        view.findViewById<MaterialCheckBox>(R.id.firstCheckboxId).setOnCheckedChangeListener { b, isChecked -> onFirstCheckboxChanged(b, isChecked) }
        view.findViewById<MaterialCheckBox>(R.id.secondCheckboxId).setOnCheckedChangeListener { b, isChecked -> onSecondCheckboxChanged(b, isChecked) }

        val dialog = builder.create()
        // A tap outside cancels the dialog while dismissCallbackEnabled is still true, so
        // onDismiss runs dismissCallback.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(dismissCallbackEnabled) {
            dismissCallback?.invoke()
        }
    }

    /**
     * Passing null clears a callback; the setters must run before the user can click for the
     * callback to fire.
     */
    fun setOnAllowListener(listener: (() -> Unit)?) {
        allowCallback = listener
    }

    fun setOnDeclineListener(listener: (() -> Unit)?) {
        declineCallback = listener
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        dismissCallback = listener
    }

    companion object
}
