/*
 * Binds a FooterUiModel to a card footer: the actions bar contents and colour category, card
 * visibility, elevation and vertical margin, and the call-to-action button with its label. Setters
 * mark bits in mDirtyFlags and request a rebind. executeBindings clears those bits under the lock
 * and applies footer values only when the footer model changed or a full rebind is pending. It
 * registers the two click listeners once, on the full rebind. Button clicks reach onClick and
 * action-bar clicks reach onActionClick, and both read the current listener and models when the
 * click happens.
 */
package app.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ActionClickListener;
import callback.ClickListenerFactory;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineColorCategory;
import com.britezo.ovia.timeline.ui.TimelineItemActionsBar;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel;

import com.britezo.pregnancy.BR;
import com.britezo.pregnancy.R;

import java.util.List;

/**
 * Implements both callback interfaces so the button listener and the actions-bar listener built in
 * the constructor call back into this object.
 */
public class FooterItemBindingImpl extends FooterItemBinding implements ClickListenerFactory.ClickHandler, ActionClickListener.ActionClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only the stub is found by id; it takes slot 5 of the six-slot bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.actionStub, 5);
    }

    // listeners
    @NonNull
    private final TimelineItemActionsBar.OnActionClickListener actionBarClickListener;

    /**
     * Both listeners are created once and attached only during the full rebind. Later setListener
     * calls need no re-registration, because the callbacks read mListener at click time.
     */
    @NonNull
    private final View.OnClickListener actionButtonClickListener;

    // property
    private long mDirtyFlags = -1;

    public FooterItemBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // mapBindings gathers slots 0 to 5 from root. Slot 5 is the raw ViewStub, which the
        // private constructor wraps in a ViewStubProxy.
        this(component, root, mapBindings(component, root, 6, sIncludes, sViewsWithIds));
    }

    private FooterItemBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (TimelineItemActionsBar) bindings[1],
                (CardView) bindings[2],
                new ViewStubProxy((ViewStub) bindings[5]),
                (AppCompatButton) bindings[4],
                (TextView) bindings[3],
                (ConstraintLayout) bindings[0]);
        this.actionsBar.setTag(null);
        this.cardView.setTag(null);
        // Ties the stub proxy to this binding, so a binding created when the stub inflates is
        // linked to it.
        this.actionStub.setContainingBinding(this);

        this.actionButton.setTag(null);
        this.labelText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        actionButtonClickListener = new ClickListenerFactory(this, 2);
        actionBarClickListener = new ActionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 alone satisfies the 0x11 test, so a full rebind applies footer values and also
            // registers the listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, even listener, position or timeline bits that
            // change no view here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare. A null position fails when unboxed
        // to int.
        boolean variableSet = true;
        if (BR.footerModel == variableId) {
            setFooterModel((FooterUiModel) variable);
        }
        else if (BR.listener == variableId) {
            setListener((TimelineCardBinder) variable);
        }
        else if (BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (BR.timelineModel == variableId) {
            setTimelineModel((TimelineUiModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFooterModel(@Nullable FooterUiModel footerModel) {
        this.mFooterModel = footerModel;
        synchronized(this) {
            // Bit 0x1 is the only input bit executeBindings tests; bits 0x2, 0x4 and 0x8 only
            // schedule a pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.footerModel);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable TimelineCardBinder listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setTimelineModel(@Nullable TimelineUiModel timelineModel) {
        this.mTimelineModel = timelineModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.timelineModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Forwards every button click to onCtaClicked with the current timeline model, which may
        // be null. Nothing happens when no listener is set.
        @Nullable
        TimelineCardBinder listener = mListener;
                TimelineUiModel timelineModel = mTimelineModel;
        if (listener != null) {
            listener.onCtaClicked(timelineModel);
        }
    }

    @Override
    public final void onActionClick(int sourceId, CardAction action, View view) {
        // Action-bar clicks go out only when both a listener and a root context exist. They pass
        // the context's resources, the timeline model, the tapped action and the position.
        @Nullable
                TimelineCardBinder listener = mListener;
                int position = mPosition;
                TimelineUiModel timelineModel = mTimelineModel;
        if (listener != null && getRoot().getContext() != null) {
            getRoot().getContext().getResources();
            listener.onCardActionClicked(getRoot().getContext().getResources(), timelineModel, action, position);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot-and-clear under the lock, so setters that run during this pass schedule
            // another one instead of being lost.
            mDirtyFlags = 0;
        }
        // dirty bits: 0x1 footer model, 0x2 listener, 0x4 position, 0x8 timeline model, 0x10 full rebind
        FooterUiModel footerModel = mFooterModel;
        long footerDirty = dirtyFlags & 0x11L;
        // These defaults hold when the footer section is skipped or no colour category exists: 0
        // elevation, a null category name and 0 maximum actions.
        float cardElevation = 0.0F;
        String colorCategoryName = null;
        int maxVisibleActions = 0;
        int cardMargin;
        List actions;
        int cardVisibility;
        int buttonTextColor;
        int buttonVisibility;
        String buttonText;

        if (footerDirty != 0) {
            boolean hideButton;
            int maxActions;
            boolean showCard;
            TimelineColorCategory colorCategory;
            if (footerModel != null) {
                hideButton = !footerModel.isCtaButtonShown();
                cardMargin = footerModel.getMarginTopBottom();
                actions = footerModel.getActions();
                maxActions = footerModel.getMaxVisibleActions();
                showCard = footerModel.shouldShowCard();
                colorCategory = footerModel.getColorCategory();
                buttonText = footerModel.getCtaButtonText();
            } else {
                actions = null;
                colorCategory = null;
                buttonText = null;
                hideButton = false;
                cardMargin = 0;
                maxActions = 0;
                showCard = false;
            }
            if (footerDirty != 0) {
                // These bits only record which branch was taken; nothing later in the method reads
                // them.
                dirtyFlags |= hideButton ? 0x440L : 0x220L;
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= showCard ? 0x100L : 0x80L;
            }
            // a hidden button also flattens the card
            if (!hideButton) {
                cardElevation = this.cardView.getResources().getDimension(R.dimen.cardElevation);
            }
            // INVISIBLE keeps the hidden button's space in the layout, unlike the GONE used for
            // the card. For example, isCtaButtonShown false gives buttonVisibility INVISIBLE and
            // 0.0F elevation, while true gives VISIBLE and the cardElevation dimension.
            buttonVisibility = hideButton ? View.INVISIBLE : View.VISIBLE;
            cardVisibility = showCard ? View.VISIBLE : View.GONE;
            buttonTextColor = 0;
            // Without a colour category, the actions bar gets a null category name and the label a
            // 0 colour resource.
            if (colorCategory != null) {
                colorCategoryName = colorCategory.getCategory();
                buttonTextColor = colorCategory.getButtonTextColor();
            }
            maxVisibleActions = maxActions;
        } else {
            buttonText = null;
            actions = null;
            cardVisibility = 0;
            cardMargin = 0;
            buttonVisibility = 0;
            buttonTextColor = 0;
        }

        // Writes footer state only for footer or full changes. The same button text goes to both
        // the button and the label.
        if ((dirtyFlags & 0x11L) != 0) {
            this.actionsBar.setActionColorCategory(colorCategoryName);
            this.actionsBar.setActions(actions);
            this.actionsBar.setMaxVisibleActions(maxVisibleActions);
            this.cardView.setVisibility(cardVisibility);
            this.cardView.setCardElevation(cardElevation);
            TimelineBindingAdaptersKt.setCardVerticalMargin(this.cardView, cardMargin);
            TextViewBindingAdapter.setText(this.actionButton, buttonText);
            this.actionButton.setVisibility(buttonVisibility);
            TimelineBindingAdaptersKt.bindFooterButton(this.actionButton, footerModel);
            TextViewBindingAdapter.setText(this.labelText, buttonText);
            TimelineBindingAdaptersKt.setTextColorResource(this.labelText, buttonTextColor);
        }
        // The listeners are set once, on the full rebind.
        if ((dirtyFlags & 0x10L) != 0) {
            this.actionsBar.setOnActionClickListener(this.actionBarClickListener);
            this.actionButton.setOnClickListener(this.actionButtonClickListener);
        }
        // Runs on every pass, whatever the flags, once the stub has been inflated with a binding
        // of its own.
        if (actionStub.getBinding() != null) {
            executeBindingsOn(actionStub.getBinding());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever handled.
        return false;
    }
}
