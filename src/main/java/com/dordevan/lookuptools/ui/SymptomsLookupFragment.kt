/*
 * Shows a searchable list of symptoms grouped under letter headers inside a toolbar page. Two view
 * model flows drive it: a screen state flow and a dialog state flow. Each toolbar query is stored
 * locally and also sent to the view model for filtering. Content renders an error, loading,
 * grouped list or no-results view from the screen state, and Dialogs shows an about dialog from
 * the progress flow. Tapping a row opens the symptom's url in a web view, titled with its name.
 */
package com.dordevan.lookuptools.ui

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.Divider
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.PageWithToolbar
import com.dordevan.lookuptools.R
import com.dordevan.lookuptools.viewmodel.SymptomEmptyState
import com.dordevan.lookuptools.viewmodel.SymptomListState
import com.dordevan.lookuptools.viewmodel.SymptomLookupViewModel
import androidx.appcompat.app.AppCompatActivity
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import kotlin.text.first
import food.ui.SymptomUiModel
import app.webview.WebViewFragment

class SymptomsLookupFragment : HiltSymptomsLookupFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so the state and progress flows read
     * below survive recompositions of the page.
     */
    private val viewModel: SymptomLookupViewModel by viewModels()

    /**
     * Held as Compose state starting empty, so composables that read it recompose when updateQuery
     * writes a new value.
     */
    private val query = mutableStateOf("")

    override fun getScreenName() = "SymptomsLookupFragment"

    @Composable
    override fun ComposableContent() {
        // closePage goes through the back dispatcher, so any registered back callbacks run just as
        // they would for a system back press.
        PageWithToolbar(
            screenTitle = getString(R.string.symptoms_lookup_title),
            closePage = {
                activity?.onBackPressedDispatcher?.onBackPressed()
            },
            searchIconDescription = getString(R.string.symptoms_lookup_search_description),
            searchIconRes = R.drawable.ic_symptoms_lookup,
            queryCallback = { newQuery ->
                updateQuery(newQuery)
                viewModel.filterSymptoms(newQuery)
            }
        ) { _ ->
            Content()
            // Dialogs is composed after Content in the same page body, so an open dialog is
            // layered over the list.
            Dialogs()
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Content() {
        // collectAsState recomposes this block on every new screen state, and states not matched
        // here render nothing.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.ErrorState -> {
                val context = LocalContext.current
                // The retry action reloads the full symptom list through getSymptoms.
                ErrorScreen(errorInfo = ErrorUtils.createErrorInfo(context)) {
                    viewModel.getSymptoms()
                }
            }

            is ScreenState.LoadingState -> {
                ProgressIndicator()
            }

            is ScreenState.ContentState -> {
                // The content type separates a non-empty result list from an empty one.
                when (val contentState = state.type) {
                    is SymptomListState -> {
                        // One sticky header per initial letter of the symptom names
                        val groupedSymptoms = contentState.symptoms.groupBy { symptom ->
                            symptom.name.first()
                        }
                        LazyColumn {
                            // groupBy keeps keys in order of first appearance and is
                            // case-sensitive, so "Ache, Cough, Acne" yields A:[Ache, Acne] then
                            // C:[Cough]. Also, first() throws on an empty name, so each name must
                            // have at least one character.
                            groupedSymptoms.forEach { (initial, symptoms) ->
                                stickyHeader {
                                    HeaderRow(letter = initial.toString())
                                }
                                // Every row, including the last one of a group, is followed by a
                                // divider.
                                items(symptoms) { item ->
                                    SymptomRow(symptom = item)
                                    Divider(color = BrandColorNames.dividerColor())
                                }
                            }
                        }
                    }
                    is SymptomEmptyState -> {
                        NoResults()
                    }
                }
            }

            else -> Unit
        }
    }

    @Composable
    private fun Dialogs() {
        // The dialog stays composed for as long as the progress flow holds AboutDialogShown.
        // Dismissing it calls hideProgress on the view model.
        when (viewModel.progress.collectAsState().value) {
            is DialogState.AboutDialogShown -> {
                AlertDialog(
                    title = stringResource(R.string.symptoms_lookup_about_title),
                    message = stringResource(R.string.symptoms_lookup_about_message),
                    onDismiss = { viewModel.hideProgress() },
                )
            }
            else -> Unit
        }
    }

    @Composable
    private fun HeaderRow(letter: String) {
        // The full width and solid background let the sticky header cover the rows that scroll
        // beneath it.
        Text(
            text = letter,
            modifier = Modifier
                .fillMaxWidth()
                .background(BrandColorNames.headerBackground())
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.headerVerticalPadding()),
            color = BrandColorNames.surface(),
            fontWeight = FontWeight.Bold
        )
    }

    @Composable
    private fun SymptomRow(symptom: SymptomUiModel) {
        // remember keeps the same interaction source across recompositions, so ripple and press
        // state stay tied to this row.
        val source = remember { MutableInteractionSource() }
        // This is a bounded ripple, tinted with the divider color.
        val indication = ripple(true, color = BrandColorNames.dividerColor())
        // The click builds an intent from the fragment's context, passing the symptom's url and
        // using its name as the page title.
        Row(
            modifier = Modifier
                .background(BrandColorNames.surface())
                .clickable(
                    interactionSource = source,
                    indication = indication,
                    onClick = {
                        startActivity(
                            WebViewFragment.createIntentWithTitle(
                                context,
                                symptom.url,
                                symptom.name
                            )
                        )
                    }
                )
                .padding(horizontal = Sizes.horizontalPadding(), vertical = Sizes.rowVerticalPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the name take all remaining width, which pushes the icon to the
            // trailing edge.
            Text(
                text = symptom.name,
                modifier = Modifier.weight(1f),
                color = BrandColorNames.primaryText()
            )
            // A null content description marks the icon as decorative for accessibility services.
            Icon(
                painter = painterResource(R.drawable.ic_symptom_row),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = BrandColorNames.iconTint()
            )
        }
    }

    @Composable
    private fun NoResults() {
        Text(
            text = stringResource(R.string.symptoms_lookup_no_results),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Sizes.noResultsTopPadding()),
            textAlign = TextAlign.Center
        )
    }

    /**
     * Only the toolbar's query callback calls this, and it runs before the view model filters.
     */
    private fun updateQuery(newQuery: String) {
        query.value = newQuery
    }

    /**
     * The cast requires the host activity to be an AppCompatActivity, otherwise it throws. Hiding
     * the support action bar leaves PageWithToolbar's toolbar as the only one shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.hide()
    }

    companion object
}
