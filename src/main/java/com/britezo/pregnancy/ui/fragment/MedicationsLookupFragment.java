/*
 * Medication lookup screen built on LookupListFragment, loaded through MedicationLookupLoader
 * under loader id 1000. onViewCreated starts a load when no data is present and registers a retry
 * from the empty view. onLoadFinished wraps the result in MedicationsAdapter through setAdapter.
 * Tapping a row or its icon opens MedicationInfoActivity with the medication passed as a
 * Parcelable extra, and rows are coloured by the medication's category letter.
 */
package com.britezo.pregnancy.ui.fragment;

import androidx.loader.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import androidx.loader.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.services.caching.MedicationLookupLoader;
import com.britezo.pregnancy.ui.activity.MedicationInfoActivity;

import java.util.List;

public class MedicationsLookupFragment extends LookupListFragment implements LoaderManager.LoaderCallbacks {


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Unchecked cast: the loader from onCreateLoader produces a List<Medication>.
        showMedications(loader, (List<Medication>) data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.medications);

        // An adapter that is still populated after the view is recreated is reused without
        // reloading.
        if (getAdapter() == null || getAdapter().isEmpty()) {
            getStateToggle().setState(ProgressShowToggle.State.PROGRESS);
            // initLoader returns the existing loader for id 1000 if there is one, and forceLoad
            // makes it fetch again either way.
            getLoaderManager().initLoader(1000, null, this).forceLoad();
        }
        getStateToggle().setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener() {
            @Override
            public void onRequestContent() {
                // Retry from the empty view runs the same load path as the first load.
                getLoaderManager().initLoader(1000, null, MedicationsLookupFragment.this).forceLoad();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivityDelegate().getAnalytics().logScreen("medication_lookup");
    }

    @Override
    protected void onItemSelected(ListView l, View v, int position, long id) {
        // Reads the item from the list's own adapter at the clicked position.
        Medication medication = (Medication) l.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MedicationInfoActivity.class);
        // Medication must implement Parcelable, or this cast throws.
        intent.putExtra("extra_medication", (android.os.Parcelable) medication);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Stops the running load when the view goes away, while the loader itself is kept until
        // onDestroy.
        getLoaderManager().getLoader(1000).stopLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(1000);
    }

    @Override
    public Loader<List<Medication>> onCreateLoader(int id, Bundle args) {
        return new MedicationLookupLoader(getActivity());
    }

    public void showMedications(Loader<List<Medication>> loader, List<Medication> medications) {
        setAdapter(new MedicationsAdapter(getActivity(), medications));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Clears the adapter when the loader's data is reset.
        getAdapter().clear();
    }

    /**
     * Shows each medication's text and colours the row and info icon by its category.
     */
    public static class MedicationsAdapter extends LookupListAdapter<Medication> {

        public MedicationsAdapter(Context context, List<Medication> objects) {
            super(context, objects);
        }

        @Override
        protected void bindView(LookupHolder holder, final Medication item, int position) {
            holder.text.setText(item.getText());
            // The click listener is set again on every bind, so a recycled row always opens the
            // medication it currently shows.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MedicationInfoActivity.class);
                    intent.putExtra("extra_medication", (android.os.Parcelable) item);
                    getContext().startActivity(intent);
                }
            });
            String label = item.getCategory();
            // Categories are compared case-insensitively: A or B uses the neutral style, C orange,
            // D or X pink with the red icon, and anything else falls back to the neutral style.
            if (label.equalsIgnoreCase("A") || label.equalsIgnoreCase("B")) {
                holder.text.setTextColor(getContext().getResources().getColor(R.color.antracitLight));
                holder.icon.setImageResource(R.drawable.ic_info);
            } else if (label.equalsIgnoreCase("C")) {
                holder.text.setTextColor(getContext().getResources().getColor(R.color.orange));
                holder.icon.setImageResource(R.drawable.ic_info_pregnancy_orange);
            } else if (label.equalsIgnoreCase("D") || label.equalsIgnoreCase("X")) {
                holder.text.setTextColor(getContext().getResources().getColor(R.color.pink));
                holder.icon.setImageResource(R.drawable.ic_info_pregnancy_red);
            } else {
                holder.text.setTextColor(getContext().getResources().getColor(R.color.antracitLight));
                holder.icon.setImageResource(R.drawable.ic_info);
            }
        }

        @Override
        protected int getHeaderBackgroundColor() {
            // Gives this list red section headers instead of the base colour.
            return R.color.redPrimary;
        }
    }
}
