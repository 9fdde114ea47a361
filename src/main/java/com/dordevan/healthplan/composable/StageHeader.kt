/*
 * Draws the health-plan step line. The stage text is formatted with the given stage and a total
 * that is fixed at 3, so stage 2 passes 2 and 3 to the format string. When verified is true, a
 * second text in the same small style follows it on the same row.
 */
package com.dordevan.healthplan.composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.Sizes
import com.dordevan.healthplan.R

/** The health-plan flow's step line ("Step 2 of 3"), marked verified once the member is verified. */
@Composable
fun StageHeader(stage: Int, verified: Boolean = false) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.padding())) {
        Text(stringResource(R.string.health_plan_stage, stage, 3), style = AppTypography.smallStyle())
        // The verified text is added only when the flag is set, with start padding to keep it
        // apart from the stage text.
        if (verified) {
            Text(
                stringResource(R.string.health_plan_verified),
                style = AppTypography.smallStyle(),
                modifier = Modifier.padding(start = Sizes.padding())
            )
        }
    }
}
