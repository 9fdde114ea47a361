/*
 * Keeps its own copy of the alerts and builds one inflated page per alert on demand for a
 * ViewPager. Each page binds up to two actions from the alert's list and a dismiss control, and
 * their clicks report the alert with the position the page was built at. Any change to the list,
 * by setAlerts or removeAlert, calls notifyDataSetChanged, and getItemPosition makes every page
 * count as gone, so the pager rebuilds the pages with current positions.
 */
package com.britezo.ovia.ui.fragment.timeline.alerts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.britezo.ovia.R;
import com.britezo.ovia.model.TimelineAlert;
import com.britezo.ovia.model.TimelineAlertAction;

import java.util.ArrayList;
import java.util.List;

/**
 * One page for each timeline alert: its category, its text, up to two action buttons and a
 * dismiss button. A tap goes to the AlertActionListener with the alert's position.
 */
public class AlertsPagerAdapter extends PagerAdapter {

    /**
     * The adapter owns this list: setAlerts copies into it, so later changes to the caller's list
     * are not seen here.
     */
    private final List<TimelineAlert> alerts = new ArrayList<>();
    private AlertActionListener listener;

    public AlertsPagerAdapter(List<TimelineAlert> alerts) {
        setAlerts(alerts);
    }

    public void setAlertActionListener(AlertActionListener listener) {
        this.listener = listener;
    }

    public void setAlerts(List<TimelineAlert> alerts) {
        this.alerts.clear();
        // A null list leaves the adapter empty, with a count of zero.
        if (alerts != null) {
            this.alerts.addAll(alerts);
        }
        notifyDataSetChanged();
    }

    public void removeAlert(int index) {
        // The index must be in range, or List.remove throws; otherwise the page count drops by
        // one.
        alerts.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final TimelineAlert alert = alerts.get(position);
        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.timeline_alert_page, container, false);
        ((TextView) page.findViewById(R.id.alert_category)).setText(alert.getCategory());
        ((TextView) page.findViewById(R.id.alert_text)).setText(alert.getText());
        List<TimelineAlertAction> actions = alert.getAlertActions();
        // Action 0 fills the secondary button and action 1 the primary one. With a single action
        // only the secondary button shows, and with none both are gone.
        bindAction((TextView) page.findViewById(R.id.alert_secondary_action), alert, actions, 0, position);
        bindAction((TextView) page.findViewById(R.id.alert_primary_action), alert, actions, 1, position);
        page.findViewById(R.id.alert_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onAlertDismissed(alert, position);
                }
            }
        });
        page.setTag(alert);
        container.addView(page);
        // The page itself is the key the pager keeps; isViewFromObject compares against it and
        // destroyItem casts it back to a View.
        return page;
    }

    private void bindAction(TextView button, final TimelineAlert alert,
                            List<TimelineAlertAction> actions, int index, final int position) {
        if (actions == null || actions.size() <= index) {
            button.setVisibility(View.GONE);
            return;
        }
        final TimelineAlertAction action = actions.get(index);
        button.setVisibility(View.VISIBLE);
        button.setText(action.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlertAction(alert, action.getDeeplink(), position);
                }
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Pages are rebuilt after a change, since positions move when an alert is removed. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
