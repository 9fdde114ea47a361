package com.britezo.ovia.timeline.mvp;

import com.britezo.ovia.timeline.util.TimelineAlertListener;
import com.britezo.ovia.timeline.util.VideoSelectionListener;
import com.britezo.ovia.ui.view.EmptyContentHolderView.OnRequestContentListener;

/**
 * Composite contract unifying all timeline listener callbacks.
 */
public interface TimelineCompositeView extends
        OnRequestContentListener,
        VideoSelectionListener,
        TimelineAlertListener {
}
