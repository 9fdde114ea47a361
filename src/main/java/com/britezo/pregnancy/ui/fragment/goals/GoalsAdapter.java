/*
 * Flattens a goals response into one list in which each header row (CategoryItem) is followed by
 * its value rows (ValueItem), and binds each row to CategoryVH or ValueVH by its class. setData
 * rebuilds the list in a fixed order of four category codes, with labels from getGoalLabel. A
 * header's reset click comes here first: the adapter stores the category in selectedType, so that
 * header renders as resetting on rebind, and then forwards the event. setEditable, resetSelection
 * and setData clear that selection. getValueItems returns the value rows that ValueVH edits in
 * place.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.domain.model.Data;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.model.GoalsResponseData;

import java.util.ArrayList;
import java.util.List;

class GoalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnResetListener {

    /**
     * View type codes. getItemViewType returns TYPE_CATEGORY only for a CategoryItem and TYPE_GOAL
     * for everything else.
     */
    private static final int TYPE_CATEGORY = 0x1;
    private static final int TYPE_GOAL = 0x2;

    private Context context;
    private Configuration configuration;
    /**
     * Mixed list of CategoryItem and ValueItem objects in display order.
     */
    private ArrayList<Object> items;
    private boolean editable;
    // tracks currently selected(resetting) category
    private int selectedType = -1;
    // receives category reset events
    private OnResetListener resetListener;

    public GoalsAdapter(Context context, Configuration configuration,
            OnResetListener resetListener) {
        this.context = context;
        this.configuration = configuration;
        this.resetListener = resetListener;
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_CATEGORY: {
                View view = inflater.inflate(2130903308, parent, false);
                return new CategoryVH(view, this);
            }
            case TYPE_GOAL: {
                View view = inflater.inflate(2130903309, parent, false);
                return new ValueVH(view, configuration);
            }
            default:
                // getItemViewType returns only the two codes above, so this branch is never
                // reached.
                throw new RuntimeException("Unknown view type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a CategoryItem is treated as a goal and cast to ValueItem when
        // bound.
        return items.get(position) instanceof CategoryItem ? TYPE_CATEGORY : TYPE_GOAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryVH) {
            CategoryItem item = (CategoryItem) items.get(position);
            CategoryVH vh = ((CategoryVH) holder);
            // The third argument is true only for the header whose category equals selectedType.
            // -1 matches no category code used here.
            vh.bind(item, editable, selectedType == item.getType());
        } else if (holder instanceof ValueVH) {
            ValueItem item = (ValueItem) items.get(position);
            ValueVH vh = (ValueVH) holder;
            vh.bind(item, editable);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(GoalsResponseData data) {
        // New data drops any pending reset, so reloaded headers show child 0 again.
        selectedType = -1;
        items.clear();
        // Sections appear in the order 105, 103, 104, 106. Each is a header followed by its values
        // in response order. An empty list still produces the header.
        addSection(105, data.getSleepGoals());
        addSection(103, data.getWeightGoals());
        addSection(104, data.getActivityGoals());
        addSection(106, data.getNutritionGoals());
        notifyDataSetChanged();
    }

    protected void addSection(int category, List<Data> goalDataList) {
        // add category item
        String label = getGoalLabel(category, -1);
        items.add(new CategoryItem(category, label));
        // add values
        for (Data data : goalDataList) {
            label = getGoalLabel(category, data.type);
            // The Data type becomes the item's subtype, and its int value becomes the item's
            // starting value.
            items.add(new ValueItem(category, data.type, label, data.getIntValue()));
        }
    }

    private String getGoalLabel(int type, int subtype) {
        // Any subtype of 0 or above counts as a value row.
        boolean hasSubtype = subtype > -1;
        // Stays 0 when the category is none of the four cases, or when a 104 or 106 subtype is not
        // listed.
        int stringRes = 0;
        switch (type) {
            case 105:
                stringRes = hasSubtype ? 2131231515
                        : 2131231514;
                break;
            case 103:
                stringRes = hasSubtype ? 2131231598
                        : 2131231597;
                break;
            case 104:
                if (hasSubtype) {
                    switch (subtype) {
                        case 1:
                            stringRes = 2131230925;
                            break;
                        case 2:
                            stringRes = 2131230924;
                            break;
                        case 3:
                            stringRes = 2131230923;
                            break;
                    }
                } else {
                    stringRes = 2131230922;
                }
                break;
            case 106:
                if (hasSubtype) {
                    switch (subtype) {
                        case 1:
                            stringRes = 2131231392;
                            break;
                        case 4:
                            stringRes = 2131231391;
                            break;
                        case 5:
                            stringRes = 2131231394;
                            break;
                        case 6:
                            stringRes = 2131231389;
                            break;
                        case 7:
                            stringRes = 2131231393;
                            break;
                        case 8:
                            stringRes = 2131231390;
                            break;
                    }
                } else {
                    stringRes = 2131231388;
                }
                break;
        }

        String label = context.getString(stringRes);
        // Category 103 value labels are format strings. The unit string from the configured weight
        // units is inserted into them.
        if (type == 103 && subtype > -1) {
            // inject unit into label format
            int units = configuration.getWeightMeasureUnits().getWeightIntegerPostfixResId();
            label = String.format(label, context.getString(units));
        }

        return label;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // reset selection
        selectedType = -1;
        // Rebinds every row so headers and value rows pick up the new editable flag and the
        // cleared selection.
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Returns a new list each call, but it shares the ValueItem objects with the adapter, so
     * seek-bar edits made through ValueVH show up here.
     */
    public List<ValueItem> getValueItems() {
        List<ValueItem> valueItems = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ValueItem) {
                valueItems.add((ValueItem) item);
            }
        }

        return valueItems;
    }

    @Override
    public void onCategoryReset(int type) {
        // The selection is recorded before forwarding, so any rebind during the delete request
        // keeps this header in its resetting state.
        selectedType = type;
        if (resetListener != null) {
            resetListener.onCategoryReset(type);
        }
    }

    /**
     * Rebinding with -1 returns every header's switcher to child 0, for example after a failed
     * delete.
     */
    public void resetSelection() {
        selectedType = -1;
        notifyItemRangeChanged(0, items.size());
    }
}
