package com.britezo.ovia.ui.fragment.timeline.alerts;

import com.britezo.ovia.model.TimelineAlert;

/**
 * What an alert's page reports: a tapped action (with its link) or the alert's dismissal, each
 * with the alert's position among the alerts.
 */
public interface AlertActionListener {

    void onAlertAction(TimelineAlert alert, String url, int pos);

    void onAlertDismissed(TimelineAlert alert, int pos);
}
