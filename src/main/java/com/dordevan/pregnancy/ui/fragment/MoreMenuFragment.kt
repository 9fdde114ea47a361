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
import com.britezo.pregnancy.application.AppConfig as AppConfiguration
import javax.inject.Inject
import ui.more.model.ActionData
import ui.more.model.ButtonItem
import com.britezo.ovia.ui.fragment.more.models.DefaultItem
import ui.more.model.StaticItemModel as FooterItemModel
import ui.more.model.PairItemModel
import ui.more.model.SettingItem
import com.britezo.pregnancy.R.drawable as DrawableRes2
import com.britezo.pregnancy.R.string as StringRes2
import app.feature.rules.HpePageRule
import app.feature.rules.UnansweredQuestionsRule
import com.squareup.phrase.Phrase as StringTemplate
import app.webview.WebViewFragment

class MoreMenuFragment : InjectableBaseFragment() {


    private val blankSource = ""
    protected open val fertilityCampaign = "8e8d49e3"
    protected open val parentingCampaign = "c5ed2bc0"

    @Inject
    lateinit var config: AppConfiguration

    /**
     * Items are matched by display text, so each string here must equal the label the same
     * resource gives in buildMenuItems.
     */
    override fun refreshData() {
        adapter.run {
            setItemVisibility(getString(StringRes2.articles), appConfig.isMoreTabEnabled)
            setItemVisibility(getString(StringRes2.community), canShowFeature())
            setItemVisibility(getString(StringRes2.healthPlan), shouldShowSection())
            notifyDataSetChanged()
        }
    }

    /**
     * The superclass gets the first chance. Any click it leaves unhandled is claimed here and
     * logged as MoreItemSelected, even when the item is not a DefaultItem and label stays null.
     */
    override fun onItemClick(view: View, item: SettingsItemType): Boolean {
        var handled = super.onItemClick(view, item)
        if (!handled) {
            var label: String? = null
            // Every DefaultItem id added in buildMenuItems needs a branch below. An id with no
            // branch throws IllegalArgumentException instead of being ignored.
            if (item is DefaultItem) {
                // -1 and -12 are entries without a string resource id of their own
                when (item.id) {
                    -1 -> {
                        label = getString(StringRes2.profile)
                        BaseFragmentHolderActivity.startWithFragment(activity, "ProfileFragment")
                    }

                    // When shouldShowBanner() is false this entry opens nothing, yet the click is
                    // still logged and reported as handled.
                    StringRes2.healthPlan -> if (shouldShowBanner()) {
                        startActivity(
                            HealthPlanFragment.createLaunchIntent(
                                requireActivity(),
                                config,
                                "more_menu"
                            )
                        )
                    }

                    StringRes2.articles -> BaseFragmentHolderActivity.startWithFragment(activity, "ArticlesFragment")
                    StringRes2.articleCategories -> BaseFragmentHolderActivity.startWithFragment(activity, "ArticleCategoriesFragment")
                    StringRes2.community -> BaseFragmentHolderActivity.startWithFragment(activity, "CommunityHomeFragment")
                    StringRes2.pregnancyByWeek -> BaseFragmentHolderActivity.startWithFragment(activity, "PregnancyByWeekFragment")
                    StringRes2.inTheWomb -> BaseFragmentHolderActivity.startWithFragment(activity, "InTheWomb")
                    -12 -> {
                        // The dot event is logged only while the dot is showing. The dot is then
                        // cleared and the adapter refreshed so the badge is gone on return.
                        if (item.hasDot()) {
                            Analytics.logEventWithAttribute(
                                "MoreItemSelected",
                                "selection",
                                "InsightsWithDot"
                            )
                        }
                        BaseFragmentHolderActivity.startWithFragment(activity, "MyQFragment")
                        item.setDotShown(false)
                        refreshAdapter()
                    }

                    StringRes2.weightChart -> BaseFragmentHolderActivity.startWithFragment(activity, "WeightChartFragment")
                    StringRes2.goals -> BaseFragmentHolderActivity.startWithFragment(activity, "GoalsFragment")
                    StringRes2.cyvaLor -> BaseFragmentHolderActivity.startWithFragment(activity, "CyvaLorFragment")
                    StringRes2.foodLookup -> BaseFragmentHolderActivity.startWithFragment(activity, "FoodLookupFragment")
                    StringRes2.medications -> {
                        startActivity(
                            WebViewFragment.createCustomTabsIntent(
                                activity,
                                "https://www.pregnancy-guide.example/guide/290706/medication-safety-during-pregnancy",
                                getString(StringRes2.medications),
                                true,
                                false
                            )
                        )
                    }

                    StringRes2.symptomsLookup -> BaseFragmentHolderActivity.startWithFragment(activity, "SymptomsLookupFragment")
                    StringRes2.settings -> BaseFragmentHolderActivity.startWithFragment(activity, "SettingsFragment")
                    StringRes2.feedback -> {
                        HelpshiftHolderActivity.start(
                            requireContext(),
                            "helpshift_faq"
                        )
                    }

                    StringRes2.rateApp -> openAppPage()
                    StringRes2.kickCounter -> BaseFragmentHolderActivity.startWithFragment(activity, "KickCounterFragment")
                    StringRes2.contractionTimer -> BaseFragmentHolderActivity.startWithFragment(activity, "ContractionTimerFragment")
                    StringRes2.ralriMex -> {
                        Analytics.logScreen("NamesLaunch")
                        BaseFragmentHolderActivity.startWithFragment(activity, "RalriMexIntroFragment")
                    }

                    else -> throw IllegalArgumentException("There is no action for " + item.label)
                }
                // Only the profile entry sets its own label. Every other entry logs its display
                // label, e.g. whatever getString(StringRes2.goals) returns.
                if (label.isNullOrEmpty()) {
                    label = item.label.toString()
                }
            }
            Analytics.logEventWithAttribute("MoreItemSelected", "selection", label)
            handled = true
        }
        return handled
    }

    /**
     * The list order is the on-screen order. Headers group the DefaultItems that follow them until
     * the next header.
     */
    override fun buildMenuItems(): List<SettingsItemType> {
        val menuItems: MutableList<SettingsItemType> = ArrayList()
        // An empty baby name falls back to the default string before it fills the header
        // template's baby_name slot.
        val babyName = if (config.babyNickname.isEmpty()) getString(
            StringRes2.defaultBabyName
        ) else config.babyNickname
        menuItems.add(
            SettingsHeaderItem(
                StringTemplate.from(resources, StringRes2.babyHeaderTemplate)
                    .put("baby_name", babyName).format().toString()
            )
        )
        menuItems.add(DefaultItem(StringRes2.pregnancyByWeek, getString(StringRes2.pregnancyByWeek), Icons.BABY))
        menuItems.add(DefaultItem(StringRes2.inTheWomb, getString(StringRes2.inTheWomb), Icons.ULTRASOUND))
        menuItems.add(DefaultItem(StringRes2.kickCounter, getString(StringRes2.kickCounter), Icons.KICKS))
        menuItems.add(DefaultItem(StringRes2.contractionTimer, getString(StringRes2.contractionTimer), Icons.CONTRACTIONS))
        menuItems.add(SettingsHeaderItem(getString(StringRes2.prepareHeader)))
        // Keyed entries are inserted at the point of each call, so moving a call moves those
        // entries within the menu.
        addMenuItems(menuItems, "HsptlCklsENT")
        menuItems.add(DefaultItem(StringRes2.ralriMex, getString(StringRes2.ralriMex), Icons.BABY_NAMES))
        menuItems.add(SettingsHeaderItem(getString(StringRes2.toolsHeader)))
        addMenuItems(menuItems, "SCChecklistENT")
        addMenuItems(menuItems, "CovidSymptomTool")
        addMenuItems(menuItems, "HospitalTool")
        menuItems.add(DefaultItem(StringRes2.articles, getString(StringRes2.articles), OviaIcons.ARTICLE))
        menuItems.add(DefaultItem(StringRes2.articleCategories, getString(StringRes2.articleCategories), OviaIcons.VIDEO))
        menuItems.add(DefaultItem(StringRes2.weightChart, getString(StringRes2.weightChart), Icons.TRENDS))
        menuItems.add(DefaultItem(StringRes2.goals, getString(StringRes2.goals), Icons.GOAL))
        // The -12 id must stay in step with the -12 branch in onMenuItemClick. Its label must
        // equal the badge registered under StringRes2.myQ.
        menuItems.add(DefaultItem(-12, getString(StringRes2.myQ), Icons.MYQ))
        menuItems.add(DefaultItem(StringRes2.community, getString(StringRes2.community), OviaIcons.COMMUNITY))
        menuItems.add(SettingsHeaderItem(getString(StringRes2.safetyHeader)))
        menuItems.add(DefaultItem(StringRes2.foodLookup, getString(StringRes2.foodLookup), OviaIcons.NUTRITION))
        menuItems.add(DefaultItem(StringRes2.medications, getString(StringRes2.medications), Icons.MEDICATIONS))
        menuItems.add(DefaultItem(StringRes2.symptomsLookup, getString(StringRes2.symptomsLookup), OviaIcons.SYMPTOMS))
        menuItems.add(SettingsHeaderItem(getString(StringRes2.accountHeader)))
        // The -1 id must stay in step with the -1 branch. Its label comes from getGreeting()
        // rather than a fixed string.
        menuItems.add(DefaultItem(-1, greeting, OviaIcons.PROFILE))
        menuItems.add(DefaultItem(StringRes2.healthPlan, getString(StringRes2.healthPlan), OviaIcons.CROWN))
        menuItems.add(DefaultItem(StringRes2.cyvaLor, getString(StringRes2.cyvaLor), Icons.MOTHER_BABY))
        menuItems.add(DefaultItem(StringRes2.settings, getString(StringRes2.settings), OviaIcons.SETTINGS))
        menuItems.add(DefaultItem(StringRes2.feedback, getString(StringRes2.feedback), OviaIcons.FEEDBACK))
        menuItems.add(DefaultItem(StringRes2.rateApp, getString(StringRes2.rateApp), Icons.STAR))
        menuItems.add(SettingItem(getString(StringRes2.otherAppsHeader)))

        // Sibling apps; the fertility entry is left out when running as the fertility app
        val actions = mutableListOf<ActionData>()
        if (!BaseApplication.getInstance().isFertilityApp) {
            actions.add(
                ActionData(
                    DrawableRes2.fertilityAppIcon,
                    StringRes2.fertilityAppTitle,
                    "com.britezo.fertility",
                    fertilityCampaign
                )
            )
        }
        actions.add(
            ActionData(
                DrawableRes2.parentingAppIcon,
                StringRes2.parentingAppTitle,
                "com.britezo.parenting",
                parentingCampaign
            )
        )
        // The pair row holds two actions, or only the parenting one when running as the fertility
        // app.
        menuItems.add(PairItemModel(actions.toTypedArray()))

        menuItems.add(SettingItem(getString(StringRes2.footerHeader)))
        menuItems.add(ButtonItem())
        menuItems.add(FooterItemModel())

        return menuItems
    }

    /**
     * Badges are keyed by label text, so each key must equal the label of its menu item for the
     * badge to appear.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(StringRes2.moreTitle)
        badgePresenter.register(
            getString(StringRes2.myQ),
            listOf(UnansweredQuestionsRule(config))
        )
        badgePresenter.register(
            getString(StringRes2.feedback),
            listOf(HelpshiftChatProvider(config))
        )
        badgePresenter.register(
            getString(StringRes2.healthPlan),
            listOf(HpePageRule(remoteConfig, config))
        )
    }

    /**
     * Enterprise users return here before any presenter is built, so neither the checklist menu
     * nor its ads are shown to them.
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

    class ChecklistAdCallback : AdLoaderCallback

}
