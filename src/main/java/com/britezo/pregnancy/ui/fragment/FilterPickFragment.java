/*
 * Edits the list of timeline filters kept in Configuration. onCreate loads the saved filters into
 * mCheckedFilters, and onViewCreated shows each one as a checked row in mContainer; tapping a row
 * unchecks it and drops both the row and its filter. The Add Filter button pushes a
 * FilterListFragment, and addFilterItem merges a picked filter into mCheckedFilters so whole-type
 * and single-subtype entries never both stand for one type. The done action saves mCheckedFilters
 * and finishes the activity with RESULT_OK; clear empties both the rows and the list.
 */
package com.britezo.pregnancy.ui.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import androidx.core.app.NavUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.FilterData.FilterItem;
import com.britezo.pregnancy.services.utils.Font;

import java.util.ArrayList;
import java.util.List;

public class FilterPickFragment extends BaseFragment {

    private Configuration mConfiguration;
    private Gson mGson;

    private LinearLayout mContainer;
    private List<FilterItem> mCheckedFilters;

    /**
     * 15dp converted to pixels once in onCreate (at density 2.0 that is 30 px), used as the bottom
     * gap under each row.
     */
    private int mViewMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        mConfiguration = new Configuration(getActivity());
        mGson = new Gson();

        mViewMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                .getDisplayMetrics());

        // Row taps, addFilterItem, done and clear all change this list in place.
        mCheckedFilters = mConfiguration.getFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_pick_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.filter_timeline));

        Button addFilter = (Button) view.findViewById(R.id.add_filter);
        addFilter.setTypeface(Font.DEFAULT.get());
        addFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No argument is given, so the top-level list of all filters opens.
                FilterListFragment f = FilterListFragment.newInstance();
                getActivity().getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, f)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commit();

            }
        });

        mContainer = (LinearLayout)view.findViewById(R.id.container);

        for (int i = 0; i < mCheckedFilters.size(); i++) {
            // The row is inflated without a parent, so its root layout params are ignored;
            // explicit params are set before addView.
            CheckedTextView viewItem = (CheckedTextView) getActivity().getLayoutInflater().inflate(R.layout.filter_check_list_item, null);
            FilterItem filterItem = mCheckedFilters.get(i);

            FilterItemHolder holder = new FilterItemHolder();
            holder.filterItem = filterItem;

            // The tag links the row to its filter, so the click and done handlers can find which
            // entry to remove.
            viewItem.setTag(holder);
            viewItem.setText(filterItem.getLabel());
            viewItem.setChecked(true);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView view = (CheckedTextView) v;
                    // The row's checked state is flipped here, then read back.
                    view.toggle();

                    boolean checked = view.isChecked();
                    FilterItemHolder holder = (FilterItemHolder) view.getTag();

                    // Rows start checked, so the first tap unchecks the row and removes it along
                    // with its filter; a removed row cannot be tapped again.
                    if (!checked) {
                        mContainer.removeView(view);
                        mCheckedFilters.remove(holder.filterItem);
                    }
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, mViewMargin);
            mContainer.addView(viewItem, params);
        }
        // The transition is set after the initial rows were added, so only later removals animate.
        mContainer.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Changes only mCheckedFilters, not the rows already shown in mContainer.
     */
    public void addFilterItem(FilterItem filterItem) {
        // A subtype of -1 stands for the whole type and replaces its single subtypes
        if (filterItem.getSubtype() == -1) {
            // For example, with (5,2), (5,3), (7,1) checked, adding (5,-1) removes both type-5
            // entries and leaves (7,1), (5,-1); adding (5,-1) again replaces the old one instead
            // of duplicating it.
            List<FilterItem> needRemoveFilters = new ArrayList<>();

            for(FilterItem checkedFilter : mCheckedFilters) {
                if (checkedFilter.getType() == filterItem.getType()) {
                    needRemoveFilters.add(checkedFilter);
                }
            }

            mCheckedFilters.removeAll(needRemoveFilters);
            mCheckedFilters.add(filterItem);
        }
        else {
            // For example, with (5,-1) checked, adding (5,2) drops the whole-type entry and adds
            // (5,2); if (5,2) is already present, contain prevents a second copy.
            FilterItem needRemoveFilter = null;
            boolean contain = false;

            for(FilterItem checkedFilter : mCheckedFilters) {
                if (checkedFilter.getType() == filterItem.getType()) {
                    if (checkedFilter.getSubtype() == -1) {
                        needRemoveFilter = checkedFilter;
                    }

                    if (checkedFilter.getSubtype() == filterItem.getSubtype()) {
                        contain = true;
                    }
                }

            }
            mCheckedFilters.remove(needRemoveFilter);
            if (!contain) {
                mCheckedFilters.add(filterItem);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(getActivity());
                break;

            case R.id.done:
               // Animations are cleared before reading each row, and any row still shown but
               // unchecked has its filter dropped before saving.
               for(int i = 0; i < mContainer.getChildCount(); i++) {
                   CheckedTextView child = (CheckedTextView) mContainer.getChildAt(i);
                   child.clearAnimation();

                   if (!child.isChecked()) {
                       FilterItemHolder holder = (FilterItemHolder) mContainer.getChildAt(i).getTag();
                       mCheckedFilters.remove(holder.filterItem);
                   }
               }

                mConfiguration.saveFilters(mCheckedFilters);
                // RESULT_OK tells the calling activity that the saved filters were written.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

            case R.id.clear:
                // Rows and list are emptied together; nothing is saved until done is tapped.
                mContainer.removeAllViews();
                mCheckedFilters.clear();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Carries a row's FilterItem as the view tag.
     */
    private class FilterItemHolder {
        FilterItem filterItem;
    }

    /**
     * When its animation ends, it removes its view from mContainer and the view's filter from
     * mCheckedFilters, unless it was marked interrupted.
     */
    private class FilterAnimationListener implements Animation.AnimationListener {

        private View mView;
        private boolean mInterrupted;

        private FilterAnimationListener(View view) {
            mView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The flag is reset at each start, so an earlier interruption does not block removal
            // on a later run.
            mInterrupted = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!mInterrupted) {
                mContainer.removeView(mView);

                FilterItemHolder holder = (FilterItemHolder) mView.getTag();
                mCheckedFilters.remove(holder.filterItem);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        public void setInterrupted(boolean interrupted) {
            mInterrupted = interrupted;
        }
    }
}
