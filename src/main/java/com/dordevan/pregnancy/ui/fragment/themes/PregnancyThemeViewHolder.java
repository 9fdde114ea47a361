/*
 * View holder for one theme row. It runs the base binding, then clears the checkbox label, shows
 * the item's name in the title and paints the color view with the item's color.
 */
package com.dordevan.pregnancy.ui.fragment.themes;

import android.view.View;
import android.widget.TextView;

import com.britezo.pregnancy.R;

import com.britezo.ovia.ui.fragment.settings.themes.ThemeItem;
import com.britezo.ovia.ui.fragment.settings.themes.ThemeSelectionListener;
import com.britezo.ovia.ui.fragment.settings.themes.ThemeViewHolder;

class PregnancyThemeViewHolder extends ThemeViewHolder {

    private final View colorView;
    private final TextView titleView;

    PregnancyThemeViewHolder(View itemView, ThemeSelectionListener listener) {
        super(itemView, listener);

        colorView = itemView.findViewById(R.id.COLOR_VIEW);
        titleView = itemView.findViewById(R.id.TITLE);
    }

    @Override
    public void bind(Object item) {
        // Casts to ThemeItem and forwards, so any other object type throws ClassCastException.
        bind((ThemeItem) item);
    }

    @Override
    public void bind(ThemeItem item) {
        super.bind(item);

        // The inherited checkbox has its text cleared because the name is shown in titleView
        // instead.
        checkBox.setText(null);

        titleView.setText(item.getName());

        // Requires a PregnancyThemeItem; a plain ThemeItem fails the cast with ClassCastException.
        colorView.setBackgroundColor(((PregnancyThemeItem) item).getColor());
    }
}
