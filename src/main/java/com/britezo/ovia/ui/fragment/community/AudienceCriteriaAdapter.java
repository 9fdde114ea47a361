/*
 * Shows a selectable list of audience criteria in a RecyclerView: a header row whose checkbox is
 * ticked when nothing is selected, a group for the first category, and an optional group with one
 * sub-heading per further category. setCriteria flattens the criteria into ViewModel rows and
 * tells the shared MultiSelector which row range forms the optional group. The row holders read
 * and toggle that selector by adapter position and then refresh the whole list.
 * getSelectedCriteria maps selected positions back to criteria, so selector positions only make
 * sense against the row layout built by buildItems.
 */
package com.britezo.ovia.ui.fragment.community;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CommunityTargetCriterion;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.utils.MultiSelector;
import com.britezo.ovia.ui.view.AnimCheckBox;
import com.britezo.ovia.ui.view.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudienceCriteriaAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so the item count is 0 before setCriteria; after that, index 0 is always the
     * header row.
     */
    private List<ViewModel> criteria = Collections.emptyList();
    private final Context context;
    /**
     * Switched to single-select mode in the constructor; selection state lives here, keyed by row
     * position, not in the rows.
     */
    private MultiSelector selector = new MultiSelector();
    /**
     * One header row instance reused by every buildItems call.
     */
    private ViewModel headerModel = new ViewModel(HEADER);
    private boolean allowAnimation;
    /**
     * Row index of the first criterion in the optional group, or -1 when there is none; written by
     * buildItems and read right after by setCriteria.
     */
    private int optionalStart = -1;

    public AudienceCriteriaAdapter(Context context, boolean allowAnimation) {
        this.context = context;
        this.allowAnimation = allowAnimation;
        selector.setSingleSelectMode(true);
    }

    public List<CommunityTargetCriterion> getSelectedCriteria() {
        // The empty case returns the shared immutable empty list; positions that point at heading
        // rows carry no criterion and are skipped below.
        final List<Integer> positions = selector.getSelectedPositions();
        if (positions.isEmpty()) {
            return Collections.emptyList();
        }

        final List<CommunityTargetCriterion> crit = new ArrayList<>();
        for (int position : positions) {
            final CommunityTargetCriterion criterion = criteria.get(position).criterion;
            if (criterion != null) {
                crit.add(criterion);
            }
        }
        return crit;
    }

    public void selectCriteria(int criterionId, int[] options) {
        // Every row whose criterion id and option id both match is selected; options with no
        // matching row are ignored. The cost is options times rows.
        for (int option : options) {
            for (int i = 0; i < criteria.size(); i++) {
                final ViewModel model = criteria.get(i);
                if (model.criterion != null && model.criterion.getCriterionId() == criterionId && model.criterion.getOptionId() == option) {
                    selector.setSelected(i, true);
                }
            }
        }
    }

    public void clearSelection() {
        selector.clearSelections();
    }

    public void setCriteria(List<CommunityTargetCriterion> criteria) {
        this.criteria = buildItems(criteria);
        // Runs only when buildItems found an optional category; the range runs from the first
        // optional criterion to the last row, so it also spans later subgroup heading rows.
        if (optionalStart > 0) {
            selector.addSelectionGroup(optionalStart, this.criteria.size() - 1, 1);
        }
        notifyDataSetChanged();
    }

    private List<ViewModel> buildItems(List<CommunityTargetCriterion> criteria) {
        final List<ViewModel> items = new ArrayList<>();
        items.add(0, headerModel);

        boolean optionalGroupStarted = false;
        int optionalGroupStart = -1;
        // -1 means no category has been seen yet, so the first criterion always opens the main
        // group.
        int lastCategory = -1;
        for (CommunityTargetCriterion criterion : criteria) {
            // A heading is emitted whenever the category differs from the previous criterion's, so
            // criteria must arrive grouped by category; a category that reappears later gets a
            // second heading.
            if (lastCategory != criterion.getCategoryId()) {
                if (lastCategory == -1) {
                    // first group
                    final ViewModel group = new ViewModel(GROUP);
                    group.title = criterion.getCategoryName();
                    group.subtitle = context.getString(R.string.select_any_of_following);
                    items.add(group);
                } else {
                    if (!optionalGroupStarted) {
                        final ViewModel group = new ViewModel(GROUP);
                        group.title = context.getString(R.string.optional_extra_criteria);
                        group.subtitle = context.getString(R.string.select_up_to_one);
                        items.add(group);
                        optionalGroupStarted = true;
                        // Adding 1 skips the subgroup heading added just below. Example: header at
                        // 0, main group at 1, two criteria at 2 and 3, optional heading at 4, size
                        // 5, so the start is 6; the subgroup heading lands at 5 and the first
                        // optional criterion at 6.
                        optionalGroupStart = items.size() + 1;
                    }

                    final ViewModel subGroup = new ViewModel(SUBGROUP);
                    subGroup.title = criterion.getCategoryName();
                    items.add(subGroup);
                }
                lastCategory = criterion.getCategoryId();
            }
            // Each criterion becomes an ITEM row right after its heading.
            items.add(new ViewModel(criterion));
        }
        // checked against the list being built; setCriteria registers the group
        optionalStart = (optionalGroupStart > 0 && optionalGroupStart < items.size()) ? optionalGroupStart : -1;
        return items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BindableViewHolder<ViewModel> inflateViewHolder(ViewGroup parent, int viewType) {
        final BindableViewHolder holder;
        // viewType comes from getItemViewType, so it is the row model's type; any value other than
        // the four constants throws.
        switch (viewType) {
            case ITEM:
                // allowAnimation is set only in the constructor, so every item row in one adapter
                // uses the same layout.
                if (isAllowAnimation()) {
                    holder = new AudienceCriteriaAdapter.AnimItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_anim_checked_rv_item, parent, false), this);
                } else {
                    holder = new AudienceCriteriaAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_checked_rv_item, parent, false), this);
                }
                break;
            case GROUP:
                holder = new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_criterion_group,
                        parent, false));
                break;
            case SUBGROUP:
                holder = new SubGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_criterion_sub_group,
                        parent, false));
                break;
            case HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audience_header,
                        parent, false), this);
                break;
            default:
                throw new RuntimeException("Unknown view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public void bindViewHolder(BindableViewHolder<ViewModel> holder, int position) {
        // The holder class always matches this row, because getItemViewType returned the same
        // model's type when the holder was created.
        holder.bind(criteria.get(position));
    }

    @Override
    public int getItemCount() {
        return criteria.size();
    }

    @Override
    public int getItemViewType(int position) {
        return criteria.get(position).type;
    }

    public boolean isAllowAnimation() {
        return allowAnimation;
    }

    /**
     * Shows the title and subtitle that buildItems sets on GROUP rows.
     */
    static final class GroupViewHolder extends BindableViewHolder {
        private TextView titleView;
        private TextView subtitleView;

        public GroupViewHolder(View renderTo) {
            super(renderTo);

            titleView = (TextView) renderTo.findViewById(R.id.title);
            subtitleView = (TextView) renderTo.findViewById(R.id.subtitle);
        }

        @Override
        public void bind(Object object) {
            bindModel((ViewModel) object);
        }

        public void bindModel(ViewModel model) {
            titleView.setText(model.title);
            subtitleView.setText(model.subtitle);
        }
    }

    /**
     * One flattened row: type picks the holder, criterion is set only for ITEM rows, title for
     * GROUP and SUBGROUP rows, and subtitle only for GROUP rows.
     */
    static class ViewModel {
        int type;

        CommunityTargetCriterion criterion;

        String title;
        String subtitle;

        /**
         * Criterion rows are always ITEM rows.
         */
        public ViewModel(CommunityTargetCriterion criterion) {
            this(ITEM);
            this.criterion = criterion;
        }

        public ViewModel(int type) {
            this.type = type;
        }
    }

    static final class SubGroupViewHolder extends BindableViewHolder {
        TextView label;

        public SubGroupViewHolder(View renderTo) {
            super(renderTo);

            // The inflated root view itself is expected to be the TextView.
            label = (TextView) renderTo;
        }

        @Override
        public void bind(Object object) {
            bindModel((AudienceCriteriaAdapter.ViewModel) object);
        }

        public void bindModel(AudienceCriteriaAdapter.ViewModel model) {
            // Upper-cased using the default locale.
            label.setText(model.title.toUpperCase());
        }
    }

    static final class HeaderViewHolder extends BindableViewHolder implements CompoundButton.OnCheckedChangeListener {
        private CheckBox checkBox;
        private AudienceCriteriaAdapter adapter;

        public HeaderViewHolder(View renderTo, AudienceCriteriaAdapter adapter) {
            super(renderTo);
            checkBox = (CheckBox) renderTo.findViewById(R.id.checkbox);
            this.adapter = adapter;
        }

        @Override
        public void bind(Object object) {
            bindModel((ViewModel) object);
        }

        public void bindModel(AudienceCriteriaAdapter.ViewModel model) {
            // The listener is detached while the state is set, so binding never fires
            // onCheckedChanged and clears the selection by itself.
            checkBox.setOnCheckedChangeListener(null);
            // Ticked exactly when no criterion is selected.
            checkBox.setChecked(adapter.selector.getSelectedPositions().isEmpty());
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only ticking acts: it clears every selection and redraws all rows so item checkboxes
            // update; unticking changes no selection.
            if (isChecked) {
                adapter.selector.clearSelections();
                adapter.notifyDataSetChanged();
            }
        }
    }

    static final class ItemViewHolder extends BindableViewHolder implements View.OnClickListener {
        private CheckBox checkBox;
        private AudienceCriteriaAdapter adapter;

        public ItemViewHolder(View renderTo, AudienceCriteriaAdapter adapter) {
            super(renderTo);
            this.adapter = adapter;

            renderTo.setOnClickListener(this);
            checkBox = (CheckBox) renderTo.findViewById(android.R.id.text1);
        }

        @Override
        public void bind(Object object) {
            bindModel((ViewModel) object);
        }

        public void bindModel(ViewModel model) {
            checkBox.setText(model.criterion.getDisplayText());
            // Checked state is read from the selector by current adapter position rather than
            // stored on the model.
            checkBox.setChecked(adapter.selector.isSelected(getAdapterPosition()));
            // Rows the selector reports as not selectable are shown disabled.
            itemView.setEnabled(adapter.selector.isSelectable(getAdapterPosition()));
        }

        @Override
        public void onClick(View v) {
            // Toggles this row, then redraws every row, because the header checkbox and the other
            // rows' checked and enabled state read the same selector.
            adapter.selector.setSelected(getAdapterPosition(),
                    !adapter.selector.isSelected(getAdapterPosition()));
            adapter.notifyDataSetChanged();
        }
    }

    static final class AnimItemViewHolder extends BindableViewHolder implements View.OnClickListener {
        private AnimCheckBox checkBox;
        private TextView label;
        private AudienceCriteriaAdapter adapter;

        public AnimItemViewHolder(View renderTo, AudienceCriteriaAdapter adapter) {
            super(renderTo);
            this.adapter = adapter;

            renderTo.setOnClickListener(this);
            checkBox = (AnimCheckBox) renderTo.findViewById(android.R.id.text1);
            label = (TextView) renderTo.findViewById(R.id.label);
        }

        @Override
        public void bind(Object object) {
            bindModel((ViewModel) object);
        }

        public void bindModel(ViewModel model) {
            // Same binding as ItemViewHolder, but with the animated checkbox and a separate label
            // view.
            checkBox.setChecked(adapter.selector.isSelected(getAdapterPosition()), false);
            label.setText(model.criterion.getDisplayText());
            itemView.setEnabled(adapter.selector.isSelectable(getAdapterPosition()));
        }

        @Override
        public void onClick(View v) {
            // Same toggle-and-redraw as ItemViewHolder.onClick.
            adapter.selector.setSelected(getAdapterPosition(),
                    !adapter.selector.isSelected(getAdapterPosition()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in inflateViewHolder.
     */
    private static final int ITEM = 1;
    private static final int GROUP = 2;
    private static final int SUBGROUP = 3;

    private static final int HEADER = 9;
}
