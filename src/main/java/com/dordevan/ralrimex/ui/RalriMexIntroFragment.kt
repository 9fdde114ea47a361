/*
 * A Compose landing screen that stacks a title, an explanation and a full-width start button with
 * 16dp gaps. Tapping the button first logs the NamesIntroStart analytics event and then asks
 * BaseFragmentHolderActivity to open the names stack, with the activity's context.
 */
package com.dordevan.ralrimex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import analytics.Analytics
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.views.PrimaryButton
import com.britezo.pregnancy.R

/** The baby names landing: what the names tool does, and a button that opens the name cards. */
class RalriMexIntroFragment : BaseComposeFragment() {

    override fun getScreenName(): String = "RalriMexIntroFragment"

    @Composable
    override fun ComposableContent() {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(text = stringResource(R.string.ralri_mex_intro_title), style = AppTypography.titleStyle())
            Text(text = stringResource(R.string.ralri_mex_intro_message))
            // The stack screen is named by the string "RalriMexStackFragment" rather than by its
            // class, so the compiler does not check this name if the class is renamed.
            PrimaryButton(
                text = stringResource(R.string.ralri_mex_intro_start),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    Analytics.logEvent("NamesIntroStart")
                    BaseFragmentHolderActivity.startWithFragment(requireContext(), "RalriMexStackFragment")
                }
            )
        }
    }
}
