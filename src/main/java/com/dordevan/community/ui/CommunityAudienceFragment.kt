/*
 * Shows a Compose screen where the user chooses who a community question is aimed at, using
 * checkbox criteria, one radio option and a save/next action, all driven by AudienceViewModel. The
 * view model's state flow decides what is drawn: a spinner, the criteria list, an error screen
 * with retry, navigation to the write-question fragment, or finishing the activity. Dialog state
 * is observed alongside the screen and turns error states into snackbars. onViewCreated starts the
 * first load and registers a toolbar item that triggers the same save/next action as the bottom
 * button, and onStart asks the view model to re-emit its model.
 */
package com.dordevan.community.ui

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.snackbar.Snackbar
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.appendLink
import com.dordevan.branding.theme.handleLinkClick
import com.dordevan.branding.theme.linkSpanStyle
import com.dordevan.branding.theme.views.*
import com.dordevan.community.data.model.ui.TargetCriterionUi
import com.dordevan.community.viewmodel.AudienceViewModel
import com.dordevan.community.viewmodel.AudienceLoaded
import com.dordevan.community.viewmodel.AudienceWriteQuestion
import com.dordevan.community.viewmodel.AudienceSaved
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import javax.inject.Inject
import app.community.ui.CriteriaSectionState
import app.main.AppPreferences
import com.britezo.pregnancy.R
import com.britezo.ovia.ui.view.OviaSnackbar
import app.webview.WebViewFragment

class CommunityAudienceFragment : CommunityAudienceFragmentBase() {

    /**
     * Injected preferences, read only by Header to put the user code into the guidelines link.
     */
    @Inject
    lateinit var config: AppPreferences

    /**
     * Scoped to this fragment, so the state survives configuration changes while the fragment
     * stays alive.
     */
    private val viewModel by viewModels<AudienceViewModel>()

    override fun getScreenName(): String = "CommunityAudienceFragment"

    @Composable
    private fun ChooseAudienceScreen() {
        // collectAsState recomposes this whenever the state flow emits, so each branch reflects
        // the latest value.
        when (val state = viewModel.state.collectAsState().value) {
            is ScreenState.LoadingState -> ProgressIndicator()
            is ScreenState.ContentState -> {
                when (val viewState = state.type) {
                    is AudienceLoaded -> Content(viewState.model)
                    is AudienceWriteQuestion -> LaunchedEffect(viewState) {
                        openWriteQuestion(viewState.criteria)
                    }
                    is AudienceSaved -> {
                        // RESULT_OK is set before finish so the launching activity receives it
                        // with the close.
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    }
                }
            }
            is ScreenState.ErrorState -> ErrorScreen(errorInfo = ErrorUtils.createErrorInfo(LocalContext.current)) {
                // The error screen's retry runs the same load as the first display.
                viewModel.loadData()
            }
            else -> {
            }
        }
    }

    @Composable
    private fun Content(model: CriteriaSectionState) {
        LazyColumn {
            item {
                Header()
            }
            item {
                // The switch shows model.isExpanded, while toggling it calls setSelectAll with the
                // new checked value.
                Switch(
                    checked = model.isExpanded,
                    text = stringResource(R.string.switchTitle),
                    onCheckedChange = {
                        viewModel.setSelectAll(it)
                    },
                    modifier = Modifier.padding(start = Sizes.startPadding(), top = Sizes.topPadding())
                )
            }
            item {
                heading(
                    model.firstHeading,
                    modifier = Modifier.padding(bottom = Sizes.startPadding())
                )
            }

            items(items = model.likeMeCriteria) { item ->
                PrimaryCheckBox(
                    text = item.text,
                    isChecked = item.selectedState.value
                ) {
                    // Passes the item itself with the new checked value, so the view model knows
                    // which criterion changed.
                    viewModel.setCriterionChecked(item, it)
                }
            }
            // Separates the checkbox criteria from the radio options
            item {
                Divider()
            }

            items(model.extraCriteria) {
                PrimaryRadioButton(
                    text = if (it.isNoneOption) {
                        stringResource(R.string.noneOption)
                    } else {
                        it.text
                    },
                    isSelected = model.selectedCriterion == it
                ) {
                    viewModel.selectCriterion(it)
                }
            }
            item {
                PrimaryButton(
                    text = stringResource(viewModel.titleRes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = Sizes.buttonHorizontalPadding(),
                            end = Sizes.buttonHorizontalPadding(),
                            top = Sizes.verticalPadding(),
                            bottom = Sizes.buttonBottomPadding()
                        ),
                    onClick = { viewModel.onSaveNextClicked() }
                )
            }
        }
    }

    @Composable
    private fun Dialogs() {
        // Only ErrorDialogState has an effect; it shows a short snackbar with a generalized
        // network error message, once per distinct error value because the effect is keyed on it.
        when (val progress = viewModel.progress.collectAsState().value) {
            is DialogState.ErrorDialogState -> LaunchedEffect(progress) {
                OviaSnackbar.makeSnackbar(
                    view,
                    NetworkUtils.getGeneralizedErrorMessage(requireContext()),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            else -> Unit
        }
    }

    @Composable
    private fun Header() {
        // The user code is substituted into the link's single %s placeholder.
        val url = String.format(
            "https://health-app.example/community-guidelines?c=%s",
            config.userCode
        )
        // Prompt text, a space, then the link text styled as a link and tagged with the url by
        // appendLink.
        val annotatedString = buildAnnotatedString {
            append(stringResource(R.string.guidelinesPrompt))
            append(" ")
            val spanStyle = linkSpanStyle()
            withStyle(style = spanStyle) {
                appendLink(stringResource(R.string.guidelinesLink), url)
            }
        }
        val style = BrandedThemeValues.typography.bodyBase.default.copy(fontSize = Sizes.linkFontSize())
        Column {
            Text(
                text = stringResource(R.string.headerTitle),
                modifier = Modifier.padding(
                    start = Sizes.horizontalPadding(),
                    end = Sizes.horizontalPadding(),
                    top = Sizes.verticalPadding(),
                    bottom = 0.dp
                )
            )
            Text(
                text = stringResource(R.string.headerSubtitle),
                modifier = Modifier.padding(
                    horizontal = Sizes.horizontalPadding(),
                    vertical = Sizes.verticalPadding()
                )
            )
            // onClick receives the character offset of the tap. The analytics event is logged for
            // every tap on the text, before handleLinkClick is given the url and offset along with
            // the action that opens the web view.
            ClickableText(
                text = annotatedString,
                style = style,
                modifier = Modifier.padding(horizontal = Sizes.horizontalPadding()),
                onClick = { offset: Int ->
                    Analytics.logScreen("CommunityGuidelinesTapped")
                    annotatedString.handleLinkClick(url, offset) {
                        requireContext().startActivity(
                            WebViewFragment.createIntentWithTitle(
                                requireContext(),
                                url,
                                getString(R.string.guidelinesTitle)
                            )
                        )
                    }
                })
        }
    }

    /**
     * Replaces the container that holds this fragment's view with the write-question fragment,
     * using the same animations for entering, exiting and popping. addToBackStack lets Back return
     * here. requireView throws if no view exists.
     */
    private fun openWriteQuestion(criteria: List<TargetCriterionUi>) {
        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.enterAnimation,
            R.anim.exitAnimation,
            R.anim.enterAnimation,
            R.anim.exitAnimation,
        ).replace(
            (requireView().parent as ViewGroup).id,
            CommunityWriteQuestionFragment.newInstance(criteria)
        )
            .addToBackStack(null)
            .commit()
    }

    private fun addMenu(menuHost: MenuHost) {
        // Bound to viewLifecycleOwner at STARTED, so the item shows only while the view is started
        // and is removed when the view is destroyed, which stops repeated onViewCreated calls from
        // stacking providers.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.audienceMenu, menu)
                val menuItem = menu.findItem(R.id.actionSaveNext)
                // The title is read once, when the menu is created.
                menuItem.title = getString(viewModel.titleRes)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.actionSaveNext -> {
                        viewModel.onSaveNextClicked()
                        // Returning true marks the click as consumed; other items return false so
                        // other handlers can take them.
                        return true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed next to the screen, so error snackbars can appear whatever screen
        // state is shown.
        ChooseAudienceScreen()
        Dialogs()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, for example after coming back from the write-question fragment, so
        // the screen receives the current model again.
        viewModel.emitModelState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.audienceTitle)
        // Runs on each view creation, including when this fragment's view is rebuilt after the
        // write-question fragment is popped.
        viewModel.loadData()
        // The activity acts as the MenuHost, so the item appears in the activity's toolbar.
        addMenu(requireActivity())
        Analytics.logScreen("CommunityAudienceView")
    }

    companion object {
        /**
         * Stores the question id under the "question_id" key in a new arguments bundle.
         */
        fun createArguments(questionId: Int): Bundle = Bundle().also {
            it.putInt("question_id", questionId)
        }
    }
}
