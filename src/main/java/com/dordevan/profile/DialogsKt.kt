/*
 * Holds three Compose dialogs for the profile's cycle goals. Each one gets a resetDialogState
 * callback, and it is invoked whenever the user confirms or dismisses. The two prompt dialogs
 * follow the same pattern. They log a "displayed" analytics event once. On confirm they open a
 * fragment through BaseFragmentHolderActivity, reset the dialog state and log. On dismiss they
 * reset, invoke the optional cancel callback and log. The goal management dialog only shows text
 * with bolded goal labels.
 */
package com.dordevan.profile

import analytics.Analytics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.dordevan.branding.theme.buildContentWithBoldText
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.dialogs.BrandedDialog
import com.dordevan.profile.fertility.mycycle.MyCycleFragment
import com.dordevan.profile.fertility.postpartum.PostpartumInfoFragment
import com.britezo.ovia.model.enums.FertilityGoal
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.squareup.phrase.Phrase
import com.britezo.pregnancy.R

/**
 * Dialog that prompts the user to provide additional information
 */
@Composable
fun CollectCycleInfoDialog(
    goal: FertilityGoal,
    resetDialogState: () -> Unit,
    cancelClicked: (() -> Unit)? = null,
    switchingFromPregMode: Boolean = false
) {
    // These five values are declared without initializers, so each handled branch of the when
    // below must assign every one of them before use.
    val modeTextRes: Int
    val modeTitleRes: Int
    val displayedAnalyticsId: String
    val detailsAnalyticsId: String
    val cancelAnalyticsId: String

    // Any goal other than the three listed hits the else branch and returns early. In that case
    // the composable draws nothing and logs nothing, because the return comes before the
    // LaunchedEffect.
    when (goal) {
        FertilityGoal.TRYING_TO_CONCEIVE -> {
            modeTextRes = R.string.ttcModeLabel
            modeTitleRes = R.string.ttcTitle
            displayedAnalyticsId = "X@ModalDisplayed"
            detailsAnalyticsId = "X@ModalAddDetails"
            cancelAnalyticsId = "X@ModalCancelled"
        }

        FertilityGoal.MANAGING_MENOPAUSE -> {
            modeTextRes = R.string.mmModeLabel
            modeTitleRes = R.string.mmTitle
            displayedAnalyticsId = "AOTModalDisplayed"
            detailsAnalyticsId = "AOTModalAddDetails"
            cancelAnalyticsId = "AOTModalCancelled"
        }

        FertilityGoal.TRACKING_MY_CYCLE -> {
            modeTextRes = R.string.tmcModeLabel
            modeTitleRes = R.string.tmcTitle
            displayedAnalyticsId = "@trkModalDisplayed"
            detailsAnalyticsId = "@trkModalAddDetails"
            cancelAnalyticsId = "@trkModalCancelled"
        }

        else -> return
    }
    // The Unit key never changes, so the displayed event is logged once when the dialog enters
    // composition rather than on every recomposition.
    LaunchedEffect(Unit) {
        Analytics.logScreen(displayedAnalyticsId)
    }

    val context = LocalContext.current
    // This local function captures context, goal and switchingFromPregMode. It opens
    // MyCycleFragment with the goal's value first, then resets the dialog state and logs the
    // details event.
    fun showDetailsForm() {
        BaseFragmentHolderActivity.startWithArguments(
            context,
            "MyCycleFragment",
            MyCycleFragment.newArguments(
                goal.value,
                switchingFromPregMode
            )
        )
        resetDialogState()
        Analytics.logScreen(detailsAnalyticsId)
    }

    // Phrase fills the template's mode placeholder with the localized mode label. Phrase throws if
    // the key is missing from the template or a placeholder is left unfilled.
    val message = Phrase.from(
        context.resources, R.string.collectCycleTemplate
    ).put("mode", stringResource(modeTextRes)).format()
        .toString()

    AlertDialog(
        stringResource(modeTitleRes),
        message = message,
        confirmText = stringResource(R.string.confirmLabel),
        dismissText = stringResource(R.string.dismissLabel),
        onConfirm = ::showDetailsForm,
        onDismiss = {
            resetDialogState()
            cancelClicked?.invoke()
            Analytics.logScreen(cancelAnalyticsId)
        }
    )
}

/**
 * Dialog with description of what/why goal management
 */
@Composable
fun GoalManagementInfoDialog(resetDialogState: () -> Unit) {
    // Each label is used twice: as a placeholder value and as an entry in the bold list. This lets
    // buildContentWithBoldText find those exact strings in the formatted message.
    val tmc = stringResource(R.string.tmcLabel)
    val ttc = stringResource(R.string.ttcLabel)
    val tpm = stringResource(R.string.tmpLabel)
    val pp = stringResource(R.string.ppLabel)
    val mm = stringResource(R.string.mmLabel)
    val bolds = arrayOf(tmc, ttc, tpm, pp, mm)
    val message = Phrase.from(
        LocalContext.current, R.string.goalManagementTemplate
    )
        .put("bold_tmc", tmc)
        .put("bold_ttc", ttc)
        .put("bold_tmp", tpm)
        .put("bold_pp", pp)
        .put("bold_mm", mm)
        .format()
        .toString()
        .buildContentWithBoldText(boldText = bolds)

    // The dialog has only a confirm action, which just resets the dialog state, and it logs no
    // analytics.
    BrandedDialog(
        title = stringResource(R.string.goalManagementTitle),
        message = message,
        onConfirm = resetDialogState
    )
}

/**
 * Postpartum flow prompt dialog.
 */
@Composable
fun PostpartumInfoDialog(
    resetDialogState: () -> Unit,
    cancelClicked: (() -> Unit)? = null,
    switchingFromPregMode: Boolean = false
) {
    // A fixed event name is logged once, when the dialog enters composition.
    LaunchedEffect(Unit) {
        Analytics.logScreen("PPModalDisplayed")
    }
    val context = LocalContext.current
    fun showDetailsForm() {
        // PostpartumInfoFragment is always opened with resetPostpartum set to true. Only
        // switchingFromPregMode varies with the caller.
        BaseFragmentHolderActivity.startWithArguments(
            context,
            "PostpartumInfoFragment",
            PostpartumInfoFragment.createArguments(
                resetPostpartum = true,
                switchingFromPregMode = switchingFromPregMode
            )
        )
        resetDialogState()
        Analytics.logScreen("PPModalAddDetails")
    }
    val message = stringResource(R.string.postpartumMessage)

    AlertDialog(
        stringResource(R.string.postpartumTitle),
        message = message,
        confirmText = stringResource(R.string.confirmLabel),
        dismissText = stringResource(R.string.dismissLabel),
        onConfirm = ::showDetailsForm,
        onDismiss = {
            resetDialogState()
            cancelClicked?.invoke()
            Analytics.logScreen("PPModalCancelled")
        }
    )
}
