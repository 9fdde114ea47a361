package com.dordevan.dlp.views

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dordevan.dlp.LogPageViewModel
import com.dordevan.dlp.data.model.BaseInputItemModel
import com.dordevan.dlp.data.model.ButtonsItemModel
import com.dordevan.dlp.data.model.DefaultSectionUiModel
import com.dordevan.dlp.data.model.EmptyComponent
import com.dordevan.dlp.data.model.ImageUploadSectionUiModel
import com.dordevan.dlp.data.model.LabelItemModel
import com.dordevan.dlp.data.model.LogSection
import com.dordevan.dlp.data.model.SearchComponent
import com.dordevan.dlp.data.model.SectionDetails
import com.dordevan.dlp.data.model.SummaryUiModel
import com.dordevan.dlp.data.model.TimePeriodSection
import com.dordevan.dlp.data.repository.resolve
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment
import com.britezo.ovia.ui.logpage.viewholders.TimePeriodVH
import time.DateHelper
import com.britezo.pregnancy.R

/*
 * The log page's list items that LogSectionsListBuilder and IndexedSectionsListBuilder lay out.
 * Written for the build: the first commit calls them but does not hold them.
 */

/**
 * One section card: its header, then each of its components that is shown (visible, or revealed
 * by a selected button). Choices, entries and removals go to the view model.
 */
@Composable
fun Section(model: LogSection, modifier: Modifier = Modifier, viewModel: LogPageViewModel) {
    val context = LocalContext.current
    Column(modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        SectionHeader(model.sectionDetails) { viewModel.onInfoButtonTapped(model.sectionId, it) }
        model.components.filter { model.isComponentSelected(it) }.forEach { component ->
            when (component) {
                is LabelItemModel ->
                    Text(component.text.resolve(), Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
                is ButtonsItemModel -> ButtonGroup(component, model) { button, selected ->
                    viewModel.onSelectionChanged(
                        model, component, button, selected,
                        onAddedToSummary = {},
                        onRemovedFromSummary = {},
                        createSummaryString = { button.text.resolveLabel(context) },
                        createDurationSummaryString = { minutes ->
                            // The plain form of createDurationSummaryString, outside composition.
                            context.resources.getQuantityString(R.plurals.hours, minutes / 60, minutes / 60) + " " +
                                context.resources.getQuantityString(R.plurals.minutes, minutes % 60, minutes % 60)
                        }
                    )
                }
                is SummaryUiModel -> Summary(
                    component, model,
                    onSummaryRemoved = { viewModel.removeMetaDataFromSummary(model, it) {} },
                    requestSectionHeaderFocus = { model.sectionDetails.expandedState.value = true }
                )
                is BaseInputItemModel -> if (model is DefaultSectionUiModel) {
                    Text(
                        component.label.resolve(),
                        Modifier.fillMaxWidth()
                            .clickable { viewModel.onInputChanged(model, component) { it.toString() } }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    )
                }
                is SearchComponent -> SearchRow(component, model, viewModel)
                is EmptyComponent -> if (model is TimePeriodSection) TimePeriodRows(model, viewModel)
                else -> Unit
            }
        }
        if (model is ImageUploadSectionUiModel) {
            Text(
                stringResource(R.string.addPhoto),
                Modifier.fillMaxWidth()
                    .clickable { viewModel.bindSectionWithEmptyCheck(model) }
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            )
        }
    }
}

/**
 * A searchable block: its text opens the search of the block's list (SearchLogDataFragment), and
 * the option picked there ("searched_data") is added to the section.
 */
@Composable
private fun SearchRow(component: SearchComponent, model: LogSection, viewModel: LogPageViewModel) {
    val context = LocalContext.current
    val search = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        @Suppress("DEPRECATION")
        val picked = result.data?.getParcelableExtra<SearchMetaData>("searched_data")
        if (result.resultCode == Activity.RESULT_OK && picked != null) {
            viewModel.onSearchResultSelected(model, picked) {}
        }
    }
    Text(
        component.text,
        Modifier.fillMaxWidth()
            .clickable {
                search.launch(BaseFragmentHolderActivity.createIntentWithArguments(
                    context, "SearchLogDataFragment", SearchLogDataFragment.createArguments(component.searchMetaData)))
            }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

/**
 * The period of a TimePeriodSection (sleep): its start, end and total, each a row that opens its
 * picker through the view model and shows its value once set.
 */
@Composable
private fun TimePeriodRows(section: TimePeriodSection, viewModel: LogPageViewModel) {
    val context = LocalContext.current
    val rows = listOf(
        Triple(R.string.sleepStartTitle, section.startTime.value?.let { DateHelper.formatLocalTime(context, it, true) }) { viewModel.onSleepStartClicked(section) },
        Triple(R.string.sleepEndTitle, section.endTime.value?.let { DateHelper.formatLocalTime(context, it, true) }) { viewModel.onSleepEndClicked(section) },
        Triple(R.string.sleepTotalTitle, section.durationMinutes.value?.let { TimePeriodVH.formatDurationDetailed(context.resources, it, true) }) { viewModel.onSleepTotalClicked(section) },
    )
    rows.forEach { (title, value, onClick) ->
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(stringResource(title))
            if (value != null) Text(value)
        }
    }
}

/**
 * The ad slot at the top of the page. The app's ad loaders are stand-ins that show no ads, so the
 * slot takes no room.
 */
@Composable
fun AdsBanner(expanded: Boolean) {
    Spacer(Modifier.height(0.dp))
}

/** The save button at the bottom of the page. */
@Composable
fun LogPageButton(onClick: () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        Button(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.save))
        }
    }
}

/**
 * One entry of the section index: the section's title on a dot of its colour, marked when it is
 * the highlighted section.
 */
@Composable
fun SideNavigationItem(item: SectionDetails, selected: Boolean, onClick: () -> Unit) {
    Column(
        Modifier.clickable(onClick = onClick).padding(8.dp).semantics { this.selected = selected },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier.size(if (selected) 16.dp else 12.dp)
                .background(if (selected) item.colorCategory.accentDark else item.colorCategory.accentLight, CircleShape)
        )
        Text(item.title.resolve())
    }
}
