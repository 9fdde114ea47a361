/*
 * Renders a Compose form for reporting a pregnancy loss, driven by two flows on the view model.
 * ReportLossScreen switches on the screen state and shows an error screen, a spinner, the form, or
 * moves to the finish screen once the date is saved. Dialogs watches the separate progress flow
 * and opens a date picker when it holds a DateOfLossDialog. Date clicks, type selection and
 * confirm all go to the view model. After LossDateSaved, showFinishLoss reports ad properties,
 * swaps in the finish fragment and resets the form.
 */
package com.dordevan.reportloss.ui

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.viewModels
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.DropdownItem
import com.dordevan.branding.theme.views.DropdownMenu
import com.dordevan.branding.theme.views.PrimaryButton
import com.dordevan.branding.theme.views.dropdownIcon
import com.dordevan.branding.theme.views.PrimaryTextField
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.TextRequiredFields
import com.dordevan.reportloss.R
import com.dordevan.reportloss.model.LossDetailsModel
import com.dordevan.reportloss.viewmodel.DateOfLossDialog
import com.dordevan.reportloss.viewmodel.LossDateSaved
import com.dordevan.reportloss.viewmodel.LoadingComplete
import com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.QuestionItemState
import com.britezo.ovia.viewmodel.ScreenState
import ads.targeting.AdsRemovedTarget
import app.main.BaseApplication
import app.util.toUtcEpochMillis
import java.time.LocalDateTime
import java.time.LocalDate
import java.util.LinkedHashMap
import kotlinx.collections.immutable.toPersistentList

class PregnancyReportLossFragment : PregnancyReportLossHiltBaseFragment() {
    /**
     * Scoped to this fragment by viewModels(), so the form state survives configuration changes
     * and is shared by the screen and dialog composables.
     */
    private val viewModel: PregnancyReportLossViewModel by viewModels()

    @Composable
    override fun ComposableContent() {
        ReportLossScreen()
        // Dialogs reads the progress flow rather than the screen state, so the picker can open on
        // top of the form without replacing it.
        Dialogs()
    }

    @Composable
    private fun ReportLossScreen() {
        val state = viewModel.state.collectAsState()
        when (val screenState = state.value) {
            is ScreenState.ErrorState -> {
                val errorInfo = ErrorUtils.createErrorInfo(LocalContext.current)
                ErrorScreen(errorInfo) {}
            }

            ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                when (val type = screenState.type) {
                    is LoadingComplete -> {
                        Content(type.model)
                    }

                    is LossDateSaved -> {
                        // Navigation is started straight from composition when the state reports a
                        // saved date, and the date string is passed on to the finish screen.
                        showFinishLoss(type.date)
                    }
                }
            }

            else -> {
            }
        }
    }

    @Composable
    private fun Content(model: LossDetailsModel) {
        val dateOfLoss = model.dateOfLoss
        Column(
            modifier =
                Modifier.padding(
                    horizontal = Sizes.horizontalPadding(),
                    vertical = Sizes.spacing()
                ),
            verticalArrangement = Arrangement.spacedBy(Sizes.spacing()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextRequiredFields()

            // The field is read-only. Both the field click and the trailing icon call
            // onDateClicked, so the date can only change through the view model. An empty value
            // shows the placeholder, and errorText is always passed while isFlagged decides
            // whether it shows.
            PrimaryTextField(
                value = dateOfLoss.value.ifEmpty { stringResource(R.string.placeholder) },
                label = stringResource(R.string.dateOfLossTitle),
                modifier = Modifier.fillMaxWidth(),
                enabled = true,
                trailingIcon =
                    dropdownIcon(
                        expanded = false,
                        onIconClick = { viewModel.onDateClicked() }
                    ),
                isError = dateOfLoss.isFlagged(),
                errorText = stringResource(id = dateOfLoss.errorRes),
                readOnly = true,
                onClick = { viewModel.onDateClicked() },
            )

            TypeOfLossDropDown(model.typeOfLoss)

            PrimaryButton(
                text = stringResource(R.string.confirm),
                modifier = Modifier
                    .padding(vertical = Sizes.buttonTopPadding())
                    .fillMaxWidth(),
                onClick = {
                    viewModel.onConfirmClicked {
                        LocalNotificationRefreshService.cancelRefresh(requireContext().applicationContext)
                    }
                }
            )

            Text(stringResource(id = R.string.bottomText))
        }
    }

    @Composable
    private fun TypeOfLossDropDown(typeOfLoss: QuestionItemState<Int>) {
        // Positions in the loss type list (starting at 1) mapped to their display names
        val map = remember { LinkedHashMap<Int, String>() }
        // The map is filled inside this remember block, so the lookup below relies on this block
        // having run first. An array of three names gives keys 1, 2 and 3, and the list keeps that
        // order because the map is a LinkedHashMap.
        val typeOfLossList = remember {
            val lossList = resources.getStringArray(R.array.type_of_loss)

            lossList.forEachIndexed { index, item -> map[index + 1] = item }

            map.map { (key, value) ->
                DropdownItem(
                    label = value,
                    value = key
                )
            }.toPersistentList()
        }
        // A value of 2 shows the second array entry. A value of 0, or any key not in the map,
        // falls back to the placeholder text.
        val typeOfLossName =
            map.getOrDefault(typeOfLoss.value, stringResource(id = R.string.placeholder))

        // The chosen item's value is the 1-based key. It is cast back to Int and stored in the
        // question state.
        DropdownMenu(
            items = typeOfLossList,
            value = typeOfLossName,
            label = stringResource(id = R.string.typeOfLossLabel),
            onItemChangedListener = { typeOfLoss.value = it as Int }
        )
    }

    @Composable
    private fun DateOfLossDialog(dateOfLoss: QuestionItemState<String>) {
        // Now, converted to UTC epoch millis, serves both as the latest date the picker allows and
        // as the default selection.
        val localDateTimeNow = LocalDateTime.now()
        val currentMillis = localDateTimeNow.toUtcEpochMillis()
        val payload = dateOfLoss.getPayload()

        // A LocalDate payload preselects its start of day. Any other payload, including null,
        // preselects now.
        val selectedDateMillis = if (payload is LocalDate) {
            payload.atStartOfDay().toUtcEpochMillis()
        } else {
            currentMillis
        }

        // Keyed on the wrapper, so the dialog is built and shown once per wrapper instance rather
        // than on every recomposition. Dismissing calls hideProgress, and a positive choice goes
        // to onDateSelected.
        LaunchedEffect(dateOfLoss) {
            BrandedDatePickerDialog(
                titleResId = R.string.dateOfLossTitle,
                selectedDateMillis = selectedDateMillis,
                maxDateMillis = currentMillis,
                onDismissListener = { viewModel.hideProgress() },
                onPositiveListener = {
                    viewModel.onDateSelected(it)
                }
            ).create().show(childFragmentManager, "BrandedDatePickerDialog")
        }
    }

    @Composable
    private fun Dialogs() {
        val progress = viewModel.progress.collectAsState()
        val dialog = progress.value
        if (dialog is DialogState.ContentState) {
            val dialogInfo = dialog.content
            // The date picker is shown only while the progress state is ContentState with a
            // DateOfLossDialog payload.
            if (dialogInfo is DateOfLossDialog) {
                DateOfLossDialog(dialogInfo.wrapper)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The activity is null-checked, so the title is skipped when the fragment is not attached.
        activity?.setTitle(R.string.title)
    }

    private fun showFinishLoss(date: String) {
        // Reports user properties with the ads-removed target enabled before leaving this screen.
        BaseApplication.getInstance().reportUserPropertiesWithExtras(
            AdInfoPresenter.adManagerInfo,
            listOf(AdsRemovedTarget(enabled = true))
        )
        // Replaces the container that holds this fragment's view, so the view's parent must be a
        // ViewGroup with an id in the activity's fragment manager. The back stack entry lets back
        // return here.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(
                (requireView().parent as ViewGroup).id,
                PregnancyFinishLossFragment.newInstance(date)
            )
            .addToBackStack(null)
            .commit()
        // Runs right after commit, which is applied asynchronously, so the form is cleared while
        // the transaction is still pending.
        viewModel.resetForm()
    }

    /**
     * A fixed literal, so renaming the class does not change the reported screen name.
     */
    override fun getScreenName(): String = "PregnancyReportLossFragment"

    companion object
}
