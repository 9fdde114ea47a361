/*
 * Runs a day-by-day log entry screen that renders a view model's state with Compose and connects
 * it to classic Android views, menus and dialogs. LogPageViewModel holds the state: its state flow
 * drives LogPageScreen (content, spinner or error screen), its progress flow drives Dialogs, and
 * its dateState live data drives the header label and arrows. User actions such as the date
 * arrows, the save button, back presses and image picker callbacks go back into the view model,
 * which later emits a Finish event that closes the screen. The lateinit helpers are created in
 * onViewCreated, so any use of them before that would throw.
 */
package com.dordevan.dlp

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.main.AppPreferences
import app.main.BaseApplication
import com.google.android.material.button.MaterialButton
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.SecondaryTextColor
import com.dordevan.branding.theme.ShadowElevation
import com.dordevan.branding.theme.views.AlertDialog
import com.dordevan.branding.theme.views.ProgressIndicator
import com.dordevan.dlp.data.repository.resolve
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.dialogs.InfoDialogFragment.MessageDialogBuilder
import com.britezo.ovia.ui.view.compose.ErrorScreen
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.PicturesHandler
import com.britezo.ovia.utils.error.ErrorUtils
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import com.squareup.phrase.Phrase
import dagger.hilt.android.AndroidEntryPoint
import app.util.isToday
import app.util.toEpochMillis
import time.AccessibilityChecks
import time.DateHelper.formatRelativeDay
import java.time.LocalDate
import javax.inject.Inject
import me.toptas.fancyshowcase.FancyShowCaseView
import app.menu.MediaActionDialog
import observers.ScreenLifecycleObserver
import com.britezo.pregnancy.R

@AndroidEntryPoint
class NewLogPageFragment : NewLogPageFragmentBase(),
    PicturesHandler.ImagePathListener, DismissListener {

    /**
     * Injected by Hilt and used to read the feature intro flag in onCreateMenu and to clear it
     * once the intro is shown.
     */
    @Inject
    lateinit var config: AppPreferences
    /**
     * Created in onViewCreated from the activity's fragment manager, and shows the duration, time,
     * number and text entry dialogs that Dialogs picks.
     */
    private lateinit var inputDialogHandler: DialogLauncher
    /**
     * Created in onViewCreated with cropping on; picked images come back through onPathSelected
     * after onActivityResult forwards the result.
     */
    private lateinit var mediaContentPicker: PicturesHandler
    /**
     * Switched between its basic and full option sets when an ImageActions request arrives.
     */
    private lateinit var mediaActions: MediaActionDialog
    internal val viewModel: LogPageViewModel by viewModels()
    /**
     * The three header views come from the activity layout in initHeaderViews, not from the
     * fragment's own view.
     */
    private lateinit var dateView: TextView
    private lateinit var nextDate: MaterialButton
    private lateinit var prevDate: MaterialButton

    /**
     * Sends back presses through the save path tagged "back" instead of leaving at once.
     * setNavigationEnabled turns it off while loading or on error, and closeFragment turns it off
     * before replaying back so the replayed press is not caught again.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
        override fun handleOnBackPressed() {
            viewModel.onSave("back")
        }
    }

    /**
     * Registered at construction, as the activity result API requires. Only RESULT_OK from the
     * customize screen reloads the sections; any other result is ignored.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.reload()
        }
    }

    /**
     * Tells local listeners that data for the shown day changed. The extra is the start of that
     * day in epoch millis, or null while dateState has no value.
     */
    private fun broadcastDataChanged() {
        val intent = Intent(
            "action_dlp_data_changed"
        )
        intent.putExtra(
            "arg_changes_date_millis",
            viewModel.dateState.value?.atStartOfDay()?.toEpochMillis()
        )
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * Leaves the screen after a Finish event. A task root has no screen beneath it, so it starts a
     * new activity, runs the redirect and finishes. Otherwise it runs the redirect and replays
     * back with its own callback off. Example: saved data in a non-root activity pops back, shows
     * the toast and broadcasts the change.
     */
    private fun closeFragment(dataSaved: Boolean, redirect: OviaActor?) {
        val isTaskRoot = activity?.isTaskRoot == true
        val redirectFun = RedirectFunLambda(redirect, this)

        if (isTaskRoot) {
            // With dataSaved the notification intent carries the day's millis; without it the
            // login intent is used.
            launchCalendar(dataSaved)
            redirectFun()
            activity?.finish()
        } else {
            redirectFun()
            backPressedCallback.isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        if (dataSaved) {
            // Show message to the user
            Toast.makeText(
                requireActivity(), R.string.dataSaved, Toast.LENGTH_SHORT
            ).show()
            // Only the non-root path broadcasts; in the root path the day already goes out through
            // the launched intent.
            if (!isTaskRoot) {
                broadcastDataChanged()
            }
        }
    }

    /**
     * Locks or unlocks both arrows and the back interception. Rebuilding the options menu re-runs
     * onCreateMenu, which reads the screen state again to enable or disable save.
     */
    private fun setNavigationEnabled(enabled: Boolean) {
        prevDate.isClickable = enabled
        prevDate.isEnabled = enabled
        nextDate.isClickable = enabled
        nextDate.isEnabled = enabled
        activity?.invalidateOptionsMenu()
        backPressedCallback.isEnabled = enabled
    }

    private fun initHeaderViews() {
        // Lookups go through requireActivity because the header belongs to the activity layout.
        dateView = requireActivity().findViewById(R.id.date)
        // Tapping the date label jumps back to today.
        dateView.setOnClickListener {
            viewModel.resetToToday()
        }
        // Makes screen readers announce the date as a heading and give its click action a spoken
        // label.
        ViewCompat.setAccessibilityDelegate(dateView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = true
                info.addAction(
                    AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        getString(R.string.selectDateAction)
                    )
                )
            }
        })
        // LiveData delivers only once the view lifecycle is started, after onViewCreated returns,
        // so nextDate is assigned below by the time this first runs.
        viewModel.dateState.observe(viewLifecycleOwner) {
            dateView.text = formatRelativeDay(resources, it!!.atStartOfDay())
            // The forward arrow hides on today, so it cannot step past today. INVISIBLE keeps its
            // space so the layout does not shift. Example: viewing yesterday shows it.
            nextDate.setVisibility(if (it.isToday()) View.INVISIBLE else View.VISIBLE)
        }
        nextDate = requireActivity().findViewById(R.id.nextDate)
        nextDate.setOnClickListener {
            viewModel.nextDate()
        }
        prevDate = requireActivity().findViewById(R.id.prevDate)
        prevDate.setOnClickListener { viewModel.previousDate() }
    }

    private fun registerMenuProvider() {
        val menuProvider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.logPage, menu)
                menu.findItem(R.id.save)?.let {
                    // Save is enabled only while content is shown, not during loading, error or
                    // any other state.
                    it.isEnabled = viewModel.state.value is ScreenState.ContentState
                    // The save item uses a custom action view, so its click is bound to the inner
                    // button and never reaches onMenuItemSelected.
                    it.actionView?.findViewById<ImageButton>(R.id.saveButton)?.setOnClickListener {
                        viewModel.onSave("top")
                    }
                }

                // check if we need to show the feature intro
                if (config.getBooleanFromEitherPrefs("show_feature_intro_dlp", true)
                    && !AccessibilityChecks.isAccessibilityEnabled(context)) {
                    // Posting to the main executor runs the intro after onCreateMenu returns, so
                    // the customize item's view is looked up once the menu is built.
                    activity?.also {
                        ContextCompat.getMainExecutor(it).execute {
                            val fancyShowCaseView = FancyShowCaseView.Builder(it)
                                .focusOn(it.findViewById<View>(R.id.customize))
                                .closeOnTouch(true)
                                .customView(R.layout.featureIntro, HeaderTextBinder(this@NewLogPageFragment))
                                .build()
                            // Puts the intro before the previous-date arrow in screen reader
                            // traversal order.
                            fancyShowCaseView.setAccessibilityTraversalBefore(R.id.prevDate)
                            fancyShowCaseView.show()
                            config.clearBooleanFlag("show_feature_intro_dlp", true)
                        }
                    }
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // The keyboard is hidden for any item tap. Only customize is handled; other items
                // return false and are left to other handlers.
                AppUtils.hideKeyboard(activity)
                return when (menuItem.itemId) {
                    R.id.customize -> {
                        Analytics.logScreen("DataEntryCustomizeTapped")
                        // Launched through resultLauncher so that returning with RESULT_OK reloads
                        // the page.
                        resultLauncher.launch(
                            BaseFragmentHolderActivity.createIntentWithBackFlag(
                                activity,
                                "CustomizeLogPageFragment",
                                false
                            )
                        )
                        true
                    }
                    else -> false
                }
            }
        }
        // Add menu provider to the requireActivity
        requireActivity().addMenuProvider(
            menuProvider,
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }

    private fun openMediaActions() {
        mediaActions.showBasicOptions()
    }

    private fun closeMediaActions() {
        mediaActions.showAllOptions()
    }

    /**
     * Picks the intent used when this activity is the task root and is about to finish.
     */
    private fun launchCalendar(shouldOpenCalendar: Boolean) {
        val intent = if (shouldOpenCalendar) {
            BaseApplication.getInstance().createNotificationIntent(
                context,
                this.viewModel.dateState.value?.atStartOfDay()?.toEpochMillis()
            )
        } else {
            BaseApplication.getInstance().createLoginIntent(context)
        }
        startActivity(intent)
    }

    /**
     * Lays out the scrolling sections above a fixed index strip. Nested scroll interop lets the
     * Compose list scroll together with a scrolling parent view. In both int states, -1 means
     * none.
     */
    @Composable
    private fun Content(model: SectionsViewState) {
        val lazyListState = rememberLazyListState()
        val nestedScrollConnection = rememberNestedScrollInteropConnection()

        val scrollToIndex = remember { mutableIntStateOf(-1) }
        val isAccessibilityOff = !AccessibilityChecks.isAccessibilityEnabled(LocalContext.current)
        val currentHighlightIndex = remember { mutableIntStateOf(-1) }

        // derivedStateOf turns the -1 sentinel into null so the index strip shows no highlight.
        // Example: 3 stays 3, and -1 becomes null.
        val highlightIndex = remember {
            derivedStateOf { if (currentHighlightIndex.intValue == -1) null else currentHighlightIndex.intValue }
        }

        // scroll to the requested item
        LaunchedEffect(key1 = model.selectedIndex) {
            // Keyed on selectedIndex, so Compose cancels and restarts this effect each time the
            // model selects a different section.
            scrollToHighlight(model, isAccessibilityOff, lazyListState, scrollToIndex, currentHighlightIndex)
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(nestedScrollConnection),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the section list all the height the index strip leaves free.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = lazyListState
            ) {
                // The builders are function objects called with this LazyListScope as their
                // argument to add the items.
                LogSectionsListBuilder(model, isAccessibilityOff, this@NewLogPageFragment)(this)
            }
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(ShadowElevation)
                    .background(BrandedThemeValues.colors.background)
                    .semantics { },
            ) {
                IndexedSectionsListBuilder(model, highlightIndex)(this)
            }
        }
    }

    /**
     * Maps the progress state to a dialog. Only AboutDialogShown leads to a dialog; any other
     * state shows nothing. Several branches clear the request through hideProgress when the dialog
     * is dismissed.
     */
    @Composable
    private fun Dialogs() {
        val fragmentManager = requireActivity().supportFragmentManager
        val dialogState by viewModel.progress.collectAsState()

        val dialog = (dialogState as? DialogState.AboutDialogShown)?.let { it.dialog as DialogRequest }
        when (dialog) {
            is DialogRequest.HoursMinutesInputDialog -> {
                inputDialogHandler.showDurationPicker(
                    dialog.initialValue,
                    dialog.hint.resolve(),
                    dialog.onValueSet
                )
            }
            is DialogRequest.TimePickerDialog -> {
                inputDialogHandler.showTimePicker(
                    stringResource(dialog.extras.titleResId ?: R.string.timePickerTitle),
                    dialog.extras.hour,
                    dialog.extras.minute,
                    dialog.extras.onTimeSetListener
                )
            }

            is DialogRequest.NumberInputDialog -> {
                inputDialogHandler.showNumberEntry(
                    dialog.initialValue,
                    dialog.hint?.resolve() ?: "",
                    dialog.decimals,
                    dialog.minValue,
                    dialog.maxValue
                ) { dialog.onValueSet(if (dialog.decimals > 0) it.toDouble() else it.toInt()) }
            }
            is DialogRequest.StringInputDialog -> {
                inputDialogHandler.showValueEntry(
                    null,
                    dialog.hint,
                    dialog.maxChars,
                    dialog.onValueSet
                )
            }

            is DialogRequest.ErrorDialog -> {
                // The message fills the section placeholder with the section title in lowercase.
                // Back and outside taps can't dismiss it, so the user must press a button. Confirm
                // runs DialogActionLambda, and both dismiss and cancel clear the request.
                AlertDialog(
                    title = dialog.section.getLabel(requireContext()) ?: "",
                    message = Phrase.from(requireContext(), R.string.sectionErrorMessage)
                        .put("section", dialog.section.sectionDetails.title.resolve().lowercase())
                        .format().toString(),
                    confirmButtonText = stringResource(R.string.dialogConfirm),
                    dismissButtonText = stringResource(R.string.dialogDismiss),
                    dismissButtonColor = SecondaryTextColor,
                    onDismiss = { viewModel.hideProgress() },
                    onConfirm = DialogActionLambda(dialog, this),
                    onCancel = { viewModel.hideProgress() },
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            }

            is DialogRequest.InfoDialog -> {
                val content = dialog.modal
                val builder = MessageDialogBuilder()
                builder.setTitleTextString(SpannableString(content.title.resolve().lowercase()))
                // Literal backslash-n pairs in the text become real line breaks.
                builder.setMessageTextString(
                    SpannableString(content.text.resolve().replace("\\n", "\n")))
                builder.setLinkifyMessageText(true)
                // Each option becomes a pair of resolved text and URL; the links list is null when
                // the modal has no options.
                builder.setMessageLinks(content.options?.map {
                    Pair(it.text.resolve(), it.url)
                })
                builder.setLayoutId(R.layout.infoDialog)
                builder.setDismissAction {
                    viewModel.hideProgress()
                }
                builder.create().show(fragmentManager, "InfoDialog")
            }
            is DialogRequest.ImageActions -> {
                // addActionsOnly picks the basic option set, otherwise the full set.
                if (dialog.addActionsOnly) openMediaActions() else closeMediaActions()
            }

            is DialogRequest.ViewImage -> {
                OviaImageViewActivity.start(
                    requireActivity(),
                    dialog.imageUri
                )
                // Progress is cleared right after the viewer starts, not on a dismiss callback.
                viewModel.hideProgress()
            }

            else -> Unit
        }
    }

    @Composable
    private fun LogPageScreen() {
        // Each state also sets navigation: only the content state enables the arrows, back
        // interception and save.
        when (val screenState = viewModel.state.collectAsState().value) {
            is ScreenState.ContentState -> {
                setNavigationEnabled(true)
                // The content type is cast to FragmentEvent; any other type would throw here.
                when (val content = screenState.type as FragmentEvent) {
                    is FragmentEvent.LoadingComplete -> {
                        Content(content.model)
                    }

                    is FragmentEvent.Finish -> {
                        // Finish is reached only from the content state.
                        closeFragment(content.dataSaved, content.redirect)
                    }
                }
            }

            ScreenState.LoadingState -> {
                setNavigationEnabled(false)
                ProgressIndicator()
            }

            is ScreenState.ErrorState -> {
                setNavigationEnabled(false)
                ErrorScreen(
                    errorInfo = ErrorUtils
                        .createErrorInfo(LocalContext.current),
                    onRetry = when (screenState.type as? LogPageError) {
                        LogPageError.SaveError -> { { viewModel.onSave("retry") } }
                        else -> { { viewModel.reload() } }
                    }
                )
            }

            else -> {
                // DO NOTHING
            }
        }
    }

    @Composable
    override fun ComposableContent() {
        // The page and the dialogs are composed side by side, so a dialog can appear over any
        // screen state.
        LogPageScreen()
        Dialogs()
    }

    override fun onPathSelected(imgPath: String) {
        // A picked image path goes to the view model.
        viewModel.onImageSelected(imgPath)
    }

    override fun onGallerySelected() {
        // Gallery choice hands control to the picker, whose result returns through
        // onActivityResult.
        mediaContentPicker.launchPicker()
    }

    override fun getScreenName(): String {
        return "NewLogPageFragment"
    }

    override fun onFacebookPhotosSelected() {
        // This choice is passed on as an image dismissal.
        viewModel.onImageDismissed()
    }

    /**
     * Drops the picker's current callbacks and registers its launcher again.
     */
    fun releaseMediaPicker() {
        mediaContentPicker.clearCallbacks()
        mediaContentPicker.registerPickerLauncher()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to the picker, with this fragment as the listener for the
        // image path.
        mediaContentPicker.onActivityResultForListener(this, requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment as owner ties the callback to its lifecycle, so the dispatcher
        // removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(ScreenLifecycleObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the view model's data when the fragment is destroyed.
        viewModel.resetData()
    }

    override fun onDismiss() {
        // Closing a picker dialog clears the pending request.
        viewModel.hideProgress()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaContentPicker = PicturesHandler(this).apply {
            // Cropping is requested before any picker launch.
            setCropRequested(true)
        }
        mediaActions = MediaActionDialog(requireContext(), this@NewLogPageFragment)
        inputDialogHandler = DialogLauncher(
            requireActivity().supportFragmentManager,
            requireActivity()
        )
        // We need to register events coming from the menu
        registerMenuProvider()
        // The menu is registered before initHeaderViews finds the arrows that setNavigationEnabled
        // later uses.
        initHeaderViews()
    }

    override fun onCobrandLogosSelected() {
        // This choice asks the view model to emit an image URI.
        viewModel.emitImageUri()
    }

    companion object Args {

        /**
         * Optional ids use -1 to mean absent, and an absent id leaves its key out of the bundle.
         * Example: buildArgs(useId = 5) stores target_date as today and section_id as 5 only.
         * buildArgs(activityPid = 67) stores data_pid as 570.
         */
        fun buildArgs(
            targetDate: LocalDate = LocalDate.now(),
            useId: Int = -1,
            activityPid: Int = -1
        ): Bundle = Bundle().apply {
            // Target date to show, today by default.
            putSerializable("target_date", targetDate)

            if (useId != -1) {
                putInt("section_id", useId)
            }
            if (activityPid != -1) {
                putInt("data_pid", mapDataPid(activityPid))
            }
        }

        // remaps data pids 67 and 68, other pids are kept
        private fun mapDataPid(pid: Int): Int = when (pid) {
            67 -> 570
            // Parsing the literal gives 583, so 68 is stored as 583.
            68 -> "583".toInt()
            else -> pid
        }
    }
}
