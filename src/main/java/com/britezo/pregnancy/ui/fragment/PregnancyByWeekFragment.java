/*
 * Shows the week-by-week pregnancy articles from the pregnancy REST service as a list, highlights
 * the user's current week and opens a paged web view when a row is tapped. onCreateView wires the
 * list and a FullStateToggle, which moves between progress, content, message and error states.
 * onViewCreated builds the adapter and starts a load only when no articles are held yet, so a
 * recreated view reuses the articles already loaded. onStart reads the current week from
 * configuration, and both onResume and the success callback use it to scroll to that week's row. A
 * content request coming back through the toggle's listener runs the load again.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.model.ArticleResponseData;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.ui.activity.WebViewPagerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PregnancyByWeekFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, EmptyContentHolderView.OnRequestContentListener {

    /**
     * One-based week number, so its row index is currentWeek - 1 (week 12 is row 11); refreshed in
     * every onStart.
     */
    private int currentWeek;

    private PregnancyByWeekAdapter adapter;
    private ListView listView;
    private FullStateToggle stateToggle;

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(2130903180, container, false);
        listView = (ListView) view.findViewById(2131755245);
        listView.setOnItemClickListener(this);
        // The toggle gets the root view and the same id as the list, and this fragment receives
        // its content requests through onRequestContent.
        stateToggle = new FullStateToggle(getActivity(), view, 2131755245);
        stateToggle.setOnRequestContentListener(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(2131231426));

        // The fragment instance keeps its adapter across view recreation, so a non-empty adapter
        // is reused without a reload; the new ListView still needs the adapter set below in every
        // case.
        if (adapter == null || adapter.isEmpty()) {
            adapter = new PregnancyByWeekAdapter(getActivity());
            loadArticles();
        }
        listView.setAdapter(adapter);
    }

    /**
     * Switches to the progress state first; the call is registered through addPendingCall, and its
     * result arrives in responseCallback.
     */
    protected void loadArticles() {
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                .getArticlesByWeek(responseCallback));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before onResume, so the scroll there always uses the week read from the latest
        // configuration.
        currentWeek = getPregnancyDelegate().getPregnancyConfiguration().getPregnancyCurrentWeek();
        getPregnancyDelegate().getAnalytics().logScreen("PregnancyByWeekFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the scroll unless the list is showing; after a fresh load the success callback
        // scrolls on its own.
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setSelection(currentWeek - 1);
        }
    }

    /**
     * Created with the fragment, so each load reuses this one callback; it reads adapter, listView
     * and stateToggle when the reply arrives.
     */
    private OviaCallback<List<ArticleResponseData>> responseCallback
            = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(Object result) {
            final List<ArticleResponseData> data = (List<ArticleResponseData>) result;
            showArticles(data);
        }

        public void showArticles(List<ArticleResponseData> data) {
            // Only the first element's articles are added and any further elements are ignored; an
            // empty reply clears the adapter and shows the message state.
            if (!data.isEmpty()) {
                adapter.addAll(data.get(0).getData());
                // Scrolls to the current week's row, e.g. week 1 selects position 0.
                listView.setSelection(currentWeek - 1);
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
            } else {
                adapter.clear();
                stateToggle.setState(ProgressShowToggle.State.MESSAGE);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            // The message is set before the state change so the error view shows it.
            stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
            stateToggle.setState(ProgressShowToggle.State.ERROR);
        }
    };

    @Override
    public void onRequestContent() {
        loadArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies every article into the intent so the pager can move across all weeks, starting at
        // the tapped position.
        ArrayList items = new ArrayList(adapter
                .getCount());
        for (int index = 0; index < adapter.getCount(); index += 1) {
            items.add(adapter.getItem(index));
        }
        Intent intent = new Intent(getActivity(), WebViewPagerActivity.class);
        intent.putParcelableArrayListExtra("web_view_pager_data", items);
        intent.putExtra("web_view_pager_current_pos", position);
        startActivity(intent);
    }

    private class PregnancyByWeekAdapter extends ArrayAdapter<Article> {

        /**
         * Marks a text view that currently has the black typeface; recycled rows keep their tag,
         * so the font is changed only when a row moves into or out of the current week.
         */
        Object placeholderTag = new Object();

        public PregnancyByWeekAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Article item = getItem(position);
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(2130903295, parent,
                        false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(item.getText());
            // Rows are one per week in order, so position 11 matches currentWeek 12.
            if (currentWeek == (position + 1)) {
                if (textView.getTag() == null) {
                    textView.setTypeface(Font.BLACK.getTypeface(getContext()));
                    textView.setTag(placeholderTag);
                }
            } else if (textView.getTag() != null) {
                textView.setTypeface(Font.PRIMARY.getTypeface(getContext()));
                textView.setTag(null);
            }
            textView = (TextView) convertView.findViewById(com.britezo.ovia.R.id.value);
            textView.setText(item.getValue());
            //ImageView
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            final String url = item.getImage();
            // A row with no URL cancels any Picasso load still pending for this recycled
            // ImageView, so an earlier row's image can't land in it later, and then clears the
            // image.
            if (!TextUtils.isEmpty(url)) {
                Picasso.get()
                        .load(url)
                        .into(image);
            } else {
                Picasso.get().cancelRequest(image);
                image.setImageDrawable(null);
            }
            return convertView;
        }
    }
}
