/*
 * Lists question categories as expandable groups, each holding its questions, and passes a tapped
 * question to the host activity. onAttach casts the activity to the click listener, so the host
 * must implement it. On every resume an AsyncTask shows a progress dialog and loads the categories
 * from a repository the host MyqActivity creates. Back on the main thread, it builds a new
 * adapter, hands it to the list and dismisses the progress dialog. Tapping a group title opens or
 * closes that group. Tapping a question sends its position within its group and its category id in
 * a Bundle.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.pregnancy.model.MyQuestion;
import com.britezo.pregnancy.model.MyqCategory;
import com.britezo.ovia.ui.activity.MyqActivity;

import java.util.List;

public class MyqCategoryListFragment extends BaseFragment {

    private MyqListAllFragment.OnMyqListItemClickListener itemClickListener;
    /**
     * Created once in onCreate, then shown and dismissed on each load started in onResume.
     */
    private ProgressFragment progressFragment;
    /**
     * Set in onCreateView; setCategories uses it, so categories can only be shown once the view
     * exists.
     */
    ExpandableListView listView;
    MyqCategoryAdapter adapter;

    public static MyqCategoryListFragment newInstance() {
        return new MyqCategoryListFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement the listener interface
        // declared in MyqListAllFragment.
        this.itemClickListener = (MyqListAllFragment.OnMyqListItemClickListener) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressFragment = ProgressFragment.newInstance();
    }

    /**
     * Adapter over a list of categories: groups are the categories and children are each
     * category's questions, looked up by position on every call.
     */
    private static class MyqCategoryAdapter extends BaseExpandableListAdapter {

        private List<MyqCategory> categories;
        private LayoutInflater inflater;

        public MyqCategoryAdapter(final Context context,
                final List<MyqCategory> categories) {
            super();
            this.categories = categories;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return categories.size();
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            // A category's children are its getMyQuestions list, read again on every call.
            return categories.get(groupPosition).getMyQuestions().size();
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return getCategory(groupPosition);
        }

        public MyqCategory getCategory(final int groupPosition) {
            return categories.get(groupPosition);
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            return getQuestion(groupPosition, childPosition);
        }

        public MyQuestion getQuestion(final int groupPosition,
                final int childPosition) {
            return (MyQuestion) categories.get(groupPosition).getMyQuestions()
                    .get(childPosition);
        }

        @Override
        public long getGroupId(final int groupPosition) {
            // Group ids are plain positions, while child ids come from the question id;
            // hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return getQuestion(groupPosition, childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition,
                final boolean isExpanded, View convertView,
                final ViewGroup parent) {
            final MyqCategory myqCategory = getCategory(groupPosition);
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.myq_category_group_item, parent, false);
            }
            final TextView textView = (TextView) convertView
                    .findViewById(R.id.title);
            textView.setText(myqCategory.getName());
            // The title view handles the click itself and toggles the group through toggleGroup;
            // the listener is replaced on each bind, so a recycled view captures the current
            // groupPosition.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // parent is the view group passed to getGroupView; toggleGroup does nothing
                    // unless it is an ExpandableListView.
                    toggleGroup(parent, groupPosition);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition,
                final int childPosition, final boolean isLastChild,
                View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myq_list_item, parent,
                        false);
            }
            // The row layout's root is itself the TextView, so the inflated or recycled view is
            // cast directly.
            TextView tv = (TextView) convertView;
            tv.setText(getQuestion(groupPosition, childPosition).getText());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition,
                final int childPosition) {
            return true;
        }

        /**
         * Flips the group's state: if group 2 is expanded it collapses, otherwise it expands.
         */
        public void toggleGroup(final View parent, final int groupPosition) {
            if (parent instanceof ExpandableListView) {
                final ExpandableListView lv = (ExpandableListView) parent;
                if (lv.isGroupExpanded(groupPosition)) {
                    lv.collapseGroup(groupPosition);
                } else {
                    lv.expandGroup(groupPosition);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        this.listView = (ExpandableListView) inflater.inflate(
                R.layout.myq_list_categories_fragment, container, false);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Gets the question from the adapter that setCategories attached to this list.
                MyQuestion myQuestion = (MyQuestion) parent
                        .getExpandableListAdapter().getChild(groupPosition,
                                childPosition);
                int categoryId = myQuestion.getCategoryId();
                if (itemClickListener != null) {
                    Bundle result = new Bundle();
                    // childPosition is the index within the tapped category, so the third question
                    // arrives as 2. It is paired with that question's category id, not with the
                    // group position.
                    result.putInt("entry_position",
                            childPosition);
                    result.putInt("group_id",
                            categoryId);
                    itemClickListener.onItemClick(result);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        // removes default little icon to the left of categories
        listView.setGroupIndicator(null);
        return this.listView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Captured here on the main thread; the background step uses it to reach the host's
        // repository.
        final Activity activity = getActivity();
        final AsyncTask<Object, Object, List<MyqCategory>> task = new AsyncTask<Object, Object, List<MyqCategory>>() {
            @Override
            protected void onPreExecute() {
                progressFragment.show(getActivity().getFragmentManager(), "progress_fragment");
            }

            @Override
            protected List<MyqCategory> doInBackground(final Object[] params) {
                // The array is the Void[] handed to execute, so the cast holds; this runs on a
                // worker thread.
                return loadCategories((Void[]) params);
            }

            @Override
            protected void onPostExecute(final List<MyqCategory> result) {
                showCategories(result);
            }

            protected List<MyqCategory> loadCategories(final Void... params) {
                // Builds a new repository from the host on each load; the host must be a
                // MyqActivity.
                return ((MyqActivity) activity).createRepository().getCategories();
            }

            protected void showCategories(final List<MyqCategory> categories) {
                // If the fragment has no activity by the time loading ends, the list and the
                // progress dialog are left untouched.
                if (getActivity() == null) {
                    return;
                }
                MyqCategoryListFragment.this.setCategories(categories);
                progressFragment.dismiss();
            }
        };
        // Runs on every resume, so coming back to the screen reloads the categories.
        task.execute(new Void[0]);

    }

    public void setCategories(final List<MyqCategory> categories) {
        // Each load creates a new adapter and sets it on the list, so the list shows the new
        // categories.
        adapter = new MyqCategoryAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
    }
}
