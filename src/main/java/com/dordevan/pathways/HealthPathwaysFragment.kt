/*
 * Shows the health pathways screen as a fragment whose UI is drawn with Compose. onViewCreated
 * sets the title, logs a display event with the launch source, adds the info menu and asks the
 * view model to load data. HealthPathwaysScreen collects the view model's state and shows a
 * progress indicator, an error screen, a redirect to login, or the goals content. The fragment
 * passes itself to helpers such as ContentRenderer and GoalListBuilder, and Task sends checkbox
 * toggles to the view model. The info dialog opens on its own until the user dismisses it once,
 * which sets a flag in AppPreferences.
 */
package com.dordevan.pathways

import com.britezo.pregnancy.R
import analytics.Analytics
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import app.main.AppPreferences
import app.main.BaseApplication
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.spannedToAnnotatedString
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.branding.theme.views.expandableBox
import com.britezo.ovia.theme.AppThemeDefaultColors
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.ovia.ui.dialogs.InfoDialogFragment.MessageDialogBuilder
import com.dordevan.branding.theme.Sizes
import javax.inject.Inject
import model.GoalData
import model.HealthPathwayData
import model.PathwaysTask
import config.RemoteConfig

class HealthPathwaysFragment : HiltHealthPathwaysFragment() {
    /**
     * Scoped to this fragment and created lazily on first access, so the same instance survives
     * configuration changes.
     */
    private val viewModel by viewModels<PathwaysViewModel>()

    override fun getScreenName() = "HealthPathwaysFragment"

    /**
     * Read during composition for the care team image URL, so injection must finish before
     * ComposableContent runs.
     */
    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Holds the isPhpInfoDialogShown flag that controls whether the dialog opens on its own.
     */
    @Inject
    lateinit var config: AppPreferences

    @Composable
    override fun ComposableContent() {
        AppThemeDefaultColors { HealthPathwaysScreen() }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.health_pathways)
        // Falls back to "missing" when the fragment was created without newInstance, so the
        // analytics event always has a source value.
        val source = arguments?.getString(KEY_SOURCE) ?: "missing"
        Analytics.logEventWithParams("PHPDisplayed", mapOf("source" to source))
        // The provider is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and is not added twice after the view is recreated.
        addMenuProvider(requireActivity())
        // Runs on every view creation, so coming back to a recreated view reloads the data.
        viewModel.loadData()
    }

    private fun addMenuProvider(menuHost: MenuHost) {
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(
                menu: Menu,
                menuInflater: MenuInflater,
            ) {
                menuInflater.inflate(R.menu.php_menu, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returns false for other items so the host can handle them.
                return if (menuItem.itemId == R.id.info_dialog) {
                    showInfoDialog()
                    true
                } else {
                    false
                }
            }
        }, viewLifecycleOwner)
    }

    private fun showInfoDialog() {
        // The link is the base URL string resource with the enrolled-programs path added to its
        // end.
        val link =
            "${getString(R.string.url_dlg_base_link)}native-health/enrolled-programs"
        // The tag given to show() is the same one HealthPathwaysScreen looks up to avoid opening a
        // second copy of the dialog.
        MessageDialogBuilder().apply {
            setTitleTextRes(R.string.php_title_info_dialog)
            setMessageTextRes(R.string.php_info_dialog_text)
            setImageId(R.drawable.img_dlg_pathways)
            setLinkifyMessageText(true)
            setMessageLinks(listOf(getString(R.string.go_to_daily_feed_dlg_text) to link))
            // The flag is set only on dismiss, so the dialog keeps opening on its own until the
            // user closes it.
            setDismissAction {
                config.isPhpInfoDialogShown = true
            }
        }.create().show(childFragmentManager, "PhpInfoDialog")
    }

    @Composable
    private fun Content(
        memberData: HealthPathwayData,
        careTeamImage: String,
    ) {
        // BoxWithConstraints provides the constraint scope that ContentRenderer.render is called
        // in.
        BoxWithConstraints {
            with(ContentRenderer(memberData, careTeamImage, this@HealthPathwaysFragment)) { render() }
        }
    }

    @Composable
    internal fun Goal(
        goal: GoalData,
        isCollapsed: Boolean,
        onClick: () -> Unit,
    ) {
        // Order matters: the padding sits outside the card, the background is painted in the
        // rounded shape, and clip keeps the expanding content inside the rounded corners.
        val modifier = Modifier
            .padding(bottom = Sizes.large())
            .background(
                color = BrandedThemeValues.colors.surface,
                shape = RoundedCornerShape(Sizes.cornerRadius())
            )
            .clip(RoundedCornerShape(Sizes.cornerRadius()))
        expandableBox(
            modifier = modifier,
            isCollapsed = isCollapsed,
            onClick = onClick,
            contentPadding = PaddingValues(
                horizontal = Sizes.large(),
                vertical = Sizes.paddingMedium()
            ),
        ) {
            with(GoalBoxContent(isCollapsed, goal)) { renderGoalBox() }
        }
    }

    @Composable
    internal fun Goals(goals: List<GoalData>) {
        // out-pass goals state to child composables
        val isCollapsed = remember(goals) { goals.map { it.isCollapsed }.toMutableStateList() }

        LazyColumn(modifier = Modifier.padding(horizontal = Sizes.spacingLarge())) {
            // The builder is invoked with the LazyListScope to emit one item per goal.
            GoalListBuilder(goals, isCollapsed, this@HealthPathwaysFragment)(this)
        }
    }

    @Composable
    private fun HealthPathwaysScreen() {
        val source = remoteConfig.careTeamImageUrl
        val context = LocalContext.current
        // Keyed on Unit, so the preload starts once each time this composable enters composition,
        // not on every state change.
        LaunchedEffect(Unit) {
            CareTeamImagePreloader(context, source).preload()
        }
        val screenState = viewModel.state.collectAsState()
        when (val state = screenState.value) {
            is ScreenState.ErrorState -> {
                // For a forbidden or unauthorized error the user is sent to login and this
                // activity is finished. The effect is keyed on the state, so it runs once for each
                // new error state. Any other error shows a retry screen that calls loadData again.
                if (state.error.isForbidden || state.error.isUnauthorized) {
                    LaunchedEffect(state) {
                        startActivity(BaseApplication.getInstance().createLoginIntent(requireContext()))
                        requireActivity().finish()
                    }
                } else {
                    ErrorScreen(
                        ErrorUtils.createErrorInfo(context, message = state.error.message),
                        onRetry = viewModel::loadData,
                    )
                }
            }

            ScreenState.LoadingState -> ProgressIndicator()

            is ScreenState.ContentState -> (state.type as? PathwaysContent)?.let { data ->
                LaunchedEffect(Unit) {
                    // Opens the dialog only if it was never dismissed and no fragment with that
                    // tag is already attached, for example one restored after recreation.
                    if (config.isPhpInfoDialogShown.not() &&
                        childFragmentManager.findFragmentByTag("PhpInfoDialog") == null
                    ) {
                        showInfoDialog()
                    }
                }
                // Content of any other type fails the cast, so nothing is drawn for it.
                Content(data.memberData, source)
            }

            else -> {}
        }
    }

    @Composable
    internal fun Task(task: PathwaysTask) {
        // The task text is converted once per composition, so link offsets from ClickableText map
        // to this same annotated string.
        val taskSpan = spannedToAnnotatedString(task.text)
        val heading = stringResource(R.string.php_task_heading)
        val taskDescription = stringResource(R.string.php_task_description)

        // The whole row is the toggle target. The Checkbox has onCheckedChange set to null so it
        // does not handle taps on its own. The checked state changes only after the view model
        // emits an updated task.
        Row(
            modifier = Modifier
                .padding(bottom = Sizes.spacingMedium())
                .fillMaxWidth()
                .clip(RoundedCornerShape(Sizes.cornerRadius()))
                .toggleable(
                    value = task.isCompleted,
                    role = Role.Checkbox,
                    onValueChange = { checked -> viewModel.updateTaskState(task, checked) },
                )
                .padding(horizontal = Sizes.large(), vertical = Sizes.spacingSmall())
                .semantics(mergeDescendants = false) {
                    // Semantics are set without merging descendants, so the links in the task text
                    // stay reachable on their own.
                    TaskSemanticsSetter(task, heading, taskDescription)(this)
                }
        ) {
            Checkbox(
                modifier = Modifier.padding(end = Sizes.spacingSmall()),
                checked = task.isCompleted,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = BrandColorNames.checkBoxColor(),
                    uncheckedColor = BrandColorNames.checkBoxColor()
                )
            )
            Column(modifier = Modifier.padding(top = Sizes.spacingMedium())) {
                // Taps report a character offset into taskSpan, which TaskLinkClickHandler
                // resolves against the task.
                ClickableText(
                    text = taskSpan,
                    style = TextStyle(
                        fontSize = Sizes.textSizeMedium(),
                        fontFamily = AppTypography.getPrimaryFontFamily()
                    ),
                    onClick = { offset -> TaskLinkClickHandler(taskSpan, this@HealthPathwaysFragment, task)(offset) }
                )
            }
        }
    }

    /** The screen's view model, for the helpers that handle taps outside this class. */
    internal fun accessViewModel(): PathwaysViewModel = viewModel

    companion object {
        private const val KEY_SOURCE = "key_source"

        /**
         * Stores the source in the arguments so onViewCreated can read it back after the fragment
         * is recreated.
         */
        fun newInstance(source: String): HealthPathwaysFragment {
            val fragment = HealthPathwaysFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_SOURCE, source)
            }
            return fragment
        }
    }
}
