/*
 * Shows the pregnancy timeline list and acts as the presenter's view, turning its callbacks into
 * screen launches, size dialogs, header refreshes and ad-row updates. createPresenter builds the
 * interstitials controller, the presenter and the list adapter together, so it must run before
 * anything reads the lateinit presenter or adapter. onCreateView takes the toolbar and filter bar
 * from the host activity, and onViewCreated wires the menu, the FAB menu, back handling, the
 * progress toggle and the empty text, then applies any filter argument. babyBirthDate and
 * startPregDate feed the per-item ticker, and viewingPastData decides what onStatusReceived does
 * after a settings sync. A pop-up ad is tried after each appended page and on each local
 * "pop_up_ad_ready" broadcast received while resumed.
 */
package com.dordevan.pregnancy.ui.fragment.timeline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import com.google.android.material.appbar.AppBarLayout
import adcommon.AdUrlBuilder
import adloaders.showPopUpAd
import com.dordevan.adloader.AdLoader
import analytics.Analytics
import app.main.BaseApplication
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.main.AppPreferences
import factories.TimelineFactories
import holders.TimelineHolderListener
import interstitials.InterstitialsFactories
import app.menu.MediaActionDialog
import com.squareup.phrase.Phrase
import time.DateHelper
import app.util.calendarToLocalDate
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.dlp.NewLogPageFragment
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.ui.AppointmentActivity
import com.dordevan.healthplan.HealthPlanFragment
import com.britezo.pregnancy.R
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.ui.activity.AddEntryDelegateActivity
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterFragment
import com.dordevan.pregnancy.ui.fragment.timeline.filter.Filterable
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelinePresenter
import com.dordevan.pregnancy.ui.fragment.timeline.mvp.TimelineView
import com.dordevan.pregnancybyweek.ui.InTheWombViewerActivity
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.timeline.mvp.BaseTimelinePresenter
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.ui.view.fab.actions.FabAction
import com.britezo.ovia.ui.view.fab.actions.FabActionsView
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.ThemeUtils
import com.britezo.ovia.utils.ViewPastDataHelper
import com.britezo.ovia.utils.error.ErrorUtils
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Calendar

/**
 * Passes itself both as the presenter's view and as the listener given to itemPresenterFactory and
 * interstitialsControllerFactory, so row events such as clicks, ticker updates and date picks come
 * back to this class.
 */
class PregnancyTimelineFragment : PregnancyTimelineFragmentBase(), TimelineView,
    TimelineHolderListener {

    /**
     * Argument keys that are read back later. DIALOG_TYPE_KEY is consumed once in updateHeader,
     * and TIMELINE_FILTER_KEY is read in onViewCreated.
     */
    companion object {
        private const val DIALOG_TYPE_KEY = "size_dialog_type"
        private const val TIMELINE_FILTER_KEY = "timeline_filter"

        /**
         * The next updateHeader opens a size dialog only for "baby-weekly", "foot-size",
         * "hand-size" or "baby-size". Any other non-empty value still dismisses an open dialog but
         * opens none.
         */
        fun newSizeDialogArgs(dialogType: String?): Bundle {
            return bundleOf(DIALOG_TYPE_KEY to dialogType)
        }

        /**
         * The string reaches presenter.filterBy in onViewCreated. A null filter is stored as is
         * and passed on as null.
         */
        fun newTimelineFilterArgs(filter: String?): Bundle {
            return bundleOf(TIMELINE_FILTER_KEY to filter)
        }
    }

    /**
     * Rebuilt by every setupFabActions call that finds the view, and detached in onDestroyView.
     */
    private lateinit var fabActions: FabActionsView

    /**
     * Starts disabled. Opening the menu through the main FAB enables it, and handling one back
     * press disables it again, so the next back press passes on to the activity.
     */
    private val fabBackCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            fabActions.collapse()
            isEnabled = false
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts only trigger a pop-up
     * attempt while the fragment is resumed.
     */
    private val adReadyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tryPopUpAd()
        }
    }

    /**
     * Set and cleared by the presenter through setBabyBirthDate and clearBabyBirthDate. While it
     * is set, updateTicker counts days from birth for items dated after it.
     */
    private var babyBirthDate: LocalDateTime? = null
    /**
     * Set to true when the past-data sync is scheduled and to false when that flow fails. It
     * decides which branch onStatusReceived takes.
     */
    private var viewingPastData: Boolean = false

    private lateinit var toolbar: Toolbar
    /**
     * Created in onViewCreated, so the past-data FAB callbacks depend on the view having been
     * created first.
     */
    private lateinit var fullStateToggle: ProgressToggleHelper
    /**
     * A null or empty value hides the filter bar in updateFilterBar.
     */
    private var filterText: String? = null
    /**
     * Read from configuration in onViewCreated and again on each non-past-data status. It is the
     * start point for the week counts in updateTicker.
     */
    private lateinit var startPregDate: LocalDate
    private lateinit var presenter: TimelinePresenter
    private lateinit var adapter: TimelineListAdapter
    /**
     * Tracks whether the ad row is currently shown, so a removal is notified only once after ads
     * disappear.
     */
    private var isLeaderboardAdShown: Boolean = false

    /**
     * These public lateinit fields must be assigned from outside before use. Reading one that is
     * unset throws UninitializedPropertyAccessException.
     */
    lateinit var presenterFactory: TimelineFactories.PresenterFactory
    lateinit var itemPresenterFactory: TimelineFactories.ItemPresenterFactory
    lateinit var adapterFactory: TimelineFactories.AdapterFactory
    lateinit var interstitialsControllerFactory: InterstitialsFactories.ControllerFactory
    lateinit var configuration: AppPreferences
    lateinit var viewPastDataHelper: ViewPastDataHelper
    lateinit var profileIntent: Intent

    /**
     * Builds the FAB menu with actions in the order they are added. The fertility-app actions come
     * first, followed by the five timeline actions, and each action's label also serves as the tag
     * passed to processFabActionClick.
     */
    private fun setupFabActions() {
        val activity = requireActivity()

        FabActionsView.Builder(activity).apply {
            // Both genetics actions are fertility-app only, and the prenatal one also needs
            // isOviaPlusEnabled. The full menu therefore has five, six or seven actions.
            if (BaseApplication.getInstance().isFertilityApp) {
                if (configuration.isOviaPlusEnabled) {
                    addAction(
                        FabAction(
                            getString(R.string.prenatal_genetics_fab_menu_action),
                            R.drawable.ic_action_prenatal_seq
                        )
                    )
                }
                addAction(
                    FabAction(
                        getString(R.string.dnpt_fab_menu_action),
                        R.drawable.ic_genetic_testing
                    )
                )
            }
            // These five actions are added in every case. The chain's result is discarded because
            // apply keeps the builder as the receiver.
            addAction(
                FabAction(
                    getString(R.string.timeline_fab_menu_add_item_label),
                    R.drawable.ic_add
                )
            )
                .addAction(
                    FabAction(
                        getString(R.string.timeline_fab_menu_weight_label),
                        R.drawable.ic_weight
                    )
                )
                .addAction(
                    FabAction(
                        getString(R.string.timeline_fab_menu_kick_timeline_start_label),
                        R.drawable.ic_kick_counter
                    )
                )
                .addAction(
                    FabAction(
                        getString(R.string.timeline_fab_menu_appointment_label),
                        R.drawable.ic_appointments_timeline
                    )
                )
                .addAction(
                    FabAction(
                        getString(R.string.timeline_fab_menu_contractions_label),
                        R.drawable.ic_baby_products
                    )
                )
                .setFabId(R.id.fabMenu)
                .setOnFabActionClickListener { _, tag ->
                    processFabActionClick(tag)
                }
                .setOnMainFabClickListener { _, opened ->
                    fabBackCallback.isEnabled = opened
                    // Only opening the menu is logged. Closing it just turns the back callback
                    // off.
                    if (opened) {
                        Analytics.logEvent("TimelinePlusTapped")
                    }
                }

            // Without a view there is no coordinator to attach to, so the method returns early and
            // leaves the current menu and the back callback's state untouched.
            val coordinatorLayout =
                view?.findViewById<CoordinatorLayout?>(R.id.pregnancy_tab_coordinator_layout)
                    ?: return

            // The previous menu is detached first, so a rebuild from onStatusReceived replaces it
            // rather than adding a second one.
            if (::fabActions.isInitialized) {
                fabActions.detach()
            }

            fabActions = build(coordinatorLayout).also {
                it.getMainFab().apply {
                    // The first FAB starts hidden until showMainFab makes it visible; a rebuilt
                    // one keeps the visibility of the one it replaces (fabActions, assigned after this).
                    visibility = if (::fabActions.isInitialized) fabActions.getMainFab().visibility else View.GONE
                    // Sets the main FAB to be visited by accessibility services before the view
                    // whose id is R.id.fabMenu, the id passed to setFabId.
                    accessibilityTraversalBefore = R.id.fabMenu
                }
            }
            // A freshly built menu is closed, so back presses must not be intercepted.
            fabBackCallback.isEnabled = false
        }
    }

    /**
     * Fills the user_name placeholder of the template with configuration.userFirstName and sets
     * the result as the activity title. onCreateView calls this only when
     * isPersonalizedTitleEnabled is set, but onStatusReceived calls it every time.
     */
    private fun updateTitle() {
        val name = configuration.userFirstName
        requireActivity().title = Phrase.from(resources, R.string.timeline_fragment_title_template)
            .put("user_name", name)
            .format()
    }

    /**
     * Tags are the label strings given to each FabAction, so dispatch compares against the same
     * resources. If two labels resolved to the same text, the first matching branch would win.
     */
    private fun processFabActionClick(tag: String) {
        // The branches are checked in order against labels resolved at click time. A tag that
        // matches no label does nothing.
        when (tag) {
            // The contractions and kick-counter actions open their screens directly, while the
            // appointment, weight and add-item actions are delegated to the presenter.
            getString(R.string.timeline_fab_menu_contractions_label) -> BaseFragmentHolderActivity.launch(activity, "ContractionTimerFragment")
            getString(R.string.timeline_fab_menu_appointment_label) -> presenter.onAppointmentPlusTapped()
            getString(R.string.timeline_fab_menu_kick_timeline_start_label) -> BaseFragmentHolderActivity.launch(activity, "KickCounterFragment")
            getString(R.string.timeline_fab_menu_weight_label) -> presenter.onHealthPlusTapped()
            getString(R.string.timeline_fab_menu_add_item_label) -> presenter.onNotePhotoPlusTapped()
            // The genetic-testing action only logs an analytics event.
            getString(R.string.dnpt_fab_menu_action) -> Analytics.logEventWithAttribute("PlusButtonGeneticTestingTapped", "source", "homescreen")
            getString(R.string.prenatal_genetics_fab_menu_action) -> {
                Analytics.logEventWithAttribute("PlusButtonViewOviaDataTapped", "source", "homescreen")
                // handleFabClick receives three callbacks. Judging by their bodies, the first
                // shows progress, the second runs on success and the third runs on failure.
                viewPastDataHelper.handleFabClick(
                    requireActivity(),
                    {
                        // setEmptyTextVisible(false) hides the empty-timeline text so it is not
                        // drawn under the progress state.
                        setEmptyTextVisible(false)
                        fullStateToggle.setState(ProgressShowToggle.State.PROGRESS)
                    },
                    {
                        viewingPastData = true
                        // The sync's status arrives in onStatusReceived, where viewingPastData
                        // routes it to openMainAndCalendar.
                        BaseSettingsWorker.schedule(requireContext())
                    },
                    {
                        // Clearing the flag on failure lets later statuses take the normal refresh
                        // branch in onStatusReceived.
                        viewingPastData = false
                        fullStateToggle.setState(ProgressShowToggle.State.CONTENT)
                        ErrorUtils.showErrorDialog(context, parentFragmentManager)
                    }
                )
            }
        }
    }

    /**
     * For example, a filterText of "Photos" puts "Photos" into filter_name and shows the bar. A
     * null or empty filterText clears the text and hides the bar, which then takes no layout
     * space.
     */
    private fun updateFilterBar() {
        if (filterText.isNullOrEmpty()) {
            filterBar.text = ""
            filterBar.visibility = View.GONE
        } else {
            filterBar.text = Phrase.from(
                filterBar.context.resources,
                R.string.timeline_filter_bar_label
            ).put("filter_name", filterText)
                .format()
            filterBar.visibility = View.VISIBLE

        }
    }

    private fun setupMenuProvider(menuHost: MenuHost) {
        // Bound to the view lifecycle at STARTED, so the menu is removed with the view and only
        // shown while started. invalidateOptionsMenu in updateHeader and showFilterText re-runs
        // onCreateMenu.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_pregnancy_timeline, menu)
                val photos = menu.findItem(R.id.menu_photos)
                // Visibility depends on hasFilters, while the icon depends on hasFilter. The item
                // appears when filters exist and shows the remove icon while one is active.
                photos.isVisible = presenter.hasFilters()
                val iconId =
                    if (presenter.hasFilter()) R.drawable.ic_remove_past_data else R.drawable.ic_add_past_data
                val tint =
                    ThemeUtils.resolveColor(requireContext(), android.R.attr.textColorPrimaryInverse)
                // getDimension returns pixels as a float, and toInt truncates them for the view's
                // size and padding.
                val size = resources.getDimension(R.dimen.menu_icon_size).toInt()
                val padding = resources.getDimension(R.dimen.menu_icon_view_padding).toInt()
                // A custom action view receives the click itself, so presenter.onFilterTapped
                // runs from this listener and not from onMenuItemSelected.
                photos.actionView = ImageView(context).apply {
                    setImageResource(iconId)
                    imageTintList = ColorStateList.valueOf(tint)
                    layoutParams = ViewGroup.LayoutParams(size, size)
                    contentDescription = getString(R.string.safe_view_data_button_label)
                    setPadding(padding, padding, padding, padding)
                    setOnClickListener {
                        presenter.onFilterTapped()
                    }
                }
            }

            // Returns true for every item, so each selection routed here counts as handled and
            // goes no further.
            override fun onMenuItemSelected(menuItem: MenuItem) = true
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    /**
     * The changed params are assigned back to the toolbar so that the new flags are applied.
     */
    private fun setToolbarScrollFlags(flags: Int) {
        val layoutParams = toolbar.layoutParams as AppBarLayout.LayoutParams
        layoutParams.scrollFlags = flags
        toolbar.layoutParams = layoutParams
    }

    /**
     * Called after each appended page and on each ad-ready broadcast, so showPopUpAd may be asked
     * many times during one visit.
     */
    private fun tryPopUpAd() {
        showPopUpAd(parentFragmentManager, "Timeline", false)
    }

    override fun setBabyBirthDate(babyBirthDate: LocalDateTime) {
        this.babyBirthDate = babyBirthDate
    }

    override fun openHealthPlan() {
        startActivity(
            HealthPlanFragment.createLaunchIntent(
                requireActivity(),
                configuration,
                "deeplink"
            )
        )
    }

    /**
     * Opens the entry editor stamped with the current time. The integer arguments are passed
     * through unchanged.
     */
    override fun addNoteOrPhoto() {
        startActivity(
            AddEntryDelegateActivity.createIntent(
                requireActivity(),
                501,
                -1,
                LocalDateTime.now()
            )
        )
    }

    /**
     * Opens FilterFragment through videoLauncher with the current filter list and a flag for
     * whether a filter is active. The intent carries request_code 0.
     */
    override fun showFilters(filterList: List<Filterable>) {
        videoLauncher.launch(
            BaseFragmentHolderActivity.createLaunchIntentWithArguments(
                activity,
                "FilterFragment",
                FilterFragment.createArguments(null, filterList, presenter.hasFilter())
            ).apply {
                putExtra("request_code", 0)
            }
        )
    }

    /**
     * The interstitials controller is created first because presenterFactory needs it. The
     * presenter is then stored before the adapter is built, since PregnancyTimelinePresenter wraps
     * that same instance, and the stored presenter is what the method returns.
     */
    override fun createPresenter(): BaseTimelinePresenter {

        val provider = interstitialsControllerFactory.create(this)
        interstitialsController = provider
        val presenter = presenterFactory.create(this, provider)
        this.presenter = presenter

        val binder = itemPresenterFactory.create(this)

        adapter = adapterFactory.create(
            PregnancyTimelinePresenter(
                this.presenter,
                MediaActionDialog(requireActivity(), this)
            ),
            binder
        )
        return this.presenter
    }

    /**
     * Opens the avatar file from avatarFileHandler in OviaImageViewActivity.
     */
    override fun hideContent() {
        OviaImageViewActivity.start(
            requireActivity(),
            Uri.fromFile(avatarFileHandler.avatarFile)
        )
    }

    /**
     * Does nothing if a fragment transaction is not safe or if there is no header yet. All four
     * size dialogs differ only in their event name and integer code and share the
     * "BabyInfoFragment" tag, so updateHeader and dismissSizeDialog can find whichever one is
     * open.
     */
    override fun showBabyWeeklyDialog() {
        if (!isSafeToTransact) return

        Analytics.logEvent("BabySizeTapped")
        getHeader()?.let { header ->
            BabySizeDialogFragment.newInstance(
                header.extendedHeaderItems,
                2063,
                header.weeks
            ).show(requireActivity().supportFragmentManager, "BabyInfoFragment")
        }
    }

    /**
     * Hands the model to the adapter, and getHeader later reads it back from there.
     */
    override fun showHeader(headerData: TimelineHeader) {
        adapter.headerModel = headerData
    }

    override fun addBumpPhoto() {
        startActivity(
            AddEntryDelegateActivity.createIntent(
                requireActivity(),
                502,
                1
            )
        )
    }

    override fun openBabyNickname() {
        startActivity(
            BaseFragmentHolderActivity.createLaunchIntent(
                activity,
                "BabyNicknameFragment"
            )
        )
    }

    override fun addHealthData() {
        BaseFragmentHolderActivity.launch(
            activity,
            "NewLogPageFragment"
        )
    }

    override fun showBabySizeDialog() {
        if (!isSafeToTransact) return

        Analytics.logEvent("BabySizeThemeTapped")
        getHeader()?.let { header ->
            BabySizeDialogFragment.newInstance(
                header.extendedHeaderItems,
                2057,
                header.weeks
            ).show(requireActivity().supportFragmentManager, "BabyInfoFragment")
        }
    }

    /**
     * Refreshes any open size dialog, the header row and the options menu, then consumes the
     * dialog request once. For example, arguments holding "foot-size" dismiss the open dialog and
     * call showFootSizeDialog, and because the key is removed, later header updates open nothing.
     */
    override fun updateHeader(headerData: TimelineHeader) {
        val dialog = requireActivity().supportFragmentManager
            .findFragmentByTag("BabyInfoFragment") as BabySizeDialogFragment?
        dialog?.setItems(headerData.extendedHeaderItems)

        adapter.refreshHeader()
        requireActivity().invalidateOptionsMenu()

        // The key check skips arguments that never asked for a dialog. Removing the key makes the
        // request one-shot.
        arguments?.takeIf { it.containsKey(DIALOG_TYPE_KEY) }?.run {
            val key = getString(DIALOG_TYPE_KEY)
            remove(DIALOG_TYPE_KEY)

            if (!key.isNullOrEmpty()) {
                dialog?.dismissAllowingStateLoss()
                when (key) {
                    "baby-weekly" -> showBabyWeeklyDialog()
                    "foot-size" -> showFootSizeDialog()
                    "hand-size" -> showHandSize()
                    "baby-size" -> showBabySizeDialog()
                }
            }
        }
    }

    override fun onMainPhotoLongClicked() {
        startActivity(
            BaseFragmentHolderActivity.createLaunchIntent(
                activity,
                "CyvaLorFragment"
            )
        )
    }

    /** The day's details: the log page. */
    override fun showDailyDetails() = BaseFragmentHolderActivity.launch(activity, "PregnancyLogPageFragment")

    /** Closes the open size dialog (all four share the "BabyInfoFragment" tag). */
    override fun dismissSizeDialog() {
        (requireActivity().supportFragmentManager.findFragmentByTag("BabyInfoFragment") as BabySizeDialogFragment?)?.dismissAllowingStateLoss()
    }

    override fun showMainFab() {
        // Makes the FAB visible; setupFabActions builds the first one GONE.
        fabActions.getMainFab().visibility = View.VISIBLE
    }

    override fun setEmptyTextVisible(visible: Boolean) {
        emptyTimelineText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Prefills the appointment with today's date at 10:00. withHour and withMinute leave seconds
     * and nanoseconds as they are, so a current time of 14:37:22 becomes 10:00:22.
     */
    override fun addAppointment() {
        startActivity(
            AppointmentActivity.createIntent(
                activity,
                Appointment(
                    LocalDateTime.now()
                        .withHour(10).withMinute(0)
                ),
                false
            )
        )
    }

    /**
     * Uses a shared-element transition only when the clicked row is laid out and contains
     * R.id.image. The image's transitionName becomes the item's uniqueId, and for rows that are
     * off-screen or have no image the options are null, giving a plain launch.
     */
    override fun onItemClicked(viewModel: TimelineUiModel, itemPosition: Int) {
        val intent = InTheWombViewerActivity.newIntentForTimeline(requireActivity(), viewModel)

        val imageView = recyclerView.layoutManager?.findViewByPosition(itemPosition)
            ?.findViewById<ImageView?>(R.id.image)

        val options = if (imageView != null) {
            imageView.transitionName = viewModel.uniqueId
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(), imageView, imageView.transitionName
            ).toBundle()
        } else {
            null
        }

        startActivity(intent, options)
    }

    /**
     * Forwards the request to the presenter without changing it.
     */
    override fun reloadLeaderboardAds(notifyOnAdsAvailable: Boolean) {
        presenter.reloadLeaderboardAds(notifyOnAdsAvailable)
    }

    override fun openProfile() {
        startActivity(profileIntent)
    }

    override fun openApp(packageName: String) {
        AppUtils.openPlayStore(activity, packageName)
    }

    override fun showFootSizeDialog() {
        if (!isSafeToTransact) return

        Analytics.logEvent("FootSizeTapped")
        getHeader()?.let { header ->
            BabySizeDialogFragment.newInstance(
                header.extendedHeaderItems, 2062,
                header.weeks
            ).show(requireActivity().supportFragmentManager, "BabyInfoFragment")
        }
    }

    /**
     * Stores the text, redraws the bar and rebuilds the menu so its icon follows the presenter's
     * filter state.
     */
    override fun showFilterText(filterText: String) {
        this.filterText = filterText
        updateFilterBar()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * After the base handling, a status that arrives during a past-data view opens the main screen
     * and calendar. Otherwise the start date is re-read and the title, header row and FAB menu are
     * rebuilt from the current configuration.
     */
    override fun onStatusReceived(status: Int, data: Intent) {
        super.onStatusReceived(status, data)
        if (viewingPastData) {
            viewPastDataHelper.openMainAndCalendar(requireActivity())
        } else {
            startPregDate = configuration.firstTrimesterStartDate
            updateTitle()
            adapter.refreshHeader()
            setupFabActions()
        }
    }

    /**
     * Opens the entry editor for the tapped item, using its data type, its subtype and the model
     * itself.
     */
    override fun showItemMenu(timeline: TimelineUiModel) {
        startActivity(
            AddEntryDelegateActivity.createTimelineIntent(
                requireActivity(),
                timeline.userDataType,
                timeline.userDataSubType,
                timeline,
            )
        )
    }

    override fun addMilestone() {
        startActivity(
            AddEntryDelegateActivity.createIntent(
                requireActivity(),
                502,
                -1,
                LocalDateTime.now()
            )
        )
    }

    /**
     * AdLoader observes the fragment's own lifecycle, not the view's, so it follows the fragment
     * across view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(AdLoader)
    }

    /**
     * The toolbar and filter bar belong to the host activity, not to the inflated layout. A tap on
     * the filter bar goes to the presenter, so createPresenter must already have run by then.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (configuration.isPersonalizedTitleEnabled) {
            updateTitle()
        }
        toolbar = requireActivity().findViewById(R.id.app_bar_layout)
        filterBar = requireActivity().findViewById(R.id.filter_bar)
        filterBar.setOnClickListener {
            presenter.onFilterTapped()
        }
        return inflater.inflate(R.layout.fragment_pregnancy_timeline, container, false)
    }

    /**
     * Unloads the leaderboard ad unit once the fragment itself is destroyed, not when only its
     * view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdLoader.unload(AdInfoPresenter.getInstance().adConfig.leaderboardAdUnit)
    }

    /**
     * The activity's toolbar and filter bar outlive this view, so their scroll flags and
     * visibility are reset here and the FAB menu is detached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setToolbarScrollFlags(0)
        filterBar.visibility = View.GONE
        fabActions.detach()
    }

    /**
     * Unregisters the receiver that onResume registers, keeping the two calls paired.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(adReadyReceiver)
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(adReadyReceiver, IntentFilter("pop_up_ad_ready"))
    }

    /**
     * The order of setup matters. setupFabActions needs the view, and the empty text must be
     * assigned before filterBy, since loading may call setEmptyTextVisible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenuProvider(requireActivity())

        updateFilterBar()
        setToolbarScrollFlags(
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        )

        setupFabActions()

        // updateTicker reads startPregDate, so it has to be set before any rows are bound.
        startPregDate = configuration.firstTrimesterStartDate

        // The callback is enabled only while the FAB menu is open, so back collapses the menu
        // first and otherwise reaches the activity.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            fabBackCallback
        )
        // The toggle switches between progress and content within the
        // pregnancy_tab_coordinator_layout view.
        fullStateToggle = ProgressToggleHelper(
            activity,
            view,
            R.id.pregnancy_tab_coordinator_layout
        )
        // Assigned last; setEmptyTextVisible cannot be used before this line.
        emptyTimelineText = view.findViewById(R.id.list_empty_text)
        // The filter from newTimelineFilterArgs is applied once the view exists (loading uses
        // setEmptyTextVisible), with null when the key is absent.
        arguments?.let {
            this.presenter.filterBy(it.getString(TIMELINE_FILTER_KEY))
        }
    }

    /**
     * Both are lateinit. filterBar is assigned in onCreateView and emptyTimelineText in
     * onViewCreated.
     */
    private lateinit var filterBar: TextView
    private lateinit var emptyTimelineText: TextView

    override fun showHandSize() {
        if (!isSafeToTransact) return

        Analytics.logEvent("HandSizeTapped")
        getHeader()?.let { header ->
            BabySizeDialogFragment.newInstance(
                header.extendedHeaderItems, 2059,
                header.weeks
            ).show(requireActivity().supportFragmentManager, "BabyInfoFragment")
        }
    }

    /**
     * The due-date screen opens with is_existing_pregnancy set to true.
     */
    override fun showDueDatePicker() {
        startActivity(
            BaseFragmentHolderActivity.createLaunchIntentWithArguments(
                activity,
                "DueDateFragment",
                Bundle().apply {
                    putBoolean("is_existing_pregnancy", true)
                }
            )
        )
    }

    /**
     * If a birth date is set and falls before the item's time, the ticker counts days from the
     * birth date to the item's date. Otherwise it counts weeks from the start of startPregDate to
     * the item's time. Both use the two-line format "%2d %s\n%3d %s" and assert that the formatter
     * returned a non-null result.
     */
    override fun updateTicker(ticker: TextView?, dataItem: TimelineUiModel) {
        val itemBackendFields = dataItem.backendFields
        val itemDateTime = itemBackendFields?.date?.toLocalDateTime()
        val itemDate = itemBackendFields?.date?.toLocalDate()
        val birthDateBeforeItem =
            babyBirthDate?.takeIf { it.isBefore(itemDateTime) }?.let { babyBirthDate }

        val tickerString = if (birthDateBeforeItem != null) DateHelper.formatTotalDays(
            resources,
            babyBirthDate?.toLocalDate(),
            itemDate,
            "%2d %s\n%3d %s",
            true
        )!! else DateHelper.formatWeeksBetween(
            startPregDate.atStartOfDay(),
            itemDateTime,
            "%2d %s\n%3d %s",
            resources
        )!!
        ticker?.text = tickerString
    }

    /**
     * Returns null until showHeader has given the adapter a model.
     */
    override fun getHeader(): TimelineHeader? = adapter.header

    /**
     * Runs after the current frame through a post. When ads exist, the ad row is re-bound on every
     * call. When ads have gone, removal is notified once; for example, ads present then absent
     * gives one change notice and one removal, and further calls without ads do nothing.
     */
    override fun refreshLeaderboardAdRow(requestAdVisibilityCalculation: Boolean) {
        recyclerView.post {
            if (AdLoader.hasAds(AdInfoPresenter.getInstance().adConfig.leaderboardAdUnit)) {
                adapter.notifyItemChanged(adapter.adIndex())
                adapter.setRequestAdVisibilityCalculation(requestAdVisibilityCalculation)
                isLeaderboardAdShown = true
            } else if (isLeaderboardAdShown) {
                adapter.notifyItemRemoved(adapter.adIndex())
                isLeaderboardAdShown = false
            }
        }
    }

    override val timelineAdapter: TimelineListAdapter get() = adapter

    override fun hideLoadingItem() {
        adapter.hideLoadingItem()
    }

    /**
     * Tries a pop-up ad after every page, including pages that reset the list.
     */
    override fun appendItems(timelineList: List<TimelineUiModel>, shouldReset: Boolean) {
        super.appendItems(timelineList, shouldReset)
        tryPopUpAd()
    }

    /**
     * Returns an empty string when AdUrlBuilder returns null. The personalized-ads setting is
     * passed on to the builder.
     */
    override fun buildAdUrl(videoSeries: String?): String {
        val adConfig = AdInfoPresenter.getInstance().adConfig
        return AdUrlBuilder.build(adConfig, configuration.isDisablePersonalizedAds, videoSeries) ?: ""
    }

    override fun clearBabyBirthDate() {
        babyBirthDate = null
    }

    /**
     * Asserts that both the header and its avatarTimestamp are present, so calling this before
     * showHeader throws a NullPointerException.
     */
    override fun getAvatarPath(): String {
        val header = adapter.header!!
        return header.avatarTimestamp!!
    }

    /**
     * Opens the log page for the picked calendar day and passes dataPid through as activityPid.
     */
    override fun onDateSelected(dataPid: Int, date: Calendar) {
        BaseFragmentHolderActivity.launchWithArguments(
            activity,
            "NewLogPageFragment",
            NewLogPageFragment.buildArgs(date.calendarToLocalDate(), activityPid = dataPid)
        )
    }

    /**
     * Builds the intent with the application context rather than the activity, unlike
     * showItemMenu.
     */
    override fun onItemViewed(viewModel: TimelineUiModel) {
        startActivity(
            AddEntryDelegateActivity.createTimelineIntent(
                BaseApplication.getInstance(),
                viewModel.userDataType,
                viewModel.userDataSubType,
                viewModel
            )
        )
    }

    /**
     * Returns a launch intent for UserProviderFragment inside BaseFragmentHolderActivity.
     */
    override fun createMainIntent(): Intent {
        return BaseFragmentHolderActivity.createLaunchIntent(activity, "UserProviderFragment")
    }

}
