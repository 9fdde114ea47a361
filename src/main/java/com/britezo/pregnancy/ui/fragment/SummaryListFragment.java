/*
 * Shows TrackData items in a list under a colored title bar, with an optional multi-select action
 * mode and click forwarding for items and the title. newInstance stores background and divider
 * color resource ids in the arguments, onCreate resolves them to colors and onCreateView applies
 * them. The title text is a plain field that onCreateView reads once, so it must be set before the
 * view is created. Multi-select is switched on only if a multiSelectListener exists at that point;
 * its action item gathers the checked items, passes them to the listener and ends the mode.
 * SummaryListAdapter renders each item's text representation through a format string.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.fragment.BaseListFragment;
import com.britezo.ovia.ui.view.TextView;
import com.dordevan.doctorappointment.data.model.TrackData;

import java.util.ArrayList;
import java.util.List;

public class SummaryListFragment extends BaseListFragment {

    /**
     * title, titleDrawableRes and both colors are applied once in onCreateView, so later changes
     * to them leave the view unchanged.
     */
    private String title;
    private int iconRes;
    /**
     * A color resource id, resolved only when the action mode is created; iconRes 0 means the
     * action item keeps its menu icon.
     */
    private int iconColor;
    private int titleDrawableRes;
    private View.OnClickListener titleClickListener;
    /**
     * Holds a resolved color value, not a resource id; without arguments it stays 0, a fully
     * transparent color.
     */
    private int backgroundColor;
    private int dividerColor;
    private TextView titleView;
    private ListView listView;

    public static SummaryListFragment newInstance(int bgColor, int dividerColor) {
        SummaryListFragment fragment = new SummaryListFragment();
        Bundle bundle = new Bundle();
        // Resource ids are stored, not colors; onCreate resolves them against the resources.
        bundle.putInt("list_bg_color", bgColor);
        bundle.putInt("divider_color", dividerColor);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to the white and black system color resources; with no
            // arguments bundle, neither color is set.
            backgroundColor = getResources().getColor(
                    bundle.getInt("list_bg_color", android.R.color.white));
            this.dividerColor = getResources().getColor(
                    bundle.getInt("divider_color", android.R.color.black));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2130903330,
                container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setBackgroundColor(backgroundColor);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(getResources().getDimensionPixelSize(2131362050));
        // Checked once here, so a listener set after the view exists never enables multi-select.
        if (multiSelectListener != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                      boolean checked) {
                    // The action mode title is the number of checked rows, e.g. three checked rows
                    // show "3".
                    mode.setTitle(Integer.toString(listView.getCheckedItemCount()));
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(2131820559, menu);
                    if (iconRes != 0) {
                        // mutate gives this drawable its own state, so the SRC_IN tint keeps the
                        // icon's shape in iconColor without recoloring other uses of the same
                        // resource.
                        Drawable icon = getResources().getDrawable(iconRes).mutate();
                        icon.setColorFilter(
                                getResources().getColor(SummaryListFragment.this.iconColor),
                                PorterDuff.Mode.SRC_IN);
                        MenuItem item = menu.findItem(2131755858);
                        item.setIcon(icon);
                    }
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case 2131755858: {
                            List<TrackData> data = new ArrayList<TrackData>();
                            final SparseBooleanArray checkedItemPositions = listView
                                    .getCheckedItemPositions();
                            // The array can keep entries for rows that were unchecked again, so
                            // each value is tested; e.g. {1: true, 3: false, 4: true} collects the
                            // items at positions 1 and 4.
                            for (int index = 0; index < checkedItemPositions.size(); index++) {
                                final int position = checkedItemPositions.keyAt(index);
                                if (checkedItemPositions.get(position)) {
                                    data.add((TrackData) listView.getItemAtPosition(position));
                                }
                            }
                            multiSelectListener.onItemsSelected(data);
                            // Ending the mode also drops the list's checked state.
                            mode.finish();
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        titleView = (TextView) view.findViewById(R.id.title);
        titleView.setBackgroundColor(dividerColor);
        // Places titleDrawableRes at the right of the title; 0 means no drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleDrawableRes, 0);
        titleView.setText(title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a titleClickListener assigned after view
                // creation still works.
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }
            }
        });

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The base handling runs first; forwarding happens only when a listener is present.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(l, v, position, id);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public SummaryListAdapter getSummaryAdapter() {
        // A list adapter of any other type makes this cast throw.
        return (SummaryListAdapter) super.getListAdapter();
    }

    public static class SummaryListAdapter extends ArrayAdapter<TrackData> {

        private String format;
        private int textColor;
        private LayoutInflater inflater;

        public SummaryListAdapter(Context context) {
            // Defaults to the white color resource and "%s", which shows the text representation
            // as is.
            this(context, android.R.color.white, "%s");
        }

        public SummaryListAdapter(Context context, String format) {
            this(context, android.R.color.white, format);
        }

        public SummaryListAdapter(Context context, int textColor, String format) {
            super(context, 0, new ArrayList<TrackData>());
            this.format = format;
            // textColor arrives as a resource id and is resolved once here.
            this.textColor = context.getResources().getColor(textColor);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) inflater
                    .inflate(2130903323, parent, false);
            TrackData item = getItem(position);
            // format receives the item's text representation, e.g. "%s kg" with "60" shows "60
            // kg".
            view.setText(String.format(format, item.getTextRepresentation()));
            view.setTextColor(textColor);
            return view;
        }
    }

    public void setMultiSelectListener(OnMultipleItemSelectedListener multiSelectListener) {
        this.multiSelectListener = multiSelectListener;
    }

    private OnMultipleItemSelectedListener multiSelectListener;

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * The fragment keeps the listener as a raw type and always passes a List<TrackData>.
     */
    public interface OnMultipleItemSelectedListener<T extends TrackData> {
        public void onItemsSelected(List<T> trackDatas);
    }

    /**
     * iconColor is a color resource id, not a color value; both are read when the action mode is
     * created.
     */
    public void setActionIcon(int iconRes, int iconColor) {
        this.iconRes = iconRes;
        this.iconColor = iconColor;
    }
}
