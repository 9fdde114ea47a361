/*
 * RecyclerView adapter that turns a flat list of options into header rows and checkbox rows, keeps
 * each row's checked state in a ViewModel, and turns those states into a settings update.
 * setOptions rebuilds the list. It inserts a header whenever the category changes and copies the
 * checked state from matching saved values. A checkbox change comes back through
 * onCategoryOptionChecked, which applies the rule linking the type 1 option to all the others.
 * createSettingsUpdate then writes one JSON entry per option, keyed by its type. removeHeaders
 * drops the header rows and stops later setOptions calls from adding new ones.
 */
package com.britezo.ovia.ui.fragment.settings;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CategoryOption;
import com.britezo.ovia.data.model.SettingsValue;
import com.britezo.ovia.network.update.SimplePropertyUpdate;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.ui.view.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OnCategoryOptionCheckedChangeListener {

    /**
     * Holds header and item rows in display order, so an adapter position is an index into this
     * list.
     */
    protected List<ViewModel> viewModels = new ArrayList<>();
    /**
     * Only removeHeaders sets this to false, and nothing sets it back.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean includeCategoryHeaders = true;
    /**
     * When true, toggling the type 1 option drives every other option to the opposite state.
     */
    protected boolean parentOptionExclusive = true;

    public CategoryOptionsAdapter(boolean parentOptionExclusive) {
        this.parentOptionExclusive = parentOptionExclusive;
    }

    public CategoryOptionsAdapter() {
        this(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Item rows get this adapter as their listener, so their checkbox changes reach
        // onCategoryOptionChecked.
        switch (viewType) {
            case ViewModel.VIEW_TYPE_ITEM:
                View view = inflater.inflate(R.layout.row_checked_option, parent, false);
                viewHolder = new CategoryViewHolder(view, this);
                break;
            case ViewModel.VIEW_TYPE_HEADER:
                view = inflater.inflate(R.layout.row_settings_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            default:
                throw new RuntimeException("Unknown view type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewModel viewModel = viewModels.get(position);
        // Dispatch goes by holder class. A header row passes its title, which is null for the
        // empty-category header.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindTitle(viewModel.getTitle());
        } else if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind(viewModel);
        }
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewModels.get(position).getViewType();
    }

    @Override
    public void onCategoryOptionChecked(ViewModel viewModel, boolean checked) {
        // Three cases. In exclusive mode, toggling type 1 flips every other option. Checking any
        // other option clears a checked type 1. Unchecking another option changes nothing else.
        // Example: rows [header, type 1 checked, type 2, type 3]; checking type 3 unchecks type 1,
        // refreshes its row, then marks type 3 checked.
        if (parentOptionExclusive && viewModel.getOption().getType() == 1) {
            setAllChildOptions(checked);
        } else if (checked) {
            for (ViewModel model : viewModels) {
                CategoryOption option = model.getOption();
                if (option != null && option.getType() == 1 && model.isChecked()) {
                    model.setChecked(false);
                    // refresh the row of the type 1 option
                    notifyItemChanged(indexOfOptionType(1));
                }
            }
        }

        // The toggled row's own state is recorded last. Its checkbox already shows the new value,
        // so its row needs no refresh.
        viewModel.setChecked(checked);
    }

    /**
     * Checking type 1 clears every other option, and unchecking it checks them all. Header rows
     * (null option) and type 1 rows are skipped in both cases.
     */
    private void setAllChildOptions(boolean checked) {
        if (checked) {
            for (ViewModel model : viewModels) {
                //noinspection SimplifiableIfStatement
                if (model.getOption() == null || model.getOption().getType() == 1) {
                    continue;
                }

                model.setChecked(false);
            }
        } else {
            for (ViewModel model : viewModels) {
                //noinspection SimplifiableIfStatement
                if (model.getOption() == null || model.getOption().getType() == 1) {
                    continue;
                }

                model.setChecked(true);
            }
        }
        // refresh the rows
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Counts rows of header type. An empty list gives 0.
     */
    public int countHeaders() {
        int headers = 0;
        if (!viewModels.isEmpty()) {
            for (CategoryOptionsAdapter.ViewModel model : viewModels) {
                if (model.getViewType() == CategoryOptionsAdapter.ViewModel.VIEW_TYPE_HEADER) {
                    headers++;
                }
            }
        }
        return headers;
    }

    /**
     * Returns 0 when no option has the type, which is also the index of the first row.
     */
    private int indexOfOptionType(int type) {
        for (int i = 0; i < viewModels.size(); i++) {
            ViewModel viewModel = viewModels.get(i);
            CategoryOption option = viewModel.getOption();
            if (option != null && option.getType() == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A header is added only when the category differs from the previous option's, so options are
     * expected to arrive grouped. Categories A, A, B, A give headers A, B, A.
     */
    public void setOptions(List<CategoryOption> options, List<SettingsValue> selected) {
        viewModels.clear();
        String category = null;
        for (CategoryOption option : options) {
            if (includeCategoryHeaders) {
                // insert a new category header if it's missing
                if (TextUtils.isEmpty(option.getCategory())) {
                    // a hack to show only one header to all options with empty category
                    if (!"com.britezo.ovia.ui.fragment.settings.empty_header".equals(category)) {
                        viewModels.add(new ViewModel(ViewModel.VIEW_TYPE_HEADER, null));
                        category = "com.britezo.ovia.ui.fragment.settings.empty_header";
                    }
                } else if (!option.getCategory().equals(category)) {
                    category = option.getCategory();
                    viewModels.add(new ViewModel(ViewModel.VIEW_TYPE_HEADER, category));
                }
            }

            // An item row uses the option's value as its checkbox text.
            ViewModel viewModel = new ViewModel(ViewModel.VIEW_TYPE_ITEM, option.getValue());
            viewModel.setOption(option);

            // A saved value matches when both child id and type are equal. Any nonzero value means
            // checked, the last match wins, and an unmatched option stays unchecked.
            for (SettingsValue value : selected) {
                if (value.getChildId() == option.getChildId()
                        && value.getType() == option.getType()) {
                    viewModel.setChecked(value.getValue() != 0);
                }
            }

            viewModels.add(viewModel);
        }

        // refresh the whole list
        notifyDataSetChanged();
    }

    /**
     * On an empty list nothing happens, and the flag stays true, so a later setOptions still adds
     * headers.
     */
    public void removeHeaders() {
        if (!viewModels.isEmpty()) {
            Iterator<ViewModel> iterator = viewModels.iterator();
            while (iterator.hasNext()) {
                ViewModel viewModel = iterator.next();
                if (viewModel.getViewType() == ViewModel.VIEW_TYPE_HEADER) {
                    iterator.remove();
                }
            }
            includeCategoryHeaders = false;
            // refresh the whole list
            notifyDataSetChanged();
        }
    }

    /**
     * Each option is written as its type, as a string, mapped to 1 or 0. Example: a checked type 3
     * gives "3": 1. Options sharing a type overwrite each other, so the last row wins. On a
     * JSONException the update is built from whatever was written so far.
     */
    public Updatable createSettingsUpdate(String updateApi) {
        JSONObject json = new JSONObject();
        try {
            for (ViewModel viewModel : viewModels) {
                if (viewModel.getViewType() == ViewModel.VIEW_TYPE_HEADER || viewModel.getOption() == null) {
                    continue;
                }

                json.put(String.valueOf(viewModel.getOption().getType()), viewModel.isChecked() ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new SimplePropertyUpdate(updateApi, json);
    }

    /**
     * A header row has a title and no option. An item row has its option's value as title and
     * holds the option and its checked state.
     */
    public static class ViewModel {
        public static final int VIEW_TYPE_HEADER = 1;
        public static final int VIEW_TYPE_ITEM = 2;

        private int viewType;
        private String title;

        private CategoryOption option;
        private boolean checked;

        public ViewModel(int viewType, String header) {
            this.viewType = viewType;
            this.title = header;
        }

        public int getViewType() {
            return viewType;
        }

        public String getTitle() {
            return title;
        }

        public void setOption(CategoryOption option) {
            this.option = option;
        }

        public CategoryOption getOption() {
            return option;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Clicking anywhere on the row toggles the checkbox, which reports the change through
     * onCheckedChanged.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        private ViewModel viewModel;
        private CheckBox checkBox;
        private OnCategoryOptionCheckedChangeListener listener;
        /**
         * Despite its name, this is false while bind sets the checkbox and true afterwards. The
         * listener therefore hears only user changes, not the state restored on bind.
         */
        private boolean bindingInProgress;

        public CategoryViewHolder(View itemView, OnCategoryOptionCheckedChangeListener listener) {
            super(itemView);
            this.listener = listener;
            checkBox = (CheckBox) ButterKnife.findById(itemView, R.id.checkbox);
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.toggle();
                }
            });
        }

        public void bind(ViewModel viewModel) {
            this.viewModel = viewModel;

            checkBox.setText(viewModel.getTitle());

            bindingInProgress = false;
            checkBox.setChecked(viewModel.isChecked());
            bindingInProgress = true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null && bindingInProgress) {
                listener.onCategoryOptionChecked(viewModel, isChecked);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) ButterKnife.findById(itemView, R.id.title);
        }

        /**
         * An empty or null title hides the view entirely, so the untitled header takes no text
         * space.
         */
        public void bindTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                titleView.setText(null);
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }
}
