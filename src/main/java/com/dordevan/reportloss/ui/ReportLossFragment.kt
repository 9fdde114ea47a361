/*
 * Shows a form for reporting a loss, a date picker and an error or loading screen, all driven by
 * the fragment's ReportLossViewModel. ComposableContent draws the screen from contentState and
 * overlays dialogs from dialogState. User actions go back to the view model: reportFormLoss,
 * reportLoss, selectDateOfLoss and cancelDateOfLossSelection. When contentState turns into a
 * DateSelectedState, navigateToFinish enables ad info, swaps this fragment for FinishLossFragment
 * and calls completeDateOfLossSelection.
 */
package com.dordevan.reportloss.ui

import adinfo.AdInfoItem
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.branding.theme.paddingHorizontal
import com.dordevan.branding.theme.paddingVertical
import com.dordevan.branding.theme.spacingDefault
import com.dordevan.branding.theme.views.DropdownBasic
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenuInteractionSource
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.VerticalSpace38
import com.dordevan.reportloss.viewmodel.DatePickerState
import com.dordevan.reportloss.viewmodel.DateSelectedState
import com.dordevan.reportloss.viewmodel.ReportFormState
import com.dordevan.reportloss.viewmodel.ReportLossViewModel
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ContentState
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.LossFormState
import dateutils.toEpochMillis
import di.ServiceLocator
import res.R
import uimodel.ReportLossUiModel
import java.time.LocalDate
import java.time.LocalDateTime

class ReportLossFragment : BaseComposeFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so its state survives configuration
     * changes.
     */
    private val viewModel: ReportLossViewModel by viewModels()

    override fun getScreenName() = "ReportLossFragment"

    /**
     * The screen is drawn first and the dialogs after it, so any dialog sits above the form.
     */
    @Composable
    override fun ComposableContent() {
        ReportLossScreen()
        Dialogs()
    }

    /**
     * requireView() throws if the fragment has no view. The fragment is replaced in whatever
     * container holds its view, found through the view's parent ViewGroup id. addToBackStack(null)
     * lets Back return to this form.
     */
    private fun navigateToFinish(model: String) {
        ServiceLocator.getInstance().updateAdInfo(
            AdInfoPresenter.adInfoKey(),
            listOf(AdInfoItem(enabled = true)),
        )

        requireActivity().supportFragmentManager.beginTransaction()
            .replace(
                (requireView().parent as ViewGroup).id,
                FinishLossFragment.newInstance(model),
            )
            .addToBackStack(null)
            .commit()

        // commit() only schedules the transaction, so this call runs before the finish fragment is
        // actually shown.
        viewModel.completeDateOfLossSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.counterparty_report_loss_title)
    }

    @Composable
    private fun ReportLossScreen() {
        // collectAsState recomposes this block on every new contentState emission.
        viewModel.contentState.collectAsState().value.let { state ->
            when (state) {
                is ContentState.Content -> {
                    // Only ReportFormState draws the form. DateSelectedState passes its data
                    // string on as the finish screen's model, and any other content draws nothing.
                    when (val content = state.content) {
                        is ReportFormState -> Content(model = content.data)
                        is DateSelectedState -> navigateToFinish(content.data)
                        else -> { /* No content to render */
                        }
                    }
                }

                ContentState.Loading -> {
                    ProgressIndicator()
                }

                is ContentState.Failure -> {
                    ErrorScreen(
                        errorText = ErrorUtils.errorFromCode(LocalContext.current),
                        onRetryClick = {},
                    )
                }

                else -> {
                    // No content to render
                }
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // Only a Dialog wrapping a DatePickerState opens a dialog, and every other state shows
        // none.
        viewModel.dialogState.collectAsState().value.let { state ->
            when (state) {
                is DialogState.Dialog -> {
                    when (val data = state.data) {
                        is DatePickerState -> DateOfLossDialog(data.date)
                        else -> { }
                    }
                }
                else -> { }
            }
        }
    }

    @Composable
    private fun Content(model: ReportLossUiModel) {
        Column(
            modifier = Modifier
                .padding(horizontal = paddingHorizontal, vertical = spacingDefault),
            verticalArrangement = Arrangement.spacedBy(spacingDefault),
            horizontalAlignment = Alignment.Start,
        ) {
            VerticalSpace38()
            // The field is read-only. When the date input is empty it shows the placeholder text.
            // Both the interaction source and onClick call reportFormLoss, so a tap on it still
            // reaches the view model.
            PrimaryTextField(
                modifier = Modifier.fillMaxWidth(),
                value = model.dateOfLoss.input().ifEmpty { stringResource(id = R.string.counterparty_report_loss_dropdown_placeholder) },
                label = stringResource(id = R.string.counterparty_report_loss_date_of_loss_title),
                isError = model.dateOfLoss.hasError(),
                showErrorIcon = model.dateOfLoss.hasError(),
                helper = stringResource(id = model.dateOfLoss.errorResId()),
                readOnly = true,
                interactionSource = DropdownMenuInteractionSource(false) { viewModel.reportFormLoss() },
                singleLine = true,
                onClick = { viewModel.reportFormLoss() },
            )
            TypeOfLossDropDown(model.typeOfLoss)
            // The lambda passed to reportLoss refreshes local notification tasks with the
            // application context. When it runs is up to the view model.
            PrimaryButton(
                text = stringResource(R.string.report_item),
                modifier = Modifier
                    .padding(vertical = paddingVertical)
                    .fillMaxWidth(),
                onClick = { viewModel.reportLoss { LocalNotificationRefreshService.refreshTasks(requireContext().applicationContext) } },
            )
            Text(text = stringResource(id = R.string.counterparty_report_loss_dialog_body))
        }
    }

    @Composable
    private fun DateOfLossDialog(dateOfLoss: LossFormState<*>) {
        // This is re-read on every recomposition and serves as both the fallback selection and the
        // lower limit.
        val now = LocalDateTime.now().toEpochMillis()

        // Keying on dateOfLoss shows the dialog once per distinct state value. Recomposing with
        // the same value does not open a second dialog.
        LaunchedEffect(dateOfLoss) {
        BrandedDatePickerDialog(
            title = R.string.counterparty_report_loss_date_of_loss_title,
            initialSelectedDateMillis = (dateOfLoss.value() as? LocalDate)?.let {
                it.atStartOfDay().toEpochMillis()
            } ?: now,
            themeResId = 0,
            restrictedLowerLimitMillis = now,
            onCancel = { viewModel.cancelDateOfLossSelection() },
            onDateSelected = { viewModel.selectDateOfLoss(it) },
        ).createDialog()
            .show(childFragmentManager, "BrandedDatePickerDialog")
        }
    }

    @Composable
    private fun TypeOfLossDropDown(typeOfLoss: LossFormState<Int>) {
        // Both values are remembered across recompositions and filled only once, by the effect
        // below.
        val lossTypes = remember { mutableMapOf<Int, String>() }
        var dropdownItems: List<DropdownItem> by remember { mutableStateOf(listOf()) }
        LaunchedEffect(Unit) {
            // Names get keys starting at 1. With three names the keys are 1, 2 and 3, so an input
            // of 0 matches no entry.
            val typeOfLossNameArray = resources.getStringArray(R.array.type_of_loss_array)
            var i = 0
            for (item in typeOfLossNameArray) {
                lossTypes[i + 1] = item
                i++
            }
            // lossTypes is a plain map and is not observable. Assigning this state is what makes
            // DropdownBasic recompose with the items.
            dropdownItems = lossTypes.map {
                DropdownItem(
                    text = it.value,
                    id = it.key,
                )
            }
        }
        // Any id missing from lossTypes, including every id on the first composition before the
        // map is filled, falls back to the placeholder text.
        DropdownBasic(
            items = dropdownItems,
            initSelectedItem = lossTypes.getOrDefault(
                typeOfLoss.input(),
                stringResource(R.string.counterparty_report_loss_dropdown_placeholder),
            ),
            label = stringResource(R.string.report_loss_type_label),
            onItemSelected = { id -> typeOfLoss.setInput(id) },
        )
    }

    companion object
}
