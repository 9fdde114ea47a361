/*
 * Builds and runs a settings-style More menu. buildMenuItems lays out headers and DefaultItem
 * entries whose ids are string resource ids, or -1 and -12, and onItemClick maps those ids back to
 * screens, web pages or help screens, logging a MoreItemSelected event for each click it handles.
 * Some links go by display label rather than id: refreshData toggles visibility by label, and
 * onViewCreated registers badge rules under labels. Picking a checklist shows it with ad support
 * unless the user is an enterprise user.
 */
package com.dordevan.pregnancy.ui.fragment

import android.os.Bundle
import android.view.View
import app.main.BaseApplication
import analytics.Analytics
import ads.AdLoaderCallback
import app.ads.checklist.ComponentRegistry
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.healthplan.HealthPlanFragment
import com.dordevan.pregnancy.ui.utils.Icons
import com.britezo.ovia.helpshift.HelpshiftHolderActivity
import com.britezo.ovia.services.HelpshiftChatProvider
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderItem
import com.britezo.ovia.ui.fragment.settings.common.SettingsItemType
import com.britezo.ovia.utils.OviaIcons
import com.britezo.pregnancy.application.AppConfig
import javax.inject.Inject
import ui.more.model.ActionData
import ui.more.model.ButtonItem
import com.britezo.ovia.ui.fragment.more.models.DefaultItem
import ui.more.model.StaticItemModel
import ui.more.model.PairItemModel
import ui.more.model.SettingItem
import com.britezo.pregnancy.R
import app.feature.rules.HpePageRule
import app.feature.rules.UnansweredQuestionsRule
import com.squareup.phrase.Phrase
import app.webview.WebViewFragment

class MoreMenuFragment : InjectableBaseFragment() {


    private val blankSource = ""
    /**
     * Campaign values sent with the fertility and parenting sibling-app entries in the other-apps
     * row.
     */
    protected open val fertilityCampaign = "8e8d49e3"
    protected open val parentingCampaign = "c5ed2bc0"

    /**
     * Injected app configuration, read for the baby nickname, the health plan intent, the badge
     * rules and the checklist ad presenter; it is lateinit, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Shows or hides three entries by their display text, so each label passed here must be the
     * same getString result used when the item was built in buildMenuItems; notifyDataSetChanged
     * then redraws the list once, after all three updates.
     */
    override fun refreshData() {
        adapter.run {
            setItemVisibility(getString(R.string.articles), appConfig.isMoreTabEnabled)
            setItemVisibility(getString(R.string.community), canShowFeature())
            setItemVisibility(getString(R.string.healthPlan), shouldShowSection())
            notifyDataSetChanged()
        }
    }

    /**
     * The base class gets the click first. Only if it returns false does this method handle the
     * click, and on that path it always logs MoreItemSelected and returns true; for example, a tap
     * on the Goals entry opens GoalsFragment and logs the Goals label.
     */
    override fun onItemClick(view: View, item: SettingsItemType): Boolean {
        var handled = super.onItemClick(view, item)
        if (!handled) {
            var label: String? = null
            // Only DefaultItem clicks are dispatched by id. Any id without a branch reaches the
            // else case and throws, so each DefaultItem added in buildMenuItems needs a matching
            // branch here.
            if (item is DefaultItem) {
                // -1 and -12 are entries without a string resource id of their own
                when (item.id) {
                    -1 -> {
                        // The profile entry shows the greeting text as its label, so the profile
                        // string is logged instead.
                        label = getString(R.string.profile)
                        BaseFragmentHolderActivity.startWithFragment(activity, "ProfileFragment")
                    }

                    // When shouldShowBanner() is false the tap opens nothing, but the selection is
                    // still logged.
                    R.string.healthPlan -> if (shouldShowBanner()) {
                        startActivity(
                            HealthPlanFragment.createLaunchIntent(
                                requireActivity(),
                                config,
                                "more_menu"
                            )
                        )
                    }

                    R.string.articles -> BaseFragmentHolderActivity.startWithFragment(activity, "ArticlesFragment")
                    R.string.articleCategories -> BaseFragmentHolderActivity.startWithFragment(activity, "ArticleCategoriesFragment")
                    R.string.community -> BaseFragmentHolderActivity.startWithFragment(activity, "CommunityHomeFragment")
                    R.string.pregnancyByWeek -> BaseFragmentHolderActivity.startWithFragment(activity, "PregnancyByWeekFragment")
                    R.string.inTheWomb -> BaseFragmentHolderActivity.startWithFragment(activity, "InTheWomb")
                    -12 -> {
                        // hasDot is read before the dot is cleared below, so the extra
                        // InsightsWithDot event is logged only for a tap made while the dot was
                        // visible.
                        if (item.hasDot()) {
                            Analytics.logEventWithAttribute(
                                "MoreItemSelected",
                                "selection",
                                "InsightsWithDot"
                            )
                        }
                        BaseFragmentHolderActivity.startWithFragment(activity, "MyQFragment")
                        // Clearing the dot and refreshing the adapter removes the badge from the
                        // list as the questions screen opens.
                        item.setDotShown(false)
                        refreshAdapter()
                    }

                    R.string.weightChart -> BaseFragmentHolderActivity.startWithFragment(activity, "WeightChartFragment")
                    R.string.goals -> BaseFragmentHolderActivity.startWithFragment(activity, "GoalsFragment")
                    R.string.cyvaLor -> BaseFragmentHolderActivity.startWithFragment(activity, "CyvaLorFragment")
                    R.string.foodLookup -> BaseFragmentHolderActivity.startWithFragment(activity, "FoodLookupFragment")
                    R.string.medications -> {
                        // Opens an external web page titled with the medications label, rather
                        // than an in-app fragment.
                        startActivity(
                            WebViewFragment.createCustomTabsIntent(
                                activity,
                                "https://www.pregnancy-guide.example/guide/290706/medication-safety-during-pregnancy",
                                getString(R.string.medications),
                                true,
                                false
                            )
                        )
                    }

                    R.string.symptomsLookup -> BaseFragmentHolderActivity.startWithFragment(activity, "SymptomsLookupFragment")
                    R.string.settings -> BaseFragmentHolderActivity.startWithFragment(activity, "SettingsFragment")
                    R.string.feedback -> {
                        // Feedback opens the help screen keyed by helpshift_faq.
                        HelpshiftHolderActivity.start(
                            requireContext(),
                            "helpshift_faq"
                        )
                    }

                    R.string.rateApp -> openAppPage()
                    R.string.kickCounter -> BaseFragmentHolderActivity.startWithFragment(activity, "KickCounterFragment")
                    R.string.contractionTimer -> BaseFragmentHolderActivity.startWithFragment(activity, "ContractionTimerFragment")
                    R.string.ralriMex -> {
                        // The NamesLaunch screen event is logged in addition to the
                        // MoreItemSelected event below.
                        Analytics.logScreen("NamesLaunch")
                        BaseFragmentHolderActivity.startWithFragment(activity, "RalriMexIntroFragment")
                    }

                    else -> throw IllegalArgumentException("There is no action for " + item.label)
                }
                // Only the profile entry sets its own label. Every other entry logs its display
                // label, e.g. whatever getString(R.string.goals) returns.
                if (label.isNullOrEmpty()) {
                    label = item.label.toString()
                }
            }
            // For an item that is not a DefaultItem, label is still null here, since it is
            // assigned only inside that branch.
            Analytics.logEventWithAttribute("MoreItemSelected", "selection", label)
            handled = true
        }
        return handled
    }

    /**
     * Returns the menu in display order: a baby header and tracking entries, then the prepare,
     * tools, safety, account, other-apps and footer sections. Item ids are the keys onItemClick
     * dispatches on, and labels are the keys used by refreshData and the badge rules.
     */
    override fun buildMenuItems(): List<SettingsItemType> {
        val menuItems: MutableList<SettingsItemType> = ArrayList()
        // An empty nickname falls back to the default baby name, so the header shows that name
        // instead of an empty baby_name slot.
        val babyName = if (config.babyNickname.isEmpty()) getString(
            R.string.defaultBabyName
        ) else config.babyNickname
        menuItems.add(
            SettingsHeaderItem(
                Phrase.from(resources, R.string.babyHeaderTemplate)
                    .put("baby_name", babyName).format().toString()
            )
        )
        menuItems.add(DefaultItem(R.string.pregnancyByWeek, getString(R.string.pregnancyByWeek), Icons.BABY))
        menuItems.add(DefaultItem(R.string.inTheWomb, getString(R.string.inTheWomb), Icons.ULTRASOUND))
        menuItems.add(DefaultItem(R.string.kickCounter, getString(R.string.kickCounter), Icons.KICKS))
        menuItems.add(DefaultItem(R.string.contractionTimer, getString(R.string.contractionTimer), Icons.CONTRACTIONS))
        menuItems.add(SettingsHeaderItem(getString(R.string.prepareHeader)))
        // Entries for these keys come from addMenuItems and land at this point in the order,
        // between the fixed items around them.
        addMenuItems(menuItems, "HsptlCklsENT")
        menuItems.add(DefaultItem(R.string.ralriMex, getString(R.string.ralriMex), Icons.BABY_NAMES))
        menuItems.add(SettingsHeaderItem(getString(R.string.toolsHeader)))
        addMenuItems(menuItems, "SCChecklistENT")
        addMenuItems(menuItems, "CovidSymptomTool")
        addMenuItems(menuItems, "HospitalTool")
        menuItems.add(DefaultItem(R.string.articles, getString(R.string.articles), OviaIcons.ARTICLE))
        menuItems.add(DefaultItem(R.string.articleCategories, getString(R.string.articleCategories), OviaIcons.VIDEO))
        menuItems.add(DefaultItem(R.string.weightChart, getString(R.string.weightChart), Icons.TRENDS))
        menuItems.add(DefaultItem(R.string.goals, getString(R.string.goals), Icons.GOAL))
        // The -12 id must stay in step with the -12 branch in onMenuItemClick. Its label must
        // equal the badge registered under R.string.myQ.
        menuItems.add(DefaultItem(-12, getString(R.string.myQ), Icons.MYQ))
        menuItems.add(DefaultItem(R.string.community, getString(R.string.community), OviaIcons.COMMUNITY))
        menuItems.add(SettingsHeaderItem(getString(R.string.safetyHeader)))
        menuItems.add(DefaultItem(R.string.foodLookup, getString(R.string.foodLookup), OviaIcons.NUTRITION))
        menuItems.add(DefaultItem(R.string.medications, getString(R.string.medications), Icons.MEDICATIONS))
        menuItems.add(DefaultItem(R.string.symptomsLookup, getString(R.string.symptomsLookup), OviaIcons.SYMPTOMS))
        menuItems.add(SettingsHeaderItem(getString(R.string.accountHeader)))
        // The -1 entry shows greeting as its visible label; onItemClick handles it as the profile
        // entry.
        menuItems.add(DefaultItem(-1, greeting, OviaIcons.PROFILE))
        menuItems.add(DefaultItem(R.string.healthPlan, getString(R.string.healthPlan), OviaIcons.CROWN))
        menuItems.add(DefaultItem(R.string.cyvaLor, getString(R.string.cyvaLor), Icons.MOTHER_BABY))
        menuItems.add(DefaultItem(R.string.settings, getString(R.string.settings), OviaIcons.SETTINGS))
        menuItems.add(DefaultItem(R.string.feedback, getString(R.string.feedback), OviaIcons.FEEDBACK))
        menuItems.add(DefaultItem(R.string.rateApp, getString(R.string.rateApp), Icons.STAR))
        menuItems.add(SettingItem(getString(R.string.otherAppsHeader)))

        // Sibling apps; the fertility entry is left out when running as the fertility app
        val actions = mutableListOf<ActionData>()
        // Outside the fertility app the row holds two actions, fertility then parenting; inside
        // it, only the parenting action remains.
        if (!BaseApplication.getInstance().isFertilityApp) {
            actions.add(
                ActionData(
                    R.drawable.fertilityAppIcon,
                    R.string.fertilityAppTitle,
                    "com.britezo.fertility",
                    fertilityCampaign
                )
            )
        }
        actions.add(
            ActionData(
                R.drawable.parentingAppIcon,
                R.string.parentingAppTitle,
                "com.britezo.parenting",
                parentingCampaign
            )
        )
        // PairItemModel takes the actions as an array.
        menuItems.add(PairItemModel(actions.toTypedArray()))

        // The footer header, button and static item always close the list.
        menuItems.add(SettingItem(getString(R.string.footerHeader)))
        menuItems.add(ButtonItem())
        menuItems.add(StaticItemModel())

        return menuItems
    }

    /**
     * Badges are registered by display label, so each getString here must match the label of an
     * item built in buildMenuItems; for example, the HpePageRule badge lands on the entry labelled
     * with R.string.healthPlan.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.moreTitle)
        badgePresenter.register(
            getString(R.string.myQ),
            listOf(UnansweredQuestionsRule(config))
        )
        badgePresenter.register(
            getString(R.string.feedback),
            listOf(HelpshiftChatProvider(config))
        )
        badgePresenter.register(
            getString(R.string.healthPlan),
            listOf(HpePageRule(remoteConfig, config))
        )
    }

    /**
     * Enterprise users get no checklist here: the method returns before any ad presenter is built.
     * Otherwise the checklist registered under checklistId is shown with an ad presenter, the
     * AdInfoPresenter object, a callback, and a flag telling whether checklistAds has an entry for
     * that id.
     */
    override fun onChecklistSelected(checklistId: Int) {
        val adConfig = AdInfoPresenter.adConfig
        if (adConfig.isEnterpriseUser) {
            return
        }
        val presenter = AdManagerPresenter(requireContext(), config, "12171600")
        ComponentRegistry.instance.get(checklistId).showChecklistMoreMenu(
            presenter,
            AdInfoPresenter,
            ChecklistAdCallback(),
            adConfig.checklistAds.containsKey(checklistId)
        )
    }

    /**
     * Overrides nothing, so every AdLoaderCallback member keeps the interface's default body.
     */
    class ChecklistAdCallback : AdLoaderCallback

}
