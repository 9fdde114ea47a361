/*
 * Holds typed references to the views of the calendar layout, so callers reach them without
 * repeated lookups. inflate builds the layout from LayoutRes.calendar and hands its root to bind.
 * bind finds each required child by id, wraps two container views in their own
 * LinearContainerBinding, and passes everything to the private constructor. Lookups run in a fixed
 * order inside one labeled block; the first view not found breaks out, and the id recorded just
 * before it becomes the resource name in a NullPointerException. A binding is therefore either
 * complete or never created.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.dordevan.calendar.OviaCalendarView;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

import app.res.IdRes;
import app.res.LayoutRes;
import app.timeline.databinding.LinearContainerBinding;
import app.viewbinding.ViewBindings;

public final class CalendarBinding implements ViewBinding {
    /**
     * Kept private; callers reach it only through getRoot.
     */
    @NonNull
    private final CoordinatorLayout root;

    @NonNull
    public final View divider;


    @NonNull
    public final RecyclerView recyclerView;


    @NonNull
    public final OviaCalendarView calendarView;


    @NonNull
    public final RelativeLayout weekRow;

    /**
     * Same CoordinatorLayout as root, since bind casts rootView once and passes it for both.
     */
    @NonNull
    public final CoordinatorLayout coordinator;


    /**
     * Looked up by the id text_field.
     */
    @NonNull
    public final TextView monthTitle;


    @NonNull
    public final RelativeLayout emptyContainer;


    @NonNull
    public final RecyclerView secondList;


    @NonNull
    public final EmptyContentHolderView emptyView;


    /**
     * Sub-binding over the view with id header_container, built by LinearContainerBinding.bind.
     */
    @NonNull
    public final LinearContainerBinding headerBinding;


    @NonNull
    public final ImageView prevButton;


    @NonNull
    public final ImageView nextButton;


    @NonNull
    public final LinearLayout panel;


    @NonNull
    public final ConstraintLayout toolbar;


    @NonNull
    public final RecyclerView listView;


    @NonNull
    public final NestedScrollView scrollView;


    /**
     * Sub-binding over the view with id linear_container.
     */
    @NonNull
    public final LinearContainerBinding footerBinding;


    @NonNull
    public final TabLayout tabs;


    @NonNull
    public final FrameLayout frame;


    @NonNull
    public final TextView emptyTitle;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is ever null.
     */
    private CalendarBinding(
            @NonNull CoordinatorLayout root, @NonNull View divider,
            @NonNull RecyclerView recyclerView, @NonNull OviaCalendarView calendarView,
            @NonNull RelativeLayout weekRow, @NonNull CoordinatorLayout coordinator,
            @NonNull TextView monthTitle, @NonNull RelativeLayout emptyContainer,
            @NonNull RecyclerView secondList, @NonNull EmptyContentHolderView emptyView,
            @NonNull LinearContainerBinding headerBinding, @NonNull ImageView prevButton,
            @NonNull ImageView nextButton, @NonNull LinearLayout panel,
            @NonNull ConstraintLayout toolbar, @NonNull RecyclerView listView,
            @NonNull NestedScrollView scrollView,
            @NonNull LinearContainerBinding footerBinding, @NonNull TabLayout tabs,
            @NonNull FrameLayout frame, @NonNull TextView emptyTitle) {
        this.root = root;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.calendarView = calendarView;
        this.weekRow = weekRow;
        this.coordinator = coordinator;
        this.monthTitle = monthTitle;
        this.emptyContainer = emptyContainer;
        this.secondList = secondList;
        this.emptyView = emptyView;
        this.headerBinding = headerBinding;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.panel = panel;
        this.toolbar = toolbar;
        this.listView = listView;
        this.scrollView = scrollView;
        this.footerBinding = footerBinding;
        this.tabs = tabs;
        this.frame = frame;
        this.emptyTitle = emptyTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds
     * the view by hand when asked; parent must be non-null when attachToParent is true, or addView
     * throws.
     */
    @NonNull
    public static CalendarBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        // Binding runs on the fresh root whether or not it was attached.
        return bind(root);
    }

    /**
     * Finds every required child of rootView and throws NullPointerException naming the first
     * missing id; a view of the wrong type fails its cast with ClassCastException instead.
     */
    @NonNull
    public static CalendarBinding bind(@NonNull View rootView) {

        // Holds the id of the lookup in progress so the failure path after the block can report
        // it.
        int id;

        // This block ends by falling out only through break, which means a view was missing;
        // success returns from inside.
        missingId: {
            // Each step sets id before its lookup, so a break leaves id naming the view that
            // failed, for example IdRes.divider if this first lookup returns null.
            id = IdRes.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = IdRes.recycler_view;
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = IdRes.calendar_view;
            OviaCalendarView calendarView =
                    (OviaCalendarView)ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            id = IdRes.week_row;
            RelativeLayout weekRow = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (weekRow == null) {
                break missingId;
            }

            // The root needs no lookup, but the cast happens here, so a root that is not a
            // CoordinatorLayout throws after the first four lookups and before the rest.
            CoordinatorLayout root = (CoordinatorLayout)rootView;

            id = IdRes.text_field;
            TextView monthTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (monthTitle == null) {
                break missingId;
            }

            id = IdRes.empty_container;
            RelativeLayout emptyContainer = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            id = IdRes.second_list;
            RecyclerView secondList = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (secondList == null) {
                break missingId;
            }

            id = IdRes.empty_view;
            EmptyContentHolderView emptyView =
                    (EmptyContentHolderView)ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = IdRes.header_container;
            // Only this container is checked here; binding its contents is left to
            // LinearContainerBinding.bind.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            LinearContainerBinding headerBinding = LinearContainerBinding.bind(headerView);

            id = IdRes.prev_button;
            ImageView prevButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (prevButton == null) {
                break missingId;
            }

            id = IdRes.next_button;
            ImageView nextButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = IdRes.panel;
            LinearLayout panel = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = IdRes.toolbar;
            ConstraintLayout toolbar = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = IdRes.list_view;
            RecyclerView listView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = IdRes.nested_scroll_view;
            NestedScrollView scrollView =
                    (NestedScrollView)ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = IdRes.linear_container;
            // Footer container, looked up by linear_container and bound the same way as the
            // header.
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            LinearContainerBinding footerBinding = LinearContainerBinding.bind(footerView);

            id = IdRes.tabs;
            TabLayout tabs = (TabLayout)ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = IdRes.content_frame;
            FrameLayout frame = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = IdRes.empty_title;
            TextView emptyTitle = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (emptyTitle == null) {
                break missingId;
            }

            // rootView is cast again for the root argument and the local root fills the
            // coordinator slot, so both fields hold one object.
            return new CalendarBinding(
                    (CoordinatorLayout)rootView, divider, recyclerView, calendarView, weekRow, root,
                    monthTitle, emptyContainer, secondList, emptyView, headerBinding, prevButton,
                    nextButton, panel, toolbar, listView, scrollView, footerBinding, tabs, frame,
                    emptyTitle);
        }
        // Reached only after a break; getResourceName turns the numeric id into its
        // package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
