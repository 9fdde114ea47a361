/*
 * Fills the lookup list with symptoms through a loader. The same loader id, 2000, is used to
 * start, retry and destroy it, so all three must change together. Each finished load builds a new
 * SymptomsAdapter, and a loader reset empties the current one.
 */
package com.britezo.pregnancy.ui.fragment;

import androidx.loader.app.LoaderManager;
import android.content.Context;
import androidx.loader.content.Loader;
import android.os.Bundle;
import android.view.View;

import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.pregnancy.model.Symptom;
import com.britezo.pregnancy.services.caching.SymptomLookupLoader;

import java.util.List;

/**
 * The older symptom picker's search page: the symptom lookup loaded by loader id 2000 into a
 * SymptomsAdapter. Taps are handled by the screen that holds it.
 */
public class SymptomsLookupFragment extends LookupListFragment implements LoaderManager.LoaderCallbacks<List<Symptom>> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when there is no content yet; retry from the empty view runs the same loader.
        if (getAdapter() == null || getAdapter().isEmpty()) {
            getStateToggle().setState(ProgressShowToggle.State.PROGRESS);
            // initLoader reuses a loader that already exists under this id, and forceLoad makes it
            // load again even if it holds earlier results.
            getLoaderManager().initLoader(2000, null, this).forceLoad();
        }
        // This listener is set each time the view is created, even when content is already shown.
        getStateToggle().setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener() {
            @Override
            public void onRequestContent() {
                getLoaderManager().initLoader(2000, null, SymptomsLookupFragment.this).forceLoad();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is removed only when the fragment itself is destroyed, not when its view is,
        // so a recreated view reaches it again through initLoader.
        getLoaderManager().destroyLoader(2000);
    }

    @Override
    public Loader<List<Symptom>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, because this fragment only ever uses one loader.
        return new SymptomLookupLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Symptom>> loader, List<Symptom> symptoms) {
        // The whole adapter is replaced rather than added to, so after a retry the list holds only
        // the latest results.
        setAdapter(new SymptomsAdapter(getActivity(), symptoms));
    }

    @Override
    public void onLoaderReset(Loader<List<Symptom>> loader) {
        getAdapter().clear();
    }

    public static class SymptomsAdapter extends LookupListAdapter<Symptom> {

        public SymptomsAdapter(Context context, List<Symptom> objects) {
            super(context, objects);
        }

        @Override
        protected void bindView(LookupHolder holder, Symptom item, int position) {
            // A row shows only the symptom's text; its holder gets no other binding.
            holder.text.setText(item.getText());
        }
    }
}
