/*
 * Binds a timeline card. setTimelineModel, setPresenter and setPosition each store a value, set a
 * dirty bit and request a rebind. executeBindings reads the model to fill the card's text, colors,
 * image tint, badge image and footer actions. A full invalidation also attaches the single action
 * listener, whose clicks arrive in onActionClick and go to the presenter with the current model
 * and position. The dirty mask is synchronized on the binding between the setters and the binding
 * pass.
 */
package app.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ActionClickListener;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineColorCategory;
import com.britezo.ovia.timeline.ui.TimelineItemActionsBar;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.util.List;

import com.britezo.pregnancy.BR;

public class TimelineItemBinding2 extends TimelineItemBaseBinding implements ActionClickListener.ActionClickCallback {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final TimelineItemActionsBar.OnActionClickListener actionClickListener;

    /**
     * Bits: 1 model, 2 presenter, 4 position, 8 full invalidation.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // No view is located by id; mapBindings fills all eight slots from the layout's binding
        // tags.
        sViewsWithIds = null;
    }

    public TimelineItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Eight slots, as the constructor casts them: 0 card, 1 header layout, 2 badge, 3 icon, 4
        // title, 5 subtitle, 6 author, 7 actions bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TimelineItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TimelineItemActionsBar) bindings[7], (CardView) bindings[0], (TextView) bindings[5], (ImageView) bindings[3], (ImageView) bindings[2], (TextView) bindings[6], (ConstraintLayout) bindings[1], (TextView) bindings[4]);
        // Set after the super constructor runs. The invalidateAll() call below then replaces it with bit 8
        // alone.
        this.mDirtyFlags = -1L;
        this.actionsBar.setTag((Object) null);
        this.cardView.setTag((Object) null);
        this.subtitleView.setTag((Object) null);
        this.iconView.setTag((Object) null);
        this.badgeView.setTag((Object) null);
        this.authorView.setTag((Object) null);
        this.headerLayout.setTag((Object) null);
        this.titleView.setTag((Object) null);
        this.setRootTag(root);
        // Id 1 comes back as callbackId in onActionClick, which does not use it.
        this.actionClickListener = new ActionClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void setTimelineModel(TimelineUiModel timelineModel) {
        this.timelineModel = timelineModel;
        synchronized (this) {
            // Bit 1 is one of the two bits that refresh the card views.
            this.mDirtyFlags |= 1L;
        }

        // The model is published under BR.model and the presenter under BR.listener. setVariable() maps the
        // same ids back to these setters.
        this.notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            // Bit 4 triggers no view update; the position is only read when an action is clicked.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Override
    public void setPresenter(TimelineCardBinder presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 2 likewise changes no view; the presenter is read in onActionClick.
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public final void onActionClick(int callbackId, CardAction action, View view) {
        // Reads the fields at click time, so the presenter receives whatever model and position
        // are current then; the model may be null. With no presenter set, the click is dropped.
        TimelineUiModel timelineModel = this.timelineModel;
        TimelineCardBinder presenterRef = this.presenter;
        int position = this.position;

        if (presenterRef != null) {
            if (getRoot().getContext() == null) return;
            // Resources come from the root view's context so the presenter can resolve strings or
            // colors for the action.
            presenterRef.onCardActionClicked(getRoot().getContext().getResources(), timelineModel, action, position);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;


        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so bits set by setters during this pass are kept
            // for the next pass.
            mDirtyFlags = 0L;
        }

        TimelineUiModel model = this.timelineModel;
        // 9 is 8 | 1: card views refresh only after a new model or a full invalidation.
        long bindingFlagsMatch = dirtyFlags & 9L;
        int subtitleColorResId = 0;
        TimelineColorCategory colorHelper = null;
        String caption;
        List cardActions;
        String description;
        int titleColorResId;
        int textColorResId;
        int backgroundColorResId;
        String supplemental;
        int iconColorResId;
        String value;

        if (bindingFlagsMatch != 0L) {
            // A null model leaves all text and actions null, and every color at 0, because
            // colorHelper then stays null.
            if (model != null) {
                supplemental = model.getBodyCaption();
                value = model.getValueString();
                caption = model.getDateShortLabel();
                cardActions = model.getFooterItems();
                description = model.getBodyTitle();
                colorHelper = model.getColorCategory();
            } else {
                supplemental = null;
                value = null;
                caption = null;
                cardActions = null;
                description = null;
            }

            if (colorHelper != null) {
                iconColorResId = colorHelper.getIconColor();
                subtitleColorResId = colorHelper.getSubtitleColor();
                titleColorResId = colorHelper.getTitleColor();
                textColorResId = colorHelper.getTextColor();
                backgroundColorResId = colorHelper.getBackgroundColor();
            } else {
                backgroundColorResId = 0;
                titleColorResId = 0;
                textColorResId = 0;
                iconColorResId = 0;
            }
        } else {
            iconColorResId = 0;
            titleColorResId = 0;
            textColorResId = 0;
            supplemental = null;
            caption = null;
            cardActions = null;
            description = null;
            value = null;
            backgroundColorResId = 0;
        }

        if (bindingFlagsMatch != 0L) {
            this.actionsBar.setActions(cardActions);
            // The date short label goes into subtitleView, the body title into authorView and the
            // value string into titleView.
            TextViewBindingAdapter.setText(this.subtitleView, caption);
            TimelineBindingAdaptersKt.setTextColorResource(this.subtitleView, subtitleColorResId);
            TimelineBindingAdaptersKt.setImageTintResource(this.iconView, iconColorResId);
            // The badge image is loaded from the body caption string rather than shown as text.
            TimelineBindingAdaptersKt.loadImage(this.badgeView, supplemental);
            TextViewBindingAdapter.setText(this.authorView, description);
            TimelineBindingAdaptersKt.setTextColorResource(this.authorView, textColorResId);
            TimelineBindingAdaptersKt.setBackgroundColorResource(this.headerLayout, backgroundColorResId);
            TextViewBindingAdapter.setText(this.titleView, value);
            TimelineBindingAdaptersKt.setTextColorResource(this.titleView, titleColorResId);
        }

        if ((dirtyFlags & 8L) != 0L) {
            // Attached only on a full-invalidation pass, since bit 8 is set solely by
            // invalidateAll().
            this.actionsBar.setOnActionClickListener(this.actionClickListener);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object observable, int localFieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // BR.model and BR.listener map back to the model and presenter setters. position is
        // unboxed, so a null value throws NullPointerException; unknown ids return false.
        if (BR.model == variableId) {
            this.setTimelineModel((TimelineUiModel) value);
        } else if (BR.listener == variableId) {
            this.setPresenter((TimelineCardBinder) value);
        } else {
            if (BR.position != variableId) {
                return false;
            }

            this.setPosition((Integer) value);
        }

        return true;
    }


}
