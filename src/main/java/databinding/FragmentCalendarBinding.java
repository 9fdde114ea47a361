/*
 * Holds typed references to the calendar screen's views so callers skip repeated lookups. inflate
 * creates the layout detached, adds it to parent when asked, then hands the tree to bind. bind
 * looks up each required child by id and casts it to its field's type. A missing child stops
 * binding with a NullPointerException that names the resource, so a finished binding never holds a
 * null view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britezo.pregnancy.R;
import com.dordevan.calendar.OviaCalendarView;
import com.google.android.material.tabs.TabLayout;

/** Binds fragment_calendar: the pregnancy calendar screen. Every view is required. */
public final class FragmentCalendarBinding implements ViewBinding {
    /**
     * bind casts the inflated root itself to FrameLayout, so the layout's top element must be a
     * FrameLayout or bind throws ClassCastException.
     */
    @NonNull private final FrameLayout root;
    @NonNull public final OviaCalendarView calendarView;
    @NonNull public final TextView dateTitle;
    @NonNull public final TextView weeksDays;
    @NonNull public final LinearLayout healthConnectInfo;
    /**
     * Kept as a plain View, so bind makes no cast for this one.
     */
    @NonNull public final View healthConnectIcon;
    @NonNull public final TabLayout tabs;
    @NonNull public final RecyclerView notesList;
    @NonNull public final LinearLayout logDataContainer;
    @NonNull public final RecyclerView logDataList;

    private FragmentCalendarBinding(@NonNull FrameLayout root, @NonNull OviaCalendarView calendarView,
            @NonNull TextView dateTitle, @NonNull TextView weeksDays,
            @NonNull LinearLayout healthConnectInfo, @NonNull View healthConnectIcon,
            @NonNull TabLayout tabs, @NonNull RecyclerView notesList,
            @NonNull LinearLayout logDataContainer, @NonNull RecyclerView logDataList) {
        this.root = root;
        this.calendarView = calendarView;
        this.dateTitle = dateTitle;
        this.weeksDays = weeksDays;
        this.healthConnectInfo = healthConnectInfo;
        this.healthConnectIcon = healthConnectIcon;
        this.tabs = tabs;
        this.notesList = notesList;
        this.logDataContainer = logDataContainer;
        this.logDataList = logDataList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets parent supply layout params without attaching; the view
        // is added by hand afterwards, and bind wraps the same view either way.
        View view = inflater.inflate(R.layout.fragment_calendar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentCalendarBinding bind(@NonNull View rootView) {
        // The order here fixes each view's index in views (index 0 is the calendar, 8 the log data
        // list), and the constructor call below casts by index, so reordering one list without the
        // other mis-casts.
        int[] ids = {R.id.calendar_view, R.id.date_title, R.id.weeks_days, R.id.health_connect_info,
                R.id.health_connect_icon, R.id.tabs, R.id.notes_list, R.id.log_data_container,
                R.id.log_data_list};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches rootView's children, not rootView itself.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The loop stops at the first missing id, so only that one is named even when
                // several are absent.
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FragmentCalendarBinding((FrameLayout) rootView, (OviaCalendarView) views[0],
                (TextView) views[1], (TextView) views[2], (LinearLayout) views[3], views[4],
                (TabLayout) views[5], (RecyclerView) views[6], (LinearLayout) views[7],
                (RecyclerView) views[8]);
    }
}
