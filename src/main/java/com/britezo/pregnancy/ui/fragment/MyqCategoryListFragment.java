/*
 * Shows question categories as an expandable list, with each category as a group and its questions
 * as children, and opens the question screen when a question is tapped. Each onResume starts a
 * background load of categories from the application's data repository, shows a progress dialog
 * until the load finishes, then builds a new adapter through setData. The adapter reads its
 * colours and padding from resources once, in its constructor, and reuses them for every row.
 * Tapping a group title opens or closes that group through the adapter's expandGroup.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.MyQuestion;
import com.britezo.pregnancy.model.MyqCategory;
import com.britezo.pregnancy.ui.activity.MyqTotalActivity;

import java.util.List;

public class MyqCategoryListFragment extends BaseFragment {

    public static final String TAG = "myq_list_category_fragment";
    MyqCategoryAdapter mAdapter;
    ExpandableListView mList;
    ProgressFragment mProgressFragment;

    public static MyqCategoryListFragment newInstance() {
        MyqCategoryListFragment instance = new MyqCategoryListFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressFragment = ProgressFragment.newInstance();
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                             android.os.Bundle savedInstanceState) {
        mList = (ExpandableListView) inflater.inflate(R.layout.myq_list_categories_fragment, container, false);
        // The question comes from the list's current adapter, and childPosition counts only within
        // its group. For example, the second question of the third category sends entry_position 1
        // with that question's category id. Returning true marks the click as handled.
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                MyQuestion item = (MyQuestion) expandableListView.getExpandableListAdapter()
                        .getChild(groupPosition, childPosition);
                int categoryId = item.getCategoryId();
                Intent intent = new Intent(getActivity(), MyqTotalActivity.class);
                // If a MyqTotalActivity is already in the task, the activities above it are
                // cleared instead of another screen being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(getMyqArguments(childPosition, categoryId));
                startActivity(intent);
                return true;
            }
        });

        // This removes the built-in group arrow. The arrow image in the group layout shows the
        // expanded state instead.
        mList.setGroupIndicator(null);
        return mList;
    }

    /**
     * The receiving activity reads the keys "entry_position" and "group_id". Callers pass a
     * category id as group_id, not the group's position.
     */
    private Bundle getMyqArguments(int position, int group_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("entry_position", position);
        bundle.putInt("group_id", group_id);

        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the question screen reloads the
        // categories and replaces the adapter. onPreExecute runs on the main thread, which shows
        // the progress dialog before the background work starts.
        new AsyncTask<Void, Void, List<MyqCategory>>() {

            @Override
            protected void onPreExecute() {
                mProgressFragment.show(getFragmentManager(), "progress_fragment");
            }

            @Override
            protected List<MyqCategory> doInBackground(Void... params) {
                return PregnancyApplication.getInstance().getDataRepository().getCategories();
            }

            @Override
            protected void onPostExecute(List<MyqCategory> categories) {
                // A detached fragment has no activity, and the adapter constructor needs one to
                // get its context and resources, so setData is skipped.
                if (getActivity() == null) {
                    return;
                }
                setData(categories);
                mProgressFragment.dismiss();
            }
        }.execute();
    }

    /**
     * A new adapter is built on each call. onCreateView must already have set mList, and the
     * fragment must be attached.
     */
    public void setData(List<MyqCategory> data) {
        mAdapter = new MyqCategoryAdapter(this, data);
        mList.setAdapter(mAdapter);
    }

    /**
     * A static nested class, so it keeps an explicit reference to the fragment rather than an
     * implicit one.
     */
    private static class MyqCategoryAdapter extends BaseExpandableListAdapter {

        private int mGroupBackgroundColor;
        private int mTextColor;
        private int mItemLeftPadding;
        private List<MyqCategory> mGroups;
        private MyqCategoryListFragment mFragment;
        private LayoutInflater mInflater;

        /**
         * The activity comes from the fragment, so the fragment must be attached when the adapter
         * is created.
         */
        public MyqCategoryAdapter(MyqCategoryListFragment fragment, List<MyqCategory> data) {
            mGroups = data;
            mFragment = fragment;
            Context context = fragment.getActivity();
            mInflater = LayoutInflater.from(context);
            Resources res = context.getResources();
            mTextColor = res.getColor(R.color.grey_32);
            mGroupBackgroundColor = res.getColor(R.color.white);
            mItemLeftPadding = res.getDimensionPixelOffset(R.dimen.expandable_item_padding);
        }

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroups.get(groupPosition).getMyQuestions().size();
        }

        @Override
        public MyqCategory getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public MyQuestion getChild(int groupPosition, int childPosition) {
            return (MyQuestion) mGroups.get(groupPosition).getMyQuestions().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are just positions, and hasStableIds returns false, so the list does not
            // treat ids as fixed across data changes. Child ids are the questions' own ids.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, final ViewGroup parent) {
            MyqCategory item = getGroup(groupPosition);
            View result = view;
            if (result == null) {
                result = mInflater.inflate(R.layout.myq_category_group_item, parent, false);
            }

            result.setBackgroundColor(mGroupBackgroundColor);
            TextView title = (TextView) result.findViewById(R.id.title);
            title.setTextColor(mTextColor);
            title.setText(item.getName());
            // The title consumes its own clicks, so toggling a group goes through expandGroup.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandGroup(parent, groupPosition);
                }
            });
            ImageView arrow = (ImageView) result.findViewById(R.id.arrow);
            // The arrow points down when the group is open and right when it is closed.
            arrow.setImageResource(isExpanded ? R.drawable.icn_arrow_down_green : R.drawable.icn_arrow_right_green);

            return result;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean lastChild, View view,
                                 ViewGroup parent) {
            // The child layout's root view must be a TextView, because recycled views are cast
            // directly.
            TextView result = (TextView) view;
            if (result == null) {
                result = (TextView) mInflater.inflate(R.layout.simple_list_item_activated_1, parent, false);
            }

            MyQuestion item = getChild(groupPosition, childPosition);
            result.setText(item.getText());
            // Only the left padding is replaced, which indents questions under their category
            // while keeping the layout's other padding.
            result.setPadding(mItemLeftPadding, result.getPaddingTop(),
                    result.getPaddingRight(), result.getPaddingBottom());
            result.setTextColor(mTextColor);

            return result;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * parent is the list passed to getGroupView. Any other view type is ignored, and a list
         * group flips between expanded and collapsed.
         */
        public void expandGroup(View parent, int groupPosition) {
            if (parent instanceof ExpandableListView) {
                ExpandableListView listView = (ExpandableListView) parent;
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
            }
        }

        /**
         * Replaces the list held by the adapter and refreshes the views.
         */
        public void setItems(List<MyqCategory> data) {
            mGroups = data;
            notifyDataSetChanged();
        }

        /**
         * addAll writes into the list object given to the constructor or to setItems, so the
         * caller's list grows too.
         */
        public void addItems(List<MyqCategory> data) {
            mGroups.addAll(data);
            notifyDataSetChanged();
        }
    }
}
