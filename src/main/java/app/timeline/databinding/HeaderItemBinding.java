/*
 * Declares the views and bindable inputs of a timeline card header: title, name, time and subtitle
 * texts, avatar and badge images, a content frame and a divider. A concrete subclass supplies
 * every view through the constructor, which stores each one once. The header model, expanded flag,
 * listener, position and timeline model are the values that subclass binds from.
 */
package app.timeline.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel;

/**
 * Abstract so a concrete subclass handles dirty tracking and applying inputs to these views.
 */
public abstract class HeaderItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Source of the header content; the listener, position and timeline model mirror the inputs of
     * the body and footer bindings.
     */
    @Bindable
    protected HeaderUiModel mHeaderModel;

    /**
     * A bindable boolean held with the other inputs; as a primitive it starts as false rather than
     * null.
     */
    @Bindable
    protected boolean mExpanded;

    @Bindable
    protected TimelineCardBinder mListener;

    @Bindable
    protected int mPosition;

    @Bindable
    protected TimelineUiModel mTimelineModel;

    /**
     * Stores the nine views in the order given and passes localFieldCount unchanged to
     * ViewDataBinding.
     */
    @SuppressLint("RestrictedApi")
    protected HeaderItemBinding(@Nullable Object componentBinding,
                                @NonNull View view,
                                int localFieldCount,
                                @NonNull ConstraintLayout rootLayout,
                                @NonNull TextView titleText,
                                @NonNull ImageView avatarImage,
                                @NonNull ImageView badgeImage,
                                @NonNull FrameLayout contentFrame,
                                @NonNull TextView nameText,
                                @NonNull View divider,
                                @NonNull TextView timeText,
                                @NonNull TextView subtitleText) {
        super(componentBinding, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.contentFrame = contentFrame;
        this.nameText = nameText;
        this.divider = divider;
        this.timeText = timeText;
        this.subtitleText = subtitleText;
    }

    /**
     * These abstract setters leave storing, dirty marking and rebinding to the concrete subclass,
     * as the body and footer implementations do.
     */
    public abstract void setHeaderModel(@Nullable HeaderUiModel headerModel);

    public abstract void setPosition(int position);

    public abstract void setListener(@Nullable TimelineCardBinder listener);

    public abstract void setTimelineModel(@Nullable TimelineUiModel timelineModel);
}
