/*
 * Shows the nutrition entries for one date in an expandable list under a single header, above a
 * tappable date label that opens a date picker. The host fills the list through setNutritions and
 * receives date changes, deletions and picker requests through the event handler. That handler
 * must be set before the view is built, or multi-select is not enabled. In edit mode, checking
 * children starts a contextual action mode whose one action reports the checked Nutrition items as
 * a "delete" action. The instance is retained across configuration changes, so the adapter, date
 * and handler survive each rebuild of the view.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.DatePickerFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.Nutrition;
import com.britezo.pregnancy.ui.activity.NutritionActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Displays the list of nutrition entries for a selected date.
 *
 */
public class NutritionListFragment extends BaseFragment {

    /**
     * Created on the first setNutritions call and reused afterwards. Because the instance is
     * retained, it outlives the view, and onCreateView attaches it to each new list.
     */
    private NutritionListAdapter adapter;
    /**
     * Receives date selections, the delete action and picker toggles. Each call site checks it for
     * null at the moment of use, except the action-mode handler, which is only installed when it
     * was non-null.
     */
    private NutritionActivity.FragmentEventHandler<Nutrition> eventHandler;

    /**
     * Mutated in place by the date picker callback. It is never null after readArguments runs.
     */
    private Calendar currentDate;

    @InjectView(R.id.list)
    ExpandableListView listView;

    /**
     * Defaults to true until readArguments overrides it from the arguments.
     */
    private boolean editMode = true;
    /**
     * Tracked together with actionMode so that onPause can close an open contextual action mode.
     */
    private boolean actionModeActive;
    private ActionMode actionMode;

    /**
     * Stores both values under the keys readArguments reads. A null date still creates the
     * "current_date" key, so readArguments gets null back and falls through to the current time.
     */
    public static NutritionListFragment newInstance(boolean isEditMode, Calendar date) {
        NutritionListFragment instance = new NutritionListFragment();
        Bundle args = new Bundle();
        args.putBoolean("editMode", isEditMode);
        args.putSerializable("current_date", date);
        instance.setArguments(args);
        return instance;
    }

    public NutritionListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here. Since the instance is retained, onCreate is not run again
        // on a configuration change, and the mutated currentDate is kept.
        readArguments(getArguments());
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nutrition_list, container, false);
        ButterKnife.inject(this, view);
        // The label starts with the current date and is refreshed on each accepted pick.
        final TextView dateView = ButterKnife.findById(view, R.id.label);
        updateDateText(dateView, currentDate);
        dateView.setOnClickListener(new View.OnClickListener() {
            // Created on the first tap and reused for later taps on this view. A new view gets a
            // new listener and therefore a new picker.
            private DatePickerFragment datePickerFragment;

            @Override
            public void onClick(View v) {
                if (datePickerFragment == null) {
                    datePickerFragment = DatePickerFragment.newInstance(null, currentDate, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Future days are ignored, and so is re-picking the day
                                    // already shown. In both cases neither the label nor the
                                    // handler is updated.
                                    if(!DateUtils.isFutureDate(year, monthOfYear, dayOfMonth)
                                            && !DateUtils.isSameDate(currentDate, year, monthOfYear, dayOfMonth))
                                    {
                                        currentDate.set(year, monthOfYear, dayOfMonth);
                                        updateDateText(dateView, currentDate);
                                        if (eventHandler != null) {
                                            eventHandler.onDateSelected(currentDate);
                                        }
                                    }
                                }
                            });
                }
                // Skips showing the picker when it is already added, for example on a quick double
                // tap.
                if(!datePickerFragment.isAdded()) {
                    datePickerFragment.show(getActivity().getFragmentManager(), "date_picker_fragment");
                }
            }
        });
        // Multi-select and child-click checking are wired only when both conditions hold at view
        // creation. A handler set later does not enable them for this view.
        if (editMode && eventHandler != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The action mode title shows the number of checked rows, for example "3"
                    // after three children are checked.
                    mode.setTitle(Integer.toString(listView.getCheckedItemCount()));
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.nutrition_list_actions, menu);
                    // mutate() gives this drawable its own state, so the colour filter does not
                    // tint other uses of the same icon resource.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_reload).mutate();
                    drawable.setColorFilter(getResources().
                            getColor(R.color.primaryDarkActionsColor), PorterDuff.Mode.SRC_IN);
                    menu.findItem(R.id.action_reload).setIcon(drawable);
                    actionMode = mode;
                    actionModeActive = true;
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returns false because the menu is never changed after creation.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        // The action_reload item is the one that reports the checked entries as a
                        // "delete" action.
                        case R.id.action_reload:
                            List<Nutrition> data = new ArrayList<>();
                            SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                            // The sparse array can hold false entries for rows that were
                            // unchecked, so each key's value is tested. The instanceof check drops
                            // group header rows, whose item is a NutritionGroup.
                            for (int i = 0; i < checkedItemPositions.size(); i++) {
                                int key = checkedItemPositions.keyAt(i);
                                if (checkedItemPositions.get(key) && listView.getItemAtPosition(key) instanceof Nutrition) {
                                    data.add((Nutrition) listView.getItemAtPosition(key));
                                }
                            }
                            eventHandler.onItemsAction("delete", data);

                            // Finishing the mode triggers onDestroyActionMode, which clears both
                            // tracking fields.
                            mode.finish();
                            return true;
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    actionMode = null;
                    actionModeActive = false;
                }
            });
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (editMode) {
                        // In edit mode => check the clicked child
                        parent.setItemChecked(parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
                    }
                    // Returns true whenever edit mode is on, so the click is treated as handled.
                    return editMode;
                }
            });
        }
        // Removes the built-in expand arrow. Expansion is driven by the header title click and by
        // setNutritions instead.
        listView.setGroupIndicator(null);
        // A retained adapter still holds the inflater from the previous view, so it is replaced
        // before the adapter is reattached.
        if (adapter != null) {
            adapter.inflater = inflater;
            listView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open action mode when the fragment pauses. The fields are cleared here as
        // well as in onDestroyActionMode.
        if (actionModeActive && actionMode != null) {
            actionModeActive = false;
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("editMode", editMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected listView reference after the view is gone.
        ButterKnife.reset(this);
    }

    /**
     * editMode falls back to true when absent. The date comes from the arguments, and the current
     * time is used when the key is missing, the value is null or there are no arguments at all.
     */
    private void readArguments(Bundle bundle) {
        if (null != bundle) {
            editMode = bundle.getBoolean("editMode", true);
            currentDate = bundle.containsKey("current_date") ?
                    (Calendar) bundle.getSerializable("current_date") : Calendar.getInstance();
        }
        if (null == currentDate) {
            currentDate = Calendar.getInstance();
        }
    }

    /**
     * Today's date shows the uppercased "today" string. Any other date shows the full month name,
     * a two-digit day and a four-digit year.
     */
    private void updateDateText(TextView dateView, Calendar date) {
        if (android.text.format.DateUtils.isToday(date.getTimeInMillis())) {
            dateView.setText(getString(R.string.today).toUpperCase());
        } else {
            dateView.setText(DateUtils.formatCalendar(date, "MMMM dd, yyyy"));
        }
    }

    /**
     * Wraps the whole list in one group titled by edit_nutrition_title. The first call builds the
     * adapter, using editMode to decide whether children are selectable. Later calls only swap the
     * groups in, after which the adapter is set on the list and group 0 is toggled.
     */
    public void setNutritions(final List<Nutrition> nutritions) {
        final NutritionGroup group = new NutritionGroup(getString(R.string.edit_nutrition_title), nutritions);
        // Double-brace initialisation creates an anonymous ArrayList subclass that holds the
        // single group.
        final List<NutritionGroup> groups = new ArrayList<NutritionGroup>() {
            {
                add(group);
            }
        };
        if (adapter == null) {
            final int headerTextColor = getResources().getColor(R.color.lavender);
            adapter = new NutritionListAdapter(this, groups, editMode, headerTextColor);
        } else {
            adapter.setGroups(groups);
        }
        listView.setAdapter(adapter);
        // groups always has exactly one element here, so group 0 is always toggled: expanded if it
        // is collapsed, collapsed if it is expanded.
        if (groups.size() != 0) {
            adapter.toggleGroup(listView, 0);
        }
    }

    public void setEventHandler(NutritionActivity.FragmentEventHandler<Nutrition> eventHandler) {
        this.eventHandler = eventHandler;
    }

    public NutritionActivity.FragmentEventHandler<Nutrition> getEventHandler() {
        return eventHandler;
    }

    /**
     * A header title paired with the list reference it was given. The list is held as passed in.
     */
    private static class NutritionGroup {
        private String title;
        private List<Nutrition> nutritions;

        public NutritionGroup(String title, List<Nutrition> nutritions) {
            this.title = title;
            this.nutritions = nutritions;
        }

        public String getTitle() {
            return title;
        }

        public List<Nutrition> getNutritions() {
            return nutritions;
        }
    }

    /**
     * Two-level adapter with group headers and Nutrition children. Headers have their own click
     * handling and a picker button.
     */
    private static class NutritionListAdapter extends BaseExpandableListAdapter {

        private List<NutritionGroup> groups;
        /**
         * The event handler is read from the fragment at click time, so a handler set after the
         * adapter was built still receives picker toggles.
         */
        private NutritionListFragment fragment;
        /**
         * Replaced by onCreateView each time the retained adapter is attached to a new view.
         */
        private LayoutInflater inflater;
        private boolean childrenSelectable;
        private int groupBackgroundColor;
        private int childPadding;
        private String childSuffix;
        /**
         * Joins the entry's text and the suffix with a space, so representation X with suffix S
         * gives "X S".
         */
        private String childFormat = "%s %s";

        private int headerTextColor;

        /**
         * Needs the fragment attached, because the inflater, colour, padding and suffix all come
         * from getActivity().
         */
        public NutritionListAdapter(NutritionListFragment fragment, List<NutritionGroup> groups, boolean childSelectable,
                                    int headerTextColor) {
            this.groups = groups;
            this.fragment = fragment;
            this.headerTextColor = headerTextColor;
            this.childrenSelectable = childSelectable;
            Context activity = this.fragment.getActivity();
            this.inflater = LayoutInflater.from(activity);
            Resources resources = activity.getResources();
            this.groupBackgroundColor = resources.getColor(R.color.gray);
            this.childPadding = resources.getDimensionPixelOffset(R.dimen.big_padding);
            this.childSuffix = resources.getString(R.string.cup_nutrition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getNutritionAt(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids come from Nutrition ids, but hasStableIds reports false.
            return getNutritionAt(groupPosition, childPosition).getId();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView childView;

            // Reuses the recycled row when one is offered.
            if (null == convertView) {
                childView = (TextView) inflater.inflate(R.layout.nutrition_pick_list_item, parent, false);
            } else {
                childView = (TextView) convertView;
            }
            Nutrition nutrition = getNutritionAt(groupPosition, childPosition);
            childView.setText(String.format(childFormat, nutrition.getTextRepresentation(), childSuffix));
            // Only the left padding is replaced, which indents children by big_padding. The other
            // sides keep their inflated values.
            childView.setPadding(childPadding, childView.getPaddingTop(), childView.getPaddingRight(), childView.getPaddingBottom());
            // Children reuse the header text colour.
            childView.setTextColor(headerTextColor);
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getNutritions().size();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupAt(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is just its index.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
            NutritionGroup group = getGroupAt(groupPosition);
            // Listeners are reattached on every bind, so they always capture the position being
            // bound, even for a recycled view.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.group_list_item, parent, false);
            }
            convertView.setBackgroundColor(groupBackgroundColor);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setTextColor(headerTextColor);
            title.setText(group.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the title expands or collapses the group through toggleGroup.
                    // parent is the list that owns the row.
                    toggleGroup(parent, groupPosition);
                }
            });
            final ImageView button = (ImageView) convertView.findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker button always reports true, and nothing is sent while no handler
                    // is set.
                    if(fragment.getEventHandler() != null) {
                        fragment.getEventHandler().onPickerToggled(true);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are selectable only when the adapter was built in edit mode.
            return childrenSelectable;
        }

        public NutritionGroup getGroupAt(int position) {
            return groups.get(position);
        }

        public Nutrition getNutritionAt(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getNutritions().get(childPosition);
        }

        /**
         * Does nothing unless it is given an ExpandableListView.
         */
        public void toggleGroup(View listView, int groupIndex) {
            if (listView instanceof ExpandableListView) {
                ExpandableListView _listView = (ExpandableListView) listView;
                if (_listView.isGroupExpanded(groupIndex)) {
                    _listView.collapseGroup(groupIndex);
                } else {
                    _listView.expandGroup(groupIndex);
                }
            }
        }

        /**
         * Replaces the groups and notifies observers, so the list re-reads counts and rows.
         */
        public void setGroups(List<NutritionGroup> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }
    }
}
