/*
 * Holds the fixed view references and the four bindable inputs of a timeline card body built with
 * Android data binding. The subclass BodyItemBindingImpl passes every view in through the
 * constructor and turns the inputs into view state in its executeBindings pass. The listener and
 * position are only read back when a click arrives.
 */
package app.timeline.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel;
import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.ovia.ui.view.PagerIndicator;
import com.britezo.ovia.ui.view.WrapContentViewPager;

/**
 * Abstract so that the implementing subclass alone decides how a change to each input is tracked
 * and applied to views; callers use the setters below or setVariable.
 */
public abstract class BodyItemBinding extends ViewDataBinding {

    @NonNull
    public final WrapContentViewPager viewPager;

    @NonNull
    public final PagerIndicator pageIndicator;

    @NonNull
    public final View separator;

    @NonNull
    public final CircularImageView avatarImage;

    @NonNull
    public final LinearLayout linkContainer;

    @NonNull
    public final ImageView authorAvatar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final ImageView iconExtra;

    @NonNull
    public final Guideline guideline;

    /**
     * Source of the card body content: text, heading, author fields, images and colours all come
     * from this model, and null resets them to empty or hidden values in the implementation.
     */
    @Bindable
    protected BodyUiModel mBodyModel;

    /**
     * Receives card clicks; the implementation reads it at click time and never binds it into a
     * view.
     */
    @Bindable
    protected TimelineCardBinder mListener;

    /**
     * Adapter position handed back to the listener with each click.
     */
    @Bindable
    protected int mPosition;

    /**
     * Supplies the title used as the body image's content description and the fake flag that gates
     * body-text clicks.
     */
    @Bindable
    protected TimelineUiModel mTimelineModel;

    /**
     * The view arguments arrive in the order the subclass reads them from its bindings array.
     * localFieldCount is the number of observable fields tracked, which is 0 in the
     * implementation.
     */
    @SuppressLint("RestrictedApi")
    protected BodyItemBinding(@Nullable Object componentBinding,
                              @NonNull View view,
                              int localFieldCount,
                              @NonNull WrapContentViewPager viewPager,
                              @NonNull PagerIndicator pageIndicator,
                              @NonNull View separator,
                              @NonNull CircularImageView avatarImage,
                              @NonNull LinearLayout linkContainer,
                              @NonNull ImageView authorAvatar,
                              @NonNull ConstraintLayout contentLayout,
                              @NonNull TextView titleText,
                              @NonNull TextView bodyText,
                              @NonNull ImageView iconLeft,
                              @NonNull ImageView iconRight,
                              @NonNull ImageView iconExtra,
                              @NonNull Guideline guideline) {
        super(componentBinding, view, localFieldCount);
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
        this.separator = separator;
        this.avatarImage = avatarImage;
        this.linkContainer = linkContainer;
        this.authorAvatar = authorAvatar;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.iconExtra = iconExtra;
        this.guideline = guideline;
    }

    /**
     * In the implementation, each setter stores the value, sets its own dirty bit and requests a
     * rebind rather than touching views directly.
     */
    public abstract void setBodyModel(@Nullable BodyUiModel bodyModel);

    public abstract void setPosition(int position);

    public abstract void setListener(@Nullable TimelineCardBinder listener);

    public abstract void setTimelineModel(@Nullable TimelineUiModel timelineModel);
}
