/*
 * Builds the app's "More" menu and handles clicks on it. getMoreItems returns the rows in display
 * order, grouped under category headers, and is followed by app-link and social rows. Each click
 * on a DefaultItem is logged to analytics and then routed by comparing its title to localized
 * strings, either to a FragmentHolderActivity key, an activity, a link, the help screen or the
 * store page. The screen view is logged in onResume, so it is recorded again each time the screen
 * returns.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.fragment.more.BaseMoreFragment;
import com.britezo.ovia.helpshift.HelpshiftHolderActivity;
import com.britezo.ovia.ui.fragment.more.models.AppLinkHeaderItem;
import com.britezo.ovia.ui.fragment.more.models.AppLinkItem;
import com.britezo.ovia.ui.fragment.more.models.BaseMoreItem;
import com.britezo.ovia.ui.fragment.more.models.CategoryItem;
import com.britezo.ovia.ui.fragment.more.models.DefaultItem;
import com.britezo.ovia.ui.fragment.more.models.SocialItem;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.LinkRouter;
import com.britezo.ovia.utils.OviaIcons;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;
import com.britezo.pregnancy.ui.activity.MyqActivity;
import com.dordevan.pregnancy.ui.utils.Icons;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseMoreFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.more);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivityDelegate().getAnalytics().logScreen("MoreView");
    }

    @Override
    protected List<BaseMoreItem> getMoreItems() {
        // The order of the list is the order shown on screen, and each CategoryItem starts a
        // group.
        List<BaseMoreItem> items = new ArrayList<>();

        items.add(new CategoryItem(getString(R.string.label_my_stuff)));
        // The profile row is titled with the user's name, not a fixed string, so onItemClicked
        // cannot find it by title.
        items.add(DefaultItem.create(getUserDisplayName(), OviaIcons.PROFILE, R.color.redPrimary));
        items.add(new DefaultItem(getString(R.string.articles), OviaIcons.ARTICLE, R.color.pink));
        items.add(new DefaultItem(getString(R.string.pregnancy_by_week), Icons.BABY, R.color.ovi_blue));
        items.add(new DefaultItem(getString(R.string.insights), Icons.MYQ, R.color.green));
        items.add(new DefaultItem(getString(R.string.exclusives), OviaIcons.GIFT, R.color.orange));
        items.add(new DefaultItem(getString(R.string.weight_and_pregnancy), Icons.TRENDS, R.color.ovi_brown_light));
        items.add(new DefaultItem(getString(R.string.goals), Icons.GOAL, R.color.orange));
        items.add(new DefaultItem(getString(R.string.baby_report_card), Icons.MOTHER_BABY, R.color.ovi_yellow));

        items.add(new CategoryItem(getString(R.string.label_health)));
        items.add(new DefaultItem(getString(R.string.nutrition_lookup), OviaIcons.NUTRITION, R.color.ovi_blue));
        items.add(new DefaultItem(getString(R.string.medications), Icons.MEDICATIONS, R.color.redPrimary));
        items.add(new DefaultItem(getString(R.string.symptoms), OviaIcons.SYMPTOMS, R.color.ovi_yellow));

        items.add(new CategoryItem(getString(R.string.label_my_oviedo)));
        items.add(new DefaultItem(getString(R.string.settings), OviaIcons.SETTINGS, R.color.ovi_yellow));
        items.add(new DefaultItem(getString(R.string.devices), Icons.DEVICES, R.color.redPrimary));
        items.add(new DefaultItem(getString(R.string.due_date_calculator), Icons.DUE_DATE, R.color.pink_dark));
        items.add(new DefaultItem(getString(R.string.help_support), OviaIcons.FEEDBACK, R.color.ovi_blue));
        items.add(new DefaultItem(getString(R.string.rate_ovia), Icons.STAR, R.color.orange));

        // App-link rows follow their header, and the three deep-link getters below supply the
        // targets the base class uses.
        items.add(new AppLinkHeaderItem());
        items.add(AppLinkItem.FERTILITY);
        items.add(AppLinkItem.PARENTING);

        items.add(new CategoryItem(getString(R.string.social_title)));
        items.add(new SocialItem(R.color.redPrimary));

        return items;
    }

    @Override
    protected String getPregnancyAppDeeplink() {
        return "oviaPregnancy://pregnancy-app";
    }

    @Override
    protected String getParentingAppDeeplink() {
        return "oviaParenting://pregnancy-app";
    }

    @Override
    protected String getFertilityAppDeeplink() {
        return "oviaFertility://pregnancy-app";
    }

    @Override
    public boolean onItemClicked(View v, BaseMoreItem item) {
        // The base handler runs first, but its result is returned only for items that are not
        // DefaultItems.
        boolean handled = super.onItemClicked(v, item);
        if (item instanceof DefaultItem) {
            DefaultItem profileItem = (DefaultItem) item;
            String text = profileItem.getTitle();

            // A flagged item is logged under the localized profile label, because its title is a
            // user name rather than a menu label.
            if (profileItem.isPendingNotification()) {
                getActivityDelegate().getAnalytics().logEventWithAttribute("MoreItemSelected", "selection", getString(R.string.profile));
            } else {
                getActivityDelegate().getAnalytics().logEventWithAttribute("MoreItemSelected", "selection", text);
            }
            // A flagged item always opens the profile, before any title check is made.
            if (profileItem.isPendingNotification()) {
                FragmentHolderActivity.startWithFragment(getActivity(), "ProfileFragment");
            } else if (getString(R.string.articles).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "ArticleCategoriesFragment");
            } else if (getString(R.string.pregnancy_by_week).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "PregnancyByWeekFragment");
            } else if (getString(R.string.insights).equals(text)) {
                Intent intent = new Intent(getActivity(), MyqActivity.class);
                startActivity(intent);
            } else if (getString(R.string.exclusives).equals(text)) {
                // The Exclusives target comes from the base class's exclusives item and is opened
                // through LinkRouter.
                LinkRouter.openUrl(getActivity(), createExclusivesItem().getDeeplink());
            } else if (getString(R.string.weight_and_pregnancy).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "WeightChartFragment");
            } else if (getString(R.string.goals).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "GoalsFragment");
            } else if (getString(R.string.baby_report_card).equals(text)) {
                // The strings passed to startWithFragment are keys that FragmentHolderActivity
                // resolves, and they are not always class names.
                FragmentHolderActivity.startWithFragment(getActivity(), "report_birth");
            } else if (getString(R.string.nutrition_lookup).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "food_lookup");
            } else if (getString(R.string.medications).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "medication_lookup");
            } else if (getString(R.string.symptoms).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "symptom_lookup");
            } else if (getString(R.string.settings).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "SettingsFragment");
            } else if (getString(R.string.devices).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "DevicesFragment");
            } else if (getString(R.string.due_date_calculator).equals(text)) {
                FragmentHolderActivity.startWithFragment(getActivity(), "DueDateFragment");
            } else if (getString(R.string.help_support).equals(text)) {
                HelpshiftHolderActivity.Launcher.start(getActivity(), "helpshift_faq");
            } else if (getString(R.string.rate_ovia).equals(text)) {
                // Opens the store listing for this app's own package name.
                AppUtils.openPlayStore(getActivity(), getActivity().getPackageName());
            }
            // Every DefaultItem click reports itself as handled, even when its title matched no
            // branch.
            return true;
        }
        return handled;
    }
}
