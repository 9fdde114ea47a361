/*
 * A Compose form for reporting a loss: the user picks a date of loss through a date picker dialog,
 * optionally picks a loss type from a dropdown, then confirms. Two view model streams drive it.
 * screenState chooses between a progress indicator, an error screen, the form, and navigation on
 * FinishLossRequested. dialogState decides when the date picker opens. Confirming hands the view
 * model a callback that refreshes local notifications. When navigation happens, ads are requested,
 * this fragment's container is replaced by FinishLossFragment on the back stack, and the form is
 * reset.
 */
package com.britezo.pregnancy.ui.fragment.reportloss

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
import com.dordevan.branding.theme.AppSpacing
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.DropdownTrailingIcon
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Separator
import com.dordevan.branding.theme.views.SummaryError
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.LoadState
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import pc.AdRequest
import uc.DateUtils
import java.time.LocalDate
import java.time.LocalDateTime

class ReportLossFragment : ComposeFragment() {

    /**
     * Scoped to this fragment by the viewModels delegate, so screen and dialog state survive
     * recomposition and configuration changes.
     */
    private val viewModel by viewModels<ReportLossViewModel>()

    override fun getScreenName(): String = "ReportLossFragment"

    @Composable
    override fun composeContent() {
        // Both are composed together, but showDialogs draws nothing itself; it only launches a
        // platform dialog when dialogState asks for one.
        showReportLossScreen()
        showDialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.report_loss)
    }

    @Composable
    private fun showReportLossScreen() {
        // collectAsState recomposes this function each time screenState emits a new value.
        val sate = viewModel.screenState.collectAsState()
        sate.value.let {
            when (it) {
                is LoadState.Content -> {
                    // The content item is either form data to draw or a request to leave the
                    // screen with the given id.
                    when (val item = it.item) {
                        is ContentViewState -> showContent(item.content)
                        is FinishLossRequested -> navigateToFinishLoss(item.id)
                        else -> {}
                    }
                }

                LoadState.Loading -> {
                    ProgressIndicator()
                }

                is LoadState.Error -> {
                    ErrorScreen(
                        message = ErrorUtils.getErrorMessage(LocalContext.current),
                        onRetry = {}
                    )
                }

                else -> Unit
            }
        }
    }

    @Composable
    private fun showContent(content: ReportLossContent) {
        Column(
            modifier = Modifier.padding(
                horizontal = AppSpacing.horizontalPadding(),
                vertical = AppSpacing.contentSpacing()
            ),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.contentSpacing()),
            horizontalAlignment = Alignment.Start
        ) {
            Separator()
            // Inside this block, text, isError and labelRes refer to the date field; empty text
            // falls back to the localized "select" placeholder.
            with(content.dateField) {
                // The field is read-only, so both tapping it and tapping its trailing icon go
                // through viewModel.navigateToDetails() rather than accepting typed input.
                PrimaryTextField(
                    value = this.text.ifEmpty { stringResource(R.string.select) }.toString(),
                    label = stringResource(R.string.date_of_loss),
                    modifier = Modifier.fillMaxWidth(),
                    trailingContent = {
                        DropdownTrailingIcon(
                            expanded = false,
                            onClick = { viewModel.navigateToDetails() }
                        )
                    },
                    isError = this.isError,
                    error = stringResource(this.labelRes),
                    enabled = true,
                    onClick = {
                        viewModel.navigateToDetails()
                    },
                    showError = this.isError,
                    readOnly = true,
                )
            }
            showTypeOfLossDropDown(content.typeOfLoss)
            PrimaryButton(
                text = stringResource(R.string.confirm),
                modifier = Modifier
                    .padding(vertical = AppSpacing.buttonPadding())
                    .fillMaxWidth(),
                onClick = {
                    viewModel.onConfirmClicked {
                        // Runs only when the view model invokes the callback; it uses the
                        // application context so the refresh does not hold on to the fragment.
                        LocalNotificationRefreshService.refresh(requireContext().applicationContext)
                    }
                }
            )
            Text(text = stringResource(R.string.loss_reset_message))
        }
    }

    @Composable
    private fun showTypeOfLossDropDown(typeOfLoss: FormField) {
        // Remembered so the map is built once and not rebuilt on every recomposition.
        val types = remember {
            mutableMapOf<Int, String>()
        }

        var items: List<SummaryError> by remember {
            mutableStateOf(emptyList())
        }
        // Keyed on Unit, so this runs once when the dropdown enters composition; the pre-increment
        // turns labels [a, b, c] into {1=a, 2=b, 3=c}.
        LaunchedEffect(Unit) {
            // Loss types are keyed from 1 in label order
            var index = 0
            resources.getStringArray(R.array.loss_type_labels).forEach {
                types[++index] = it
            }
            // mutableMapOf keeps insertion order, so items follow the label array order; assigning
            // the state variable triggers the recomposition that shows them.
            types.map { SummaryError(it.value, it.key) }.let {
                items = it
            }
        }
        // Looks up the field's text in the key map; with no match, including before the labels
        // load, the "select" placeholder is shown.
        val selectedItem = types.getOrDefault(typeOfLoss.text, stringResource(R.string.select))
        DropdownMenu(
            items = items,
            selectedItem = selectedItem,
            label = stringResource(R.string.type_of_loss_optional),
            onItemSelected = {
                typeOfLoss.select(it)
            }
        )
    }

    @Composable
    private fun showDialogs() {
        val state = viewModel.dialogState.collectAsState()
        state.value.let {
            // Only a Shown state carrying DateOfLossRequested opens a dialog; every other state
            // renders nothing.
            when (it) {
                is DialogState.Shown -> when (val effect = it.effect) {
                    is DateOfLossRequested -> {
                        showDateOfLossDialog(effect.dateOfLoss)
                    }

                    else -> {}
                }

                else -> {}
            }
        }
    }

    @Composable
    private fun showDateOfLossDialog(dateOfLoss: FormField) {
        // Serves both as the default selection and as the upper bound, so no date after now can be
        // chosen.
        val nowMillis = DateUtils.toMillis(LocalDateTime.now())
        // A field value that is not a LocalDate, such as null, leaves the picker on the current
        // moment.
        val selection = ((dateOfLoss.value as? LocalDate)?.let { date ->
            DateUtils.toMillis(date.atStartOfDay())
        }) ?: nowMillis
        // Keyed on the field, so the dialog is created once per requested field instead of on
        // every recomposition; dismiss and save both report back to the view model.
        LaunchedEffect(dateOfLoss) {
            BrandedDatePickerDialog(
                titleRes = R.string.date_of_loss,
                selection = selection,
                startBoundary = 0,
                endBoundary = nowMillis,
                onDismissListener = {
                    viewModel.onDateDialogDismissed()
                },
                onDateSaved = { newDate ->
                    viewModel.onDateSelected(newDate)
                },
            )
                .create()
                .show(childFragmentManager, "BrandedDatePickerDialog")
        }
    }

    /**
     * state is the id carried by FinishLossRequested and is passed unchanged to the next fragment.
     */
    private fun navigateToFinishLoss(state: String) {
        PregnancyApplication.getInstance()
            .loadAds(AdInfoPresenter.defaultPlacement(), listOf(AdRequest(loss = true)))
        val fragment = FinishLossFragment.newInstance(state)
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace((requireView().parent as ViewGroup).id, fragment)
            .addToBackStack(null)
            .commit()
        // Clearing the form after the transaction is committed means a return to this screen does
        // not start from the old input.
        viewModel.resetForm()
    }

    companion object {
    }
}
