/*
 * Shows the health-plan verification-failed screen as Compose content: a bold title, a message and
 * a full-width contact-support button. The button reads the issue fields from the fragment's
 * arguments, opens a support conversation with them and then finishes the hosting activity. The
 * same title string is set on the activity and drawn as the content's heading.
 */
package com.dordevan.healthplan

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.pregnancy.R

/**
 * Shown when the health plan could not verify the member ("HPEVerificationFailedFragment"): the
 * button opens a support conversation carrying the form's "custom_issue_fields" and closes this
 * screen.
 */
class HealthPlanVerificationFailedFragment : VerificationFailedFragmentBase() {

    /**
     * This is the name the base class receives for this screen.
     */
    override fun getScreenName(): String = "HPEVerificationFailedFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity title repeats the heading that ComposableContent draws.
        activity?.setTitle(R.string.health_plan_verification_failed_title)
    }

    /**
     * The cast to a generic HashMap is unchecked, and getSerializable(String) is deprecated.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun contactSupport() {
        // Missing arguments, a missing key or a value of another type all give null, and that null
        // goes to createIntent as is.
        val fields = arguments?.getSerializable("custom_issue_fields") as? HashMap<String, Any>
        startActivity(
            HelpshiftHolderActivity.createIntent(requireActivity(), "helpshift_conversation", fields)
        )
        // Finishing after startActivity leaves the support conversation in front, so going back
        // from it does not return to this screen.
        activity?.finish()
    }

    @Composable
    override fun ComposableContent() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.health_plan_verification_failed_title),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            Text(text = stringResource(R.string.health_plan_verification_failed_message))
            Spacer(Modifier.height(24.dp))
            PrimaryButton(
                text = stringResource(R.string.contactSupport),
                modifier = Modifier.fillMaxWidth(),
                onClick = { contactSupport() }
            )
        }
    }
}
