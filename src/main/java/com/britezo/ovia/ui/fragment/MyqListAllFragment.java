/*
 * Shows all of the user's questions in a flat list and reports the tapped row's position to the
 * host activity. Once the view is created, loadQuestions runs an AsyncTask that shows progress and
 * fetches the questions from a repository the host MyqActivity creates. Back on the main thread it
 * fills the adapter, sets an empty-state message based on connectivity and updates the content
 * state. onRequestContent repeats the same load.
 */
package com.britezo.ovia.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.britezo.ovia.R;
import com.britezo.pregnancy.model.MyQuestion;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.ui.activity.MyqActivity;
import com.britezo.ovia.ui.view.TextView;

import java.util.List;

/**
 * Displays the list of My Questions
 */
public class MyqListAllFragment extends BaseListProgressFragment {

    /**
     * The host activity, cast in onAttach, so it must implement the interface.
     */
    private OnMyqListItemClickListener itemClickListener;
    private MyqAdapter adapter;

    /**
     * Implemented by the host activity. The Bundle carries "entry_position", the tapped index; the
     * category list also adds "group_id".
     */
    public interface OnMyqListItemClickListener {
        @SuppressWarnings("javadoc")
        public void onItemClick(Bundle data);
    }

    public static MyqListAllFragment newInstance() {
        return new MyqListAllFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.itemClickListener = (OnMyqListItemClickListener) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Sets the background on the root view that the base class returns.
        v.setBackgroundResource(R.color.grey_94);

        return v;
    }

    @Override
    public void onRowClick(final ListView listView, final View view,
            final int position, final long id) {
        if (this.itemClickListener != null) {
            final Bundle result = new Bundle();
            // The position is the row index in the adapter's current list, so the first question
            // gives 0.
            result.putInt("entry_position",
                    position);
            itemClickListener.onItemClick(result);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading once the view is created, so each new view loads again.
        loadQuestions();
    }

    private void loadQuestions() {
        // Taken now and used later by the background step; the host must be a MyqActivity.
        final MyqActivity host = (MyqActivity) getActivity();
        final AsyncTask<Object, Object, List<MyQuestion>> task = new AsyncTask<Object, Object, List<MyQuestion>>() {

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected List<MyQuestion> doInBackground(final Object[] params) {
                return fetchQuestions((Void[]) params);
            }

            @Override
            protected void onPostExecute(final List<MyQuestion> result) {
                showQuestions(result);
            }

            protected List<MyQuestion> fetchQuestions(final Void... params) {
                return host.createRepository().getAllMyQuestions();
            }

            protected void showQuestions(final List<MyQuestion> questions) {
                // Ignores the result if the fragment is no longer added, because getString and
                // getActivity below need an attached fragment.
                if (isAdded()) {
                    setQuestions(questions);
                    // Chooses the empty-list message: no_questions when online, no_connection when
                    // offline. updateContentState runs after both the adapter and the message are
                    // set.
                    showError(NetworkUtils.isOnline(getActivity()) ? getString(R.string.no_questions)
                            : getString(R.string.no_connection));
                    updateContentState();
                }
            }
        };
        task.execute(new Void[0]);
    }

    public void setQuestions(final List<MyQuestion> questions) {
        // One adapter is kept across loads: the first load creates it, and later loads swap its
        // list and notify the view.
        if (adapter == null) {
            adapter = new MyqAdapter(questions);
        } else {
            adapter.setQuestions(questions);
        }
        // The adapter is attached only once, so a reload updates the existing adapter instead of
        // setting a new one.
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    @Override
    public void onRequestContent() {
        loadQuestions();
    }

    private class MyqAdapter extends BaseAdapter {

        private List<MyQuestion> questions;
        private LayoutInflater inflater;

        public MyqAdapter(final List<MyQuestion> questions) {
            super();
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(final int position) {
            return getQuestion(position);
        }

        public MyQuestion getQuestion(final int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return getQuestion(position).getId();
        }

        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            // The inflater is created lazily from the parent's context on the first row, because
            // the constructor receives no context.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) inflater.inflate(R.layout.myq_list_item,
                        parent, false);
            }
            final MyQuestion myQuestion = getQuestion(position);
            // The text color is set on every bind, including recycled rows.
            tv.setTextColor(getResources().getColor(R.color.grey_32));
            tv.setText(myQuestion.getText());
            return tv;
        }

        public void setQuestions(final List<MyQuestion> questions) {
            this.questions = questions;
            // Tells the list to redraw with the new questions.
            notifyDataSetChanged();
        }
    }
}
