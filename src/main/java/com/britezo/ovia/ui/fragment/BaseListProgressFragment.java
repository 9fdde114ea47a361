/*
 * Gives subclasses a list screen whose visible part is switched between progress, list and error
 * views by one toggle. The view starts in PROGRESS. Subclasses set an adapter and call
 * updateContentState, which shows the list or the error view depending on whether the adapter has
 * items. Row clicks and retry requests from the error view reach overridable hooks that do nothing
 * by default.
 */
package com.britezo.ovia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.error.ErrorUtils;

public class BaseListProgressFragment extends BaseFragment implements
        EmptyContentHolderView.OnRequestContentListener {
    private ListView listView;
    private ProgressShowToggle progressToggle;

    private EmptyContentHolderView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (ListView) content.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Forwards the click to onRowClick, with the fragment's list view in place of the
                // AdapterView parent.
                BaseListProgressFragment.this.onRowClick(listView, view, position, id);
            }
        });
        errorView = (EmptyContentHolderView) content.findViewById(R.id.error);
        progressToggle = new ProgressShowToggle(getActivity(), content.findViewById(R.id.progress),
                listView, ProgressShowToggle.State.PROGRESS);
        // Gives the toggle the error view to show when it is set to ERROR.
        progressToggle.setErrorView(errorView);
        errorView.setOnRequestContentListener(this);
        return content;
    }

    protected void showError(String error) {
        // Only sets the error content; the toggle state is not changed here.
        errorView.setError(ErrorUtils.createError(errorView.getContext(), null, error));
    }

    protected void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    protected void showProgress() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
    }

    protected void updateContentState() {
        ListAdapter adapter = listView.getAdapter();
        // A null adapter and an empty one both count as no data, so they show the error view; any
        // item shows the list. Call this after setAdapter or after the data changes.
        progressToggle.setState(adapter == null || adapter.isEmpty()
                ? ProgressShowToggle.State.ERROR
                : ProgressShowToggle.State.CONTENT);
    }

    /**
     * Empty by default; subclasses override it to handle row clicks.
     */
    public void onRowClick(ListView l, View v, int position, long id) {
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    @Override
    public void onRequestContent() {
    }
}
