/*
 * Renders one goal value row: a label, the value in the category color, and a seek bar with its
 * min and max limits. bind stores the ValueItem, derives the display value and calls
 * configureSeekBar, which picks the range and drawables from the category and subtype codes. A
 * user drag goes through onProgressChanged, which adds back the min offset, rounds for one
 * subtype, updates the text and writes to the shared ValueItem via commitValue. For category 103,
 * the display value is relative to the configured pre-pregnancy weight, while the stored value is
 * absolute.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.pregnancy.R;
import com.britezo.ovia.model.enums.units.Units;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.ui.utils.DefaultColorResolver;

class ValueVH extends RecyclerView.ViewHolder implements SeekBar.OnSeekBarChangeListener {

    private Configuration configuration;
    /**
     * The item currently bound. commitValue writes to it, so after a rebind later drags edit the
     * new item.
     */
    private ValueItem item;

    @InjectView(com.britezo.pregnancy.R.id.label)
    TextView mLabel;
    @InjectView(com.britezo.ovia.R.id.value)
    TextView mValue;
    @InjectView(com.britezo.pregnancy.R.id.seek_bar_container)
    View mSeekBarContainer;
    @InjectView(R.id.seek_bar)
    SeekBar mSeekBar;
    @InjectView(com.britezo.pregnancy.R.id.min_value)
    TextView mMin;
    @InjectView(com.britezo.pregnancy.R.id.max_value)
    TextView mMax;

    public ValueVH(View itemView, Configuration configuration) {
        super(itemView);
        this.configuration = configuration;
        ButterKnife.inject(this, itemView);
    }

    public void bind(final ValueItem item, boolean editable) {
        this.item = item;
        int colorRes = DefaultColorResolver.getInstance().resolveColor(this.item.getCategory());
        int color = itemView.getResources().getColor(colorRes);
        // For category 103, display = stored − pre-pregnancy weight. For example, 80 stored with
        // 65 configured shows 15.
        int displayValue = toDisplayValue(item);
        mLabel.setText(this.item.getLabel());
        mValue.setTextColor(color);
        mValue.setText(String.valueOf(displayValue));
        mSeekBarContainer.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Item must be set first, because configureSeekBar attaches the listener, and
        // onProgressChanged writes to item on user changes.
        configureSeekBar(item);
    }

    private void configureSeekBar(ValueItem item) {
        // The range stays 0..0 for an unknown category or for a 104 subtype not listed below.
        int max = 0;
        int min = 0;
        int displayValue = toDisplayValue(item);
        int progressDrawableRes = 2130837621;
        int thumbDrawableRes = 2130837620;
        int goalType = item.getCategory();
        int goalSubtype = item.getSubtype();
        switch (goalType) {
            case 103: {
                boolean isMetric = configuration.getWeightMeasureUnits().getValue() == Units.METRIC.getValue();
                // The range depends on the units: 5..25 when the weight units are metric, 10..50
                // otherwise.
                min = isMetric ? 5 : 10;
                max = isMetric ? 25 : 50;
                progressDrawableRes = 2130838001;
                thumbDrawableRes = 2130838000;
                break;
            }
            case 105: {
                min = 6;
                max = 12;
                break;
            }
            case 104: {
                progressDrawableRes = 2130837765;
                thumbDrawableRes = 2130837764;
                switch (goalSubtype) {
                    case 1:
                        min = 0;
                        max = 21;
                        break;
                    case 2:
                        min = 0;
                        max = 120;
                        break;
                    case 3:
                        min = 0;
                        max = 20000;
                        break;
                }
                break;
            }
            case 106: {
                min = 0;
                max = 10;
                progressDrawableRes = 2130838001;
                thumbDrawableRes = 2130838000;
                break;
            }
        }

        Resources resources = itemView.getResources();
        mSeekBar.setProgressDrawable(resources.getDrawable(progressDrawableRes));
        mSeekBar.setThumb(resources.getDrawable(thumbDrawableRes));

        mMin.setText(String.valueOf(min));
        mMax.setText(String.valueOf(max));
        mSeekBar.setOnSeekBarChangeListener(this);
        // The tag holds min so onProgressChanged can turn progress back into a value.
        mSeekBar.setTag(min);
        // With min > 0 the bar is offset. For 105 (6..12) with display 8, max becomes 6 and
        // progress 2. With min 0, progress equals the display value. setProgress runs after the
        // listener is attached, and onProgressChanged ignores it because fromUser is false.
        if (min > 0) {
            mSeekBar.setMax(max - min);
            mSeekBar.setProgress(displayValue - min);
        } else {
            mSeekBar.setMax(max);
            mSeekBar.setProgress(displayValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
        // Skips programmatic changes such as the setProgress in configureSeekBar, so binding never
        // writes to the item.
        if (!b) {
            return;
        }
        // get offset base on seekbar tag
        Integer offset = (Integer) seekBar.getTag();
        // Adds the min back. For example, progress 2 + offset 6 gives 8.
        if (offset != null && offset > 0) {
            value += offset;
        }

        if (item.getCategory() == 104
                && item.getSubtype() == 3) {
            // trim to hundreds
            value = (value / 100) * 100;
        }
        mValue.setText(String.valueOf(value));
        commitValue(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private int toDisplayValue(ValueItem item) {
        int value = item.getValue();
        if (item.getCategory() == 103) {
            // The weight is truncated to int before subtracting.
            return value - (int) configuration.getPrePregnancyWeight();
        }

        return value;
    }

    private void commitValue(int display) {
        int value = display;
        if (item.getCategory() == 103) {
            // The inverse of toDisplayValue: display 15 plus weight 65 stores 80.
            value += (int) configuration.getPrePregnancyWeight();
        }
        item.setValue(value);
    }
}
