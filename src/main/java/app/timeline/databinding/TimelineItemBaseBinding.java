/*
 * Declares the shared shape of a timeline card binding: eight view references fixed at
 * construction, plus the presenter, position and model variables that concrete subclasses fill
 * through the abstract setters. The static inflate methods create the binding for the card layout,
 * using the default binding component when none is given.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineItemActionsBar;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import com.britezo.pregnancy.R;

public abstract class TimelineItemBaseBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Written by the subclass setters and read back when bindings run or clicks arrive.
     */
    protected TimelineCardBinder presenter;
    protected int position;
    protected TimelineUiModel timelineModel;
    public final TimelineItemActionsBar actionsBar;
    public final CardView cardView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final ImageView badgeView;
    public final TextView authorView;
    public final ConstraintLayout headerLayout;
    public final TextView titleView;

    protected TimelineItemBaseBinding(Object component, View root, int localFieldCount,
                                      TimelineItemActionsBar actionsBar, CardView cardView,
                                      TextView subtitleView, ImageView iconView, ImageView badgeView,
                                      TextView authorView, ConstraintLayout headerLayout,
                                      TextView titleView) {
        // localFieldCount is the number of observable fields the subclass tracks, passed through
        // to ViewDataBinding.
        super(component, root, localFieldCount);
        this.actionsBar = actionsBar;
        this.cardView = cardView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.authorView = authorView;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
    }

    public abstract void setPosition(int position);

    public abstract void setTimelineModel(TimelineUiModel timelineModel);

    /**
     * Returns whatever the subclass's setTimelineModel last stored, or null before any model is
     * set.
     */
    public TimelineUiModel getModel() {
        return timelineModel;
    }

    public abstract void setPresenter(TimelineCardBinder presenter);

    public static TimelineItemBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Delegates with the default binding component, so callers that have no component of their
        // own get the app-wide one.
        return inflate(layoutInflater, viewGroup, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static TimelineItemBaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean root, Object component) {
        // The result is checked as a TimelineItemBaseBinding: ClassCastException if the binding
        // created for this layout is another.
        return androidx.databinding.ViewDataBinding.<TimelineItemBaseBinding>inflateInternal(layoutInflater, R.layout.timelineCardItem, viewGroup, root, component);
    }
}
