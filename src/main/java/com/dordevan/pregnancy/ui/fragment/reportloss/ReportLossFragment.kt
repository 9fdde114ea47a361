/*
 * Shows a form for reporting a loss: a read-only date field that opens a date picker, a dropdown
 * of loss types, and a finish button that submits through ReportLossViewModel. The fragment
 * watches two view model flows. uiState chooses between an error screen, a spinner, the form, or a
 * navigation step. dialogState decides whether the date picker is shown. Each user action is
 * forwarded to the view model, whose new states recompose the screen. A Navigate state swaps this
 * fragment for FinishLossFragment.
 */
package com.dordevan.pregnancy.ui.fragment.reportloss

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
import ads.AdInfo
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.branding.theme.screenHorizontalPadding
import com.dordevan.branding.theme.spacingLarge
import com.dordevan.branding.theme.spacingMedium
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.TopSpacer
import com.dordevan.branding.theme.views.dropdownIcon
import com.britezo.ovia.application.BaseApplication
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.FormField
import com.britezo.ovia.viewmodel.State
import java.time.LocalDate
import java.time.LocalDateTime
import resources.R
import timeutils.toEpochMillis

class ReportLossFragment : BrandedFragment() {
    private val viewModel: ReportLossViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        ReportLossScreen()
        // Dialogs is composed beside the screen, so the picker opens over the form instead of
        // replacing it.
        Dialogs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTitle(R.string.report_your_loss_header)
    }

    /**
     * A dialog appears only when dialogState is DialogState.Shown with DateOfLoss props; any other
     * state composes nothing here.
     */
    @Composable
    private fun Dialogs() {
        (viewModel.dialogState.collectAsState().value as? DialogState.Shown)?.props?.let { props ->
            when (props) {
                is DateOfLoss -> DateOfLossDialog(props.dateOfLoss)
            }
        }
    }

    @Composable
    private fun ReportLossScreen() {
        when (val state = viewModel.uiState.collectAsState().value) {
            is State.Error -> {
                ErrorScreen(ErrorUtils.getErrorMessage(LocalContext.current)) {}
            }

            State.Loading -> {
                ProgressIndicator()
            }

            is State.Success -> {
                when (val props = state.props) {
                    is Content -> {
                        Content(props.model)
                    }

                    is Navigate -> {
                        // Navigation is triggered from composition; navigateToFinishLoss ends by
                        // reporting it back with viewModel.onNavigated.
                        navigateToFinishLoss(props.surveyType)
                    }
                }
            }

            else -> Unit
        }
    }

    private fun navigateToFinishLoss(surveyType: String) {
        // Before leaving, ad info is updated with a single AdInfo whose isAdBlockedBySwipe is
        // true.
        BaseApplication.getInstance()
            .updateAdInfo(AdInfoPresenter.adHeaderInfoQuery, listOf(AdInfo(isAdBlockedBySwipe = true)))

        // The replacement targets the container holding this fragment's view, looked up through
        // the parent view's id. The transaction goes on the back stack, so Back returns to this
        // form.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(
                (requireView().parent as ViewGroup).id,
                FinishLossFragment.newInstance(surveyType)
            )
            .addToBackStack(null)
            .commit()
        viewModel.onNavigated()
    }

    @Composable
    private fun Content(model: ReportLossProps) {
        Column(
            modifier = Modifier.padding(
                horizontal = screenHorizontalPadding,
                vertical = spacingMedium
            ),
            verticalArrangement = Arrangement.spacedBy(spacingMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TopSpacer()

            // The field is read-only and shows the "select" text while the date value is empty.
            // Both the trailing icon and a tap on the field call onDateOfLossClick.
            PrimaryTextField(
                modifier = Modifier.fillMaxWidth(),
                value = model.dateOfLoss.value.ifEmpty { stringResource(R.string.select) },
                label = stringResource(R.string.date_of_loss),
                isError = model.dateOfLoss.isError,
                showError = model.dateOfLoss.isError,
                errorText = stringResource(model.dateOfLoss.errorRes),
                readOnly = true,
                trailingIcon = dropdownIcon(false) {
                    viewModel.onDateOfLossClick()
                },
                isClickable = true,
                onClick = {
                    viewModel.onDateOfLossClick()
                }
            )

            TypeOfLossDropDown(typeOfLoss = model.typeOfLoss)

            PrimaryButton(
                text = stringResource(R.string.finish),
                modifier = Modifier
                    .padding(vertical = spacingLarge)
                    .fillMaxWidth(),
                onClick = {
                    viewModel.submit {
                        // After submission, submit runs this callback, which refreshes local
                        // notifications using the application context.
                        LocalNotificationRefreshService.refresh(requireContext().applicationContext)
                    }
                })


           Text(text = stringResource(R.string.loss_fill_use_feature_info_text_1))
        }
    }

    @Composable
    private fun TypeOfLossDropDown(typeOfLoss: FormField<Int>) {
        // A linked map keeps insertion order, so the dropdown lists the loss types in the same
        // order as the string array.
        val lossTypes = remember {
            linkedMapOf<Int, String>()
        }
        var dropdownItems: List<DropdownItem> by remember {
            mutableStateOf(listOf())
        }
        // Keyed on Unit, this effect fills the map once while the dropdown stays in composition.
        LaunchedEffect(Unit) {
            // Keys start at 1, in the order of the string array
            var i = 0
            // The pre-increment gives the first array entry key 1; a three-entry array yields keys
            // 1, 2 and 3.
            resources.getStringArray(R.array.report_loss_types).forEach { loss ->
                lossTypes[++i] = loss
            }
            // Assigning the state-backed list triggers recomposition, so the menu receives its
            // options after the effect runs.
            dropdownItems = lossTypes.mapTo(mutableListOf()) {
                DropdownItem(it.value, it.key)
            }
        }
        // Any value missing from the map shows the "select" text, for example 0 or a value set
        // before the map is filled.
        DropdownMenu(
            options = dropdownItems,
            selected = lossTypes.getOrDefault(typeOfLoss.value, stringResource(R.string.select)),
            title = stringResource(R.string.select_loss_type),
            onClick = {
                typeOfLoss.setSelection(it)
            })
    }

    @Composable
    private fun DateOfLossDialog(dateOfLoss: FormField<String>) {
        // The current time is both the fallback preselected date and the latest date that can be
        // picked, so future dates are excluded.
        val now = LocalDateTime.now().toEpochMillis()
        // A stored LocalDate is converted to epoch millis at the start of that day. Any other data
        // falls back to now.
        val selectedDate = (dateOfLoss.getData<Any>() as? LocalDate)?.atStartOfDay()?.toEpochMillis() ?: now

        // Keyed on the field, the effect shows a fresh picker whenever a different dateOfLoss is
        // passed in. minDate 0 puts the earliest choice at the epoch.
        LaunchedEffect(dateOfLoss) {
            BrandedDatePickerDialog(
                title = R.string.date_of_loss,
                selectedDate = selectedDate,
                minDate = 0,
                maxDate = now,
                onCancel = {
                    viewModel.dismissDialog()
                },
                confirmListener = { newDate ->
                    viewModel.onDateOfLossSelected(newDate)
                }
            ).build().show(childFragmentManager, "BrandedDatePickerDialog")
        }
    }

    /**
     * This fixed string is the screen name reported by the fragment.
     */
    override val screenName: String
        get() = "ReportLossFragment"

    companion object
}
