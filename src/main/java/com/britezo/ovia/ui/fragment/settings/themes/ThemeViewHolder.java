/*
 * Binds a ThemeItem to a checkbox row and reports taps anywhere on the row to a
 * ThemeSelectionListener. bind must run before a tap, because the callback passes along the item
 * stored there.
 */
package com.britezo.ovia.ui.fragment.settings.themes;

import android.view.View;
import android.widget.CheckBox;

import app.menu.BaseViewHolder;
import com.britezo.pregnancy.R;

public class ThemeViewHolder extends BaseViewHolder implements View.OnClickListener {
    protected CheckBox checkBox;
    private ThemeSelectionListener listener;
    private ThemeItem item;

    public ThemeViewHolder(View itemView, ThemeSelectionListener listener) {
        super(itemView);
        this.listener = listener;

        checkBox = itemView.findViewById(R.id.checkBox);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on a row that is already checked, or a tap with no listener set, does nothing, so
        // picking the current theme again fires no callback.
        if (listener == null || checkBox.isChecked()) {
            return;
        }
        // The holder checks its own box before calling back and never unchecks it; clearing the
        // previously checked row is left to the code that rebinds the list.
        checkBox.setChecked(true);
        int pos = getAdapterPosition();
        listener.onThemeSelected(item, pos);
    }

    @Override
    public void bind(Object item) {
        bind(((ThemeItem) item));
    }

    public void bind(ThemeItem item) {
        this.item = item;
        checkBox.setText(item.getName());
        checkBox.setChecked(item.isSelected());
    }

}
