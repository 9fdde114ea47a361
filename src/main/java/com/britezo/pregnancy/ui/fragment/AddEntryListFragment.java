/*
 * Lets the user choose which kind of note or milestone to add, then hands that choice to
 * AddEntryFragment. The entry type, date and image URI from the arguments are kept and passed on
 * unchanged, and the chosen item's id becomes the editor's tag id. Type 501 lists every note, type
 * 502 lists every milestone except the one stored under key 3, and any other type leaves the list
 * empty.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britezo.ovia.ui.fragment.BaseListFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.AddEntryData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddEntryListFragment extends BaseListFragment {

    private static final String ENTRY_TYPE = "entry_type";

    private static final String ENTRY_DATE = "entry_date";

    private static final String ENTRY_IMAGE_URI = "entry_image_uri";

    private int entryType;

    private Calendar entryDate;

    private Uri imageUri;

    /**
     * date and uri may be null; AddEntryFragment then uses the current time and skips cropping.
     */
    public static AddEntryListFragment newInstance(int entryType, Calendar date, Uri uri) {
        AddEntryListFragment fragment = new AddEntryListFragment();
        Bundle args = new Bundle();
        args.putInt(ENTRY_TYPE, entryType);
        args.putSerializable(ENTRY_DATE, date);
        args.putParcelable(ENTRY_IMAGE_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entryType = getArguments().getInt(ENTRY_TYPE);
        entryDate = (Calendar) getArguments().getSerializable(ENTRY_DATE);
        imageUri = getArguments().getParcelable(ENTRY_IMAGE_URI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(2130903078, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title uses the same 501 test as the list, so any type other than 501 gets the second
        // title.
        getActivity().setTitle(entryType == 501
                                       ? 2131230931 : 2131230929);
        List<AddEntryData> list = new ArrayList<>();
        if (entryType == 501) {
            list.addAll(AddEntryData.getNotesMap().values());
        } else if (entryType == 502) {
            List<AddEntryData> filtered =
                    new ArrayList<>(AddEntryData.getMilestonesMap().values());
            // remove drops the milestone found under key 3 by equality. If that key is absent, get
            // returns null and nothing is removed.
            filtered.remove(AddEntryData.getMilestonesMap()
                                    .get(3));
            list.addAll(filtered);
        }

        setListAdapter(new AddEntryAdapter(getActivity(), list));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        AddEntryData data = (AddEntryData) l.getAdapter().getItem(position);
        // Replacing the container and adding the transaction to the back stack lets Up or back in
        // AddEntryFragment return to this list.
        AddEntryFragment fragment = AddEntryFragment.newInstanceWithDate(entryType, data.getId(),
                                                                 entryDate, imageUri);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    private class AddEntryAdapter extends ArrayAdapter<AddEntryData> {

        /**
         * The row text comes from each item's toString() through ArrayAdapter.
         */
        public AddEntryAdapter(Context context, List<AddEntryData> list) {
            super(context, 2130903079, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast requires the row layout's root to be a TextView. The item's icon is placed
            // to the left of the text.
            TextView view = (TextView) super.getView(position, convertView, parent);
            AddEntryData data = getItem(position);
            view.setCompoundDrawablesWithIntrinsicBounds(data.getIcon(), 0, 0, 0);
            return view;
        }
    }

}
