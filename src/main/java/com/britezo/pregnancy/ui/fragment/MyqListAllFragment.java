/*
 * Shows every question in one flat list and opens the question screen at the tapped position. When
 * the view is created, a background task loads all questions from the application's data
 * repository and passes them to setData. The first setData call installs the adapter, and later
 * calls swap the adapter's list. Rows use the app's own TextView with a typeface loaded from
 * assets.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.MyQuestion;
import com.britezo.pregnancy.ui.activity.MyqTotalActivity;
import com.britezo.pregnancy.ui.view.TextView;

import java.util.List;

public class MyqListAllFragment extends BaseListFragment {

    public static final String TAG = "myq_list_all_fragment";
    private MyqAdapter mAdapter;
    private ProgressFragment mProgressFragment;

    public static MyqListAllFragment newInstance() {
        MyqListAllFragment instance = new MyqListAllFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressFragment = ProgressFragment.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the list view, and this method only adds the background.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundResource(R.color.grey_94);
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), MyqTotalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only entry_position is sent, with no group id, and it counts across the whole list. For
        // example, the fifth row sends 4.
        intent.putExtras(getMyqArguments(position));
        startActivity(intent);
    }

    private Bundle getMyqArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("entry_position", position);

        return bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Questions are loaded once each time the view is created, not on every resume.
        new AsyncTask<Void, Void, List<MyQuestion>>() {
            @Override
            protected List<MyQuestion> doInBackground(Void... params) {
                return PregnancyApplication.getInstance().getDataRepository().getAllMyQuestions();
            }

            @Override
            protected void onPostExecute(List<MyQuestion> data) {
                // A detached fragment has no activity, and the adapter constructor and getView
                // both need it.
                if (getActivity() == null) {
                    return;
                }
                setData(data);
            }
        }.execute();
    }

    public void setData(List<MyQuestion> data) {
        // The adapter is kept after the first call, so later loads only replace its data and
        // refresh.
        if (mAdapter == null) {
            mAdapter = new MyqAdapter(data);
            setListAdapter(mAdapter);
        } else {
            mAdapter.setItems(data);
        }
    }

    /**
     * An inner (non-static) class, so it can call the fragment's getActivity and getResources.
     */
    private class MyqAdapter extends BaseAdapter {

        private List<MyQuestion> questionList;
        private LayoutInflater inflater;
        Typeface myTypeface;

        public MyqAdapter(List<MyQuestion> data) {
            questionList = data;
            // The font file is loaded from assets once per adapter and shared by all rows.
            myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "britezo_default.otf");

        }

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public MyQuestion getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the question ids, not positions.
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The inflater is created on the first getView, from the parent's context.
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.getContext());
            }
            // A recycled view is reused. Either way, the layout's root must be the app's TextView
            // type for the cast to work.
            TextView result = (TextView) (view != null ? view : inflater.inflate(
                    R.layout.simple_list_item_activated_1, viewGroup, false));
            MyQuestion item = getItem(position);
            result.setTextColor(getResources().getColor(R.color.grey_32));
            result.setText(item.getText());
            result.setTypeface(myTypeface);
            return result;
        }

        public void setItems(List<MyQuestion> data) {
            questionList = data;
            notifyDataSetChanged();
        }
    }
}
