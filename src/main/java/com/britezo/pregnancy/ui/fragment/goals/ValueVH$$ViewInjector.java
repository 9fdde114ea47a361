/*
 * Binds and clears ValueVH's six view fields. inject finds each required view by id in the source
 * and casts it to its field type, keeping seek_bar_container as a plain View. Ids come either from
 * the fully qualified pregnancy R class or from the imported R class. reset sets all six fields
 * back to null.
 */
package com.britezo.pregnancy.ui.fragment.goals;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;

public class ValueVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ValueVH target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.britezo.pregnancy.R.id.label, "field 'mLabel'");
        target.mLabel = (TextView) view;
        // Unqualified R here means the imported R class, not the pregnancy one.
        view = finder.findRequiredView(source, R.id.value, "field 'mValue'");
        target.mValue = (TextView) view;
        view = finder.findRequiredView(source, com.britezo.pregnancy.R.id.seek_bar_container, "field 'mSeekBarContainer'");
        target.mSeekBarContainer = view;
        view = finder.findRequiredView(source, R.id.seek_bar, "field 'mSeekBar'");
        target.mSeekBar = (SeekBar) view;
        view = finder.findRequiredView(source, com.britezo.pregnancy.R.id.min_value, "field 'mMin'");
        target.mMin = (TextView) view;
        view = finder.findRequiredView(source, com.britezo.pregnancy.R.id.max_value, "field 'mMax'");
        target.mMax = (TextView) view;
    }

    public static void reset(ValueVH target) {
        target.mLabel = null;
        target.mValue = null;
        target.mSeekBarContainer = null;
        target.mSeekBar = null;
        target.mMin = null;
        target.mMax = null;
    }
}
