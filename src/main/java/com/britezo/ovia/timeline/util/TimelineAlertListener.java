package com.britezo.ovia.timeline.util;

import com.britezo.ovia.timeline.datasource.TimelineAlert;

/**
 * Written for the build (missing in the first commit): what a timeline prompt's buttons report.
 * The position says which button: 0 dismiss, 2 the first (left) action, 3 the second (right)
 * action; the action is the deeplink of the tapped button.
 */
public interface TimelineAlertListener {
    void onAlertAction(TimelineAlert timelineAlert, String action, int position);

    void onAlertDismissed(TimelineAlert timelineAlert, int position);
}
