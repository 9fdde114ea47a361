// Stand-in for Material CalendarView's DayViewFacade (library not on Maven Central): collects the
// spans and the background that decorators give one day cell.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();
    Drawable background;

    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    /** Sets the day cell's background. */
    public void j(Drawable drawable) {
        background = drawable;
    }
}
