/*
 * Shows the pregnancy timeline screen. It fills the shared timeline header and a filter list from
 * the loaded entries, labels each visible card with elapsed time, and routes header taps to
 * dialogs, screens and entry forms. onTimelineLoaded walks the entries once. For each one it feeds
 * the header, rebuilds filterItems and updates any open baby-info dialog. It then reloads the
 * adapter and invalidates the options menu, so onPrepareOptionsMenu shows the filter action only
 * when filterItems is non-empty. The filter action starts the filter screen with request code 0,
 * and onActivityResult applies the chosen item to the header text and the active filter.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.OviaConfiguration;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineAdapter;
import com.britezo.ovia.ui.fragment.timeline.BaseTimelineFragment;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.TimelineHeader;
import com.dordevan.pregnancy.model.TimelineHeader.ExtendedHeaderData;
import com.britezo.pregnancy.ui.activity.AddEntryActivity;
import com.britezo.pregnancy.ui.activity.ImageViewActivity;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterCategory;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterFragment;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterItem;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.Filterable;
import com.britezo.pregnancy.ui.activity.PregnancyVideoActivity;
import com.britezo.pregnancy.ui.fragment.BabyInfoFragment;
import com.britezo.pregnancy.ui.fragment.CommunityHomeFragment;
import com.britezo.pregnancy.ui.fragment.DailySummaryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimelineFragment extends BaseTimelineFragment implements OnHeaderActionListener {

    /**
     * Tag under which baby-info dialogs are shown and looked up, so onViewCreated and
     * onTimelineLoaded can find one that is already open.
     */
    private static final String FRAGMENT_TAG = "BabyInfoFragment";
    /**
     * Argument key naming a dialog to open when the view is first created; onViewCreated reads it
     * once and then removes it.
     */
    private static final String BS_TYPE_ARG = "size_dialog_type";

    /**
     * Top-level filter entries, rebuilt on every load: loose FilterItems plus FilterCategory
     * groups that hold neighbouring items with the same category.
     */
    private final ArrayList<Filterable> filterItems = new ArrayList<>();
    /**
     * Set from subtype 517 entries; while non-null, cards dated after it are labelled by time
     * elapsed since it instead of since dueDate.
     */
    private Date birthDate;
    private Date dueDate;

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    @Override
    protected BaseTimelineAdapter getTimelineAdapter() {
        return getPregnancyAdapter();
    }

    @Override
    protected OviaConfiguration getConfiguration() {
        return getPregnancyConfiguration();
    }

    /**
     * Only "baby-size" and "hand-size" open a dialog in onViewCreated; any other non-empty value
     * just dismisses an open dialog.
     */
    public static Bundle createArguments(String sizeDialogType) {
        Bundle args = new Bundle();
        args.putString(BS_TYPE_ARG, sizeDialogType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title becomes the user's first name, then "'s ", then the home string;
        // onServiceStatusChanged rebuilds it the same way.
        String name = getPregnancyDelegate().getPregnancyConfiguration().getUserFirstName();
        getActivity().setTitle(name + "'s " + getString(R.string.home));

        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dueDate is the reference date that onTimelineVisible measures card ages from when there
        // is no earlier birth date.
        dueDate = getPregnancyConfiguration().getFirstTrimesterStartDate();
        if(getArguments() != null && getArguments().containsKey(BS_TYPE_ARG)) {
            String type = getArguments().getString(BS_TYPE_ARG);
            // Removing the key means a recreated view, for example after rotation, does not reopen
            // the dialog.
            getArguments().remove(BS_TYPE_ARG);
            if (!TextUtils.isEmpty(type)) {
                // Any dialog already shown under the tag is dismissed first, so two are not
                // stacked; the state-loss variant still works after state was saved.
                BabyInfoFragment fragment = (BabyInfoFragment) getActivity().getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.dismissAllowingStateLoss();
                }
                // Before the first load the header is null and the dialog opens with null data;
                // onTimelineLoaded later sends it data for subtypes 2057 or 2059.
                TimelineHeader header = getPregnancyAdapter().getHeader();
                if ("baby-size".equals(type)) {
                    onBabySizeClick(null == header ? null : header.getBabySize());
                } else if ("hand-size".equals(type)) {
                    onBabyHandClick(null == header ? null : header.getBabyHand());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getPregnancyDelegate().getAnalytics().logScreen("Timeline");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 0 is the filter picker
        if (Activity.RESULT_OK == resultCode && 0 == requestCode) {
            String categoryText = null;
            String categoryValue = null;
            // A null selection leaves both text and value null, which clears the header label and
            // the filter.
            FilterItem resultFilter = data.getExtras().getParcelable("selected_filter");
            if (null != resultFilter) {
                categoryText = resultFilter.getTitle();
                categoryValue = resultFilter.getValue();
            }
            // The header text is set and the adapter reloaded before setFilter, so the header
            // shows the new label.
            getPregnancyAdapter().getHeader().setFilterText(categoryText);
            getPregnancyAdapter().reload();
            setFilter(categoryValue);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items inflated by the activity or an earlier pass from appearing
        // twice.
        menu.clear();
        inflater.inflate(R.menu.timeline, menu);

        MenuItem filterItem = menu.findItem(R.id.menu_action_filter);
        // A custom icon-font view serves as the action view, so taps reach its own listener rather
        // than onOptionsItemSelected.
        TextView filterActionView = new TextView(
                new ContextThemeWrapper(getActivity(), R.style.MenuOptionTextItemStyle_Icons),
                null, 0);
        filterActionView.setTypeface(Font.ICONS.getTypeface(getActivity()));
        filterActionView.setText(R.string.milestone_add_icon);
        filterActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timelineView.stopScroll();
                // hasFilter() tells the filter screen whether a filter is active now; the result
                // comes back through onActivityResult with request code 0.
                Bundle arguments = FilterFragment.Companion.createArguments(null, filterItems, hasFilter());
                Intent intent = BaseFragmentHolderActivity.createLaunchIntentWithArguments(getActivity(), "FilterFragment", arguments);
                startActivityForResult(intent, 0);
            }
        });
        filterItem.setActionView(filterActionView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The action stays hidden until a load yields at least one filter entry; onTimelineLoaded
        // invalidates the menu so this runs again.
        menu.findItem(R.id.menu_action_filter).setVisible(filterItems.size() > 0);
    }

    @Override
    protected void onTimelineLoaded(List<Timeline> timelines) {
        // The first load creates the header and hands it to the adapter. Later loads reset it and
        // clear the birth date, so a birth date from a previous load does not carry over when the
        // new data has no subtype 517 entry.
        TimelineHeader header = getPregnancyAdapter().getHeader();
        if (null == header) {
            header = new TimelineHeader();
            getPregnancyAdapter().setModel(header);
        } else {
            header.reset();
            clearBirthDate();
        }

        // Only the most recent group is compared, so only adjacent entries merge: categories A, A,
        // B, A give groups A(2), B(1), A(1).
        filterItems.clear();
        FilterCategory filterGroupItem = null;

        for (Timeline timeline : timelines) {
            // Each entry goes into the header before the switch, so the cases below read header
            // values already updated by that entry.
            header.setData(timeline);
            switch (timeline.getSubtype()) {
                case 516:
                    loadAvatar(header.getAvatar(), header.getAvatarTimestamp());
                    break;
                case 2013:
                    boolean createNewGroupItem = true;
                    String categoryTitle = timeline.getCategory();
                    if (TextUtils.isEmpty(categoryTitle)) { // no category just add to filterItems
                        filterItems.add(newFilterItem(timeline));
                        break;
                    }

                    if (null != filterGroupItem && categoryTitle.equals(filterGroupItem.getTitle())) {
                        createNewGroupItem = false;
                    }
                    if (createNewGroupItem) {
                        filterGroupItem = new FilterCategory(categoryTitle, false, new ArrayList<Filterable>());
                    }
                    filterGroupItem.getItems().add(newFilterItem(timeline));
                    if (createNewGroupItem) {
                        filterItems.add(filterGroupItem);
                    }
                    break;

                case 2057:
                    // Subtype 2057 refreshes only an open size dialog (babyInHand false); subtype
                    // 2059 below refreshes only an open hand dialog.
                    BabyInfoFragment fragment = (BabyInfoFragment) getActivity().getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                    if (null != fragment && !fragment.getBabyInHand()) {
                        fragment.setBabyData(header.getBabySize());
                    }
                    break;

                case 2059:
                    BabyInfoFragment fragment2 = (BabyInfoFragment) getActivity().getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                    if (null != fragment2 && fragment2.getBabyInHand()) {
                        fragment2.setBabyData(header.getBabyHand());
                    }
                    break;

                case 517:
                    // The value is also stored in the configuration, and clearBirthDate undoes
                    // both on the next load.
                    birthDate = header.getBabyBirthDate();
                    getPregnancyDelegate().getPregnancyConfiguration().setBabyBirthday(header.getBabyBirthDate());
                    break;
            }

        }

        // Reloading and invalidating once after the loop, rather than once per entry, applies the
        // whole batch in one pass.
        getPregnancyAdapter().reload();
        getActivity().invalidateOptionsMenu();
    }

    /** A filter entry (2013) as the filter screen lists it: its text, value and category. */
    private static FilterItem newFilterItem(Timeline timeline) {
        return new FilterItem(timeline.getText(), false, timeline.getStringValue(), timeline.getCategory());
    }

    /**
     * Clears the field and the stored birthday together, so card labels and the configuration
     * agree.
     */
    private void clearBirthDate() {
        birthDate = null;
        getPregnancyDelegate().getPregnancyConfiguration().setBabyBirthday((Date) null);
    }

    @Override
    protected BaseTimelineAdapter createAdapter() {
        return new TimelineAdapter(this);
    }

    protected TimelineAdapter getPregnancyAdapter() {
        // The cast holds because createAdapter always supplies a TimelineAdapter.
        return (TimelineAdapter) super.getTimelineAdapter();
    }

    @Override
    protected void onTimelineVisible(View cardTitleView, Timeline timeline) {
        Date startDate = timeline.getDate();
        // The format holds two number-and-label pairs on two lines and is passed to both DateUtils
        // calls.
        final String weekFormat = "%2d %s\n%3d %s";
        final String runTime;
        // if we've delivered and the visible item was after delivery
        if (null != birthDate && birthDate.before(startDate)) {
            runTime = DateUtils.formatElapsedBetween(getResources(), birthDate, startDate, weekFormat);
        } else {
            runTime = DateUtils.formatElapsedDays(dueDate, startDate, weekFormat, getResources());
        }

        ((TextView) cardTitleView).setText(runTime);
    }

    @Override
    public void onPickerCancelled() {
        // When the avatar picker is cancelled, the current avatar image is opened in the image
        // viewer.
        ImageViewActivity.start(getActivity(), ImagesFileHandler.getAvatarUri(getActivity()));
    }

    @Override
    public void onDueDateChanged(Calendar sinceDate) {
        // Asks again for the timeline from the new date; the load ends in onTimelineLoaded.
        requestTimeline(sinceDate, true);
    }

    @Override
    public void onBabySizeClick(ExtendedHeaderData babySize) {
        getPregnancyDelegate().getAnalytics().logEvent("BabySizeTapped");
        BabyInfoFragment fragment = BabyInfoFragment.newInstance(babySize, false);
        fragment.show(getActivity().getFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public void onBabyHandClick(ExtendedHeaderData babySize) {
        getPregnancyDelegate().getAnalytics().logEvent("HandSizeTapped");
        // The true flag marks a hand dialog, which is what getBabyInHand checks in
        // onTimelineLoaded.
        BabyInfoFragment fragment = BabyInfoFragment.newInstance(babySize, true);
        fragment.show(getActivity().getFragmentManager(), FRAGMENT_TAG);
    }

    @Override
    public void onPrimaryAction() {
        getPregnancyDelegate().getAnalytics().logEvent("DashCalendarTapped");
        getMainActivity().showFragment(new DailySummaryFragment(), "Daily Summary");
    }

    @Override
    public void onSecondaryAction() {
        getPregnancyDelegate().getAnalytics().logEvent("DashNoteTapped");
        // 501 and 502 are the entry kinds passed to AddEntryActivity for the note and milestone
        // actions.
        startActivity(AddEntryActivity.createIntent(getActivity(), 501));
    }

    @Override
    public void onTertiaryAction() {
        getPregnancyDelegate().getAnalytics().logEvent("DashMilestoneTapped");
        startActivity(AddEntryActivity.createIntent(getActivity(), 502));
    }

    @Override
    public void onCommunityClick() {
        // eligible users get Community, others get My Q
        if (getPregnancyDelegate().getPregnancyConfiguration().isCommunityEligible()) {
            getPregnancyDelegate().getAnalytics().logEvent("DashCommunityTapped");
            getMainActivity().showFragment(new CommunityHomeFragment(), "CommunityHomeFragment");
        } else {
            getPregnancyDelegate().getAnalytics().logEvent("DashMyQTapped");
            getMainActivity().openMyQ();
        }
    }

    @Override
    protected void onServiceStatusChanged(int statusCode, Intent data) {
        super.onServiceStatusChanged(statusCode, data);
        // Reads the same configuration values as onViewCreated and onCreateView, so card labels
        // and the title follow the current configuration.
        dueDate = getPregnancyConfiguration().getFirstTrimesterStartDate();
        getActivity().setTitle(getPregnancyConfiguration().getUserFirstName() + "'s " + getString(R.string.home));
        getPregnancyAdapter().reload();
    }

    private MainActivity getMainActivity() {
        // The cast assumes this fragment is hosted by MainActivity.
        return (MainActivity) getActivity();
    }

    protected PregnancyActivityDelegate getPregnancyDelegate() {
        // The cast assumes the base class supplies a PregnancyActivityDelegate.
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    protected Configuration getPregnancyConfiguration() {
        return getPregnancyDelegate().getPregnancyConfiguration();
    }

    @Override
    protected Intent createVideoIntent(VideoDescriptor descriptor) {
        return PregnancyVideoActivity.createIntent(getActivity(), descriptor);
    }
}
