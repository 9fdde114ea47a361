/*
 * A clickable progress row with a description, a percent label and a bar, drawn in a selected or
 * unselected style. All three constructors run initViews, which inflates the layout into this view
 * and ends in resetState, so a new bar starts unselected with its percent hidden. setSelectedState
 * and resetState change the two flags and both end in updateViews, which redraws from the flags
 * and the stored progress. setProgress stores the value and updates the label, but the fill only
 * moves while the percent is shown.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.britezo.ovia.R;

public class CompoundProgressBar extends LinearLayout {

    /**
     * Called from the frame's click handler; it may stay null, in which case clicks do nothing.
     */
    private OnCompoundProgressBarSelectedListener selectedListener;

    private TextView descriptionText;
    private TextView percentText;
    private ProgressBar progressBar;

    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * When false the bar is drawn full and the percent label is hidden, whatever the stored
     * progress.
     */
    private boolean percentVisible;
    private boolean selected;

    /**
     * Last accepted value in 0..100; it starts at 0.
     */
    private int progress;

    public CompoundProgressBar(Context context) {
        super(context);
        initViews(context);
    }

    public CompoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CompoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Both drawables are loaded once here and swapped onto the bar in updateViews as the
        // selected state changes.
        selectedDrawable = context.getResources().getDrawable(R.drawable.compound_progressbar_selected);
        unselectedDrawable = context.getResources().getDrawable(R.drawable.compound_progressbar_unselected);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.compound_progress_bar, this);
        descriptionText = (TextView) findViewById(R.id.description);
        percentText = (TextView) findViewById(R.id.progress);
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        // Clicks report selection only while the bar is unselected, so tapping the selected bar
        // sends no second callback. The click itself changes no state, so the bar only looks
        // selected once setSelectedState(true) is called.
        findViewById(R.id.progressFrame).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected && selectedListener != null) {
                    selectedListener.onSelected(CompoundProgressBar.this);
                }
            }
        });

        resetState();
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        // The percent becomes visible for both true and false, so a bar deselected this way still
        // shows its progress, unlike after resetState.
        percentVisible = true;
        updateViews();
    }

    public void resetState() {
        selected = false;
        percentVisible = false;
        updateViews();
    }

    private void updateViews() {
        if (percentVisible) {
            percentText.setVisibility(VISIBLE);
            progressBar.setProgress(progress);
        } else {
            percentText.setVisibility(INVISIBLE);
            // A hidden percent draws a full bar, so a stored progress of 40 still shows as 100.
            progressBar.setProgress(100);
        }

        if (selected) {
            descriptionText.setTextColor(getResources().getColor(R.color.white));
            progressBar.setProgressDrawable(selectedDrawable);
        } else {
            descriptionText.setTextColor(getResources().getColor(R.color.black));
            progressBar.setProgressDrawable(unselectedDrawable);
        }
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are ignored entirely: -5 or 120 leave the stored value, the label
        // and the fill unchanged.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
            percentText.setText(this.progress + "%");
            // While the percent is hidden, the fill stays as it is. The stored value is only
            // drawn on the next updateViews.
            if (percentVisible) {
                progressBar.setProgress(this.progress);
            }
        }
    }

    public void setDescription(String description) {
        this.descriptionText.setText(description);
    }

    public void setOnSelectedListener(OnCompoundProgressBarSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public static interface OnCompoundProgressBarSelectedListener {
        public void onSelected(CompoundProgressBar compoundProgressBar);
    }
}
