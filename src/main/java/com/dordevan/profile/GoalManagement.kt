package com.dordevan.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.views.LinkButton
import com.dordevan.branding.theme.views.PrimaryRadioButton
import com.britezo.pregnancy.R
import com.britezo.ovia.model.enums.FertilityGoal

/**
 * Written for the build (missing in the first commit): the goal section of a profile. Its title
 * opens the goal information ([onInfoClicked]); one choice per goal, [currentGoal] selected,
 * calls [onGoalSelected]; when [showViewPastData] the past data link calls [onViewPastDataClicked].
 */
@Composable
fun GoalManagementLabelAndButtons(
    currentGoal: FertilityGoal,
    onGoalSelected: (FertilityGoal) -> Unit,
    onInfoClicked: () -> Unit,
    showViewPastData: Boolean,
    onViewPastDataClicked: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        LinkButton(text = stringResource(R.string.goalManagementTitle), onClick = onInfoClicked)
        FertilityGoal.entries.forEach { goal ->
            PrimaryRadioButton(
                text = stringResource(goal.stringResId),
                isSelected = goal == currentGoal,
                onClick = { onGoalSelected(goal) },
            )
        }
        if (showViewPastData) {
            LinkButton(text = stringResource(R.string.view_data_title), onClick = onViewPastDataClicked)
        }
    }
}
