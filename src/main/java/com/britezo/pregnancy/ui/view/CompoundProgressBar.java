package com.britezo.pregnancy.ui.view;

import android.content.Context;

/**
 * The MyQ answer bar of the older screens (written for this build from MyqTotalFragment, its only
 * caller: the first commit names the class but does not hold it). It is the app's
 * com.britezo.ovia.ui.view.CompoundProgressBar whose selection can also be set from code, and whose
 * listener hears each selection with whether the user made it.
 */
public class CompoundProgressBar extends com.britezo.ovia.ui.view.CompoundProgressBar {

    private OnCompoundProgressBarSelectedListener selectedListener;

    public CompoundProgressBar(Context context) {
        super(context);
    }

    public void setOnSelectedListener(OnCompoundProgressBarSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
        // A tap on an unselected bar selects it as the user's choice.
        super.setOnSelectedListener(bar -> setSelected(true, true));
    }

    /** Selects or clears the bar; a selection is passed to the listener with byUser. */
    public void setSelected(boolean selected, boolean byUser) {
        setSelectedState(selected);
        if (selected && selectedListener != null) {
            selectedListener.onSelected(this, byUser);
        }
    }

    public interface OnCompoundProgressBarSelectedListener {
        void onSelected(CompoundProgressBar compoundProgressBar, boolean byUser);
    }
}
