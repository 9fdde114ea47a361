/*
 * Declares the views and bindable inputs of a timeline card footer: an actions bar, a card, a view
 * stub, a call-to-action button and a label. FooterItemBindingImpl fills the view fields once in
 * its constructor and turns the footer model into view state. The listener, position and timeline
 * model are read there only when clicks arrive.
 */
package app.timeline.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineItemActionsBar;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel;

/**
 * Abstract so the implementing subclass controls dirty tracking and rebinding; callers use the
 * setters or setVariable.
 */
public abstract class FooterItemBinding extends ViewDataBinding {

    @NonNull
    public final TimelineItemActionsBar actionsBar;

    @NonNull
    public final CardView cardView;

    /**
     * Wraps a ViewStub, so the inflated view and any binding for it exist only after inflation.
     * The implementation rebinds that child binding on each pass when it is present.
     */
    @NonNull
    public final ViewStubProxy actionStub;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The only input that changes views in the implementation. Null hides the card and clears the
     * button text.
     */
    @Bindable
    protected FooterUiModel mFooterModel;

    @Bindable
    protected TimelineCardBinder mListener;

    @Bindable
    protected int mPosition;

    @Bindable
    protected TimelineUiModel mTimelineModel;

    /**
     * Views are passed in bindings-array order by the subclass; the stub arrives already wrapped
     * in its ViewStubProxy.
     */
    @SuppressLint("RestrictedApi")
    protected FooterItemBinding(@Nullable Object componentBinding,
                                @NonNull View view,
                                int localFieldCount,
                                @NonNull TimelineItemActionsBar actionsBar,
                                @NonNull CardView cardView,
                                @NonNull ViewStubProxy actionStub,
                                @NonNull AppCompatButton actionButton,
                                @NonNull TextView labelText,
                                @NonNull ConstraintLayout rootLayout) {
        super(componentBinding, view, localFieldCount);
        this.actionsBar = actionsBar;
        this.cardView = cardView;
        this.actionStub = actionStub;
        this.actionButton = actionButton;
        this.labelText = labelText;
        this.rootLayout = rootLayout;
    }

    /**
     * In the implementation, each setter sets its own dirty bit and requests a rebind, but only
     * the footer-model bit leads to view updates.
     */
    public abstract void setFooterModel(@Nullable FooterUiModel footerModel);

    public abstract void setPosition(int position);

    public abstract void setListener(@Nullable TimelineCardBinder listener);

    public abstract void setTimelineModel(@Nullable TimelineUiModel timelineModel);
}
