/*
 * Binds a timeline header row. Each setter stores one variable (header model, listener, position
 * or timeline model), sets a dirty bit and requests a rebind. executeBindings later consumes those
 * bits to push text, colors, visibility and the header icon into the views. Only a new header
 * model or a full invalidation updates views; the listener, position and timeline model are read
 * at click time by onClick. The three click listeners built in the constructor route clicks to
 * onClick by id. The dirty mask is shared by the setters and the binding pass and is guarded by
 * synchronizing on the binding.
 */
package app.timeline.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerFactory;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineColorCategory;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel;

import com.britezo.pregnancy.BR;
import com.britezo.pregnancy.R;

public class TimelineHeaderBinding extends HeaderItemBinding implements ClickListenerFactory.ClickHandler {
    /**
     * No included layouts are mapped for this header.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final android.view.View.OnClickListener titleClickListener;

    private final android.view.View.OnClickListener badgeClickListener;

    private final android.view.View.OnClickListener authorClickListener;
    /**
     * Bit layout: 1 listener, 4 header model, 8 position, 16 timeline model, 32 full invalidation.
     * The field starts with all bits set, and the constructor's invalidateAll() then replaces that
     * with 32 alone.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Two image views are located by id into slots 7 and 8; mapBindings fills the other seven
        // of the nine slots from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerIconImage, 7);
        sViewsWithIds.put(R.id.headerBadgeImage, 8);
    }

    public TimelineHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Nine view slots are mapped from the root before the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TimelineHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type found at that slot, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (TextView) bindings[3], (ImageView) bindings[7], (ImageView) bindings[8], (FrameLayout) bindings[4], (TextView) bindings[2], (View) bindings[1], (TextView) bindings[6], (TextView) bindings[5]);
        // Clears the tags that the mapping step read; the two image views located by id keep
        // theirs.
        this.rootLayout.setTag((Object) null);
        this.timeText.setTag((Object) null);
        this.contentFrame.setTag((Object) null);
        this.nameText.setTag((Object) null);
        this.divider.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.setRootTag(root);
        // These ids come back as callbackId in onClick: 3 goes on the subtitle, 1 on the icon
        // container and 2 on the title text, as executeBindings attaches them.
        this.titleClickListener = new ClickListenerFactory(this, 3);
        this.badgeClickListener = new ClickListenerFactory(this, 1);
        this.authorClickListener = new ClickListenerFactory(this, 2);
        // Marks everything dirty, so the first binding pass fills the views and attaches the click
        // listeners.
        this.invalidateAll();
    }

    @Override
    public void setHeaderModel(HeaderUiModel headerModel) {
        this.mHeaderModel = headerModel;
        synchronized (this) {
            // Bit 4 is one of the two bits that make executeBindings refresh the views.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.headerModel);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized (this) {
            // Bit 8 drives no view update; onClick reads the position when a click arrives.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Override
    public void setListener(TimelineCardBinder listener) {
        this.mListener = listener;
        synchronized (this) {
            // Bit 1 is not tested in executeBindings; the listener is only read in onClick.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setTimelineModel(TimelineUiModel timelineModel) {
        this.mTimelineModel = timelineModel;
        synchronized (this) {
            // Bit 16 also changes no view; the timeline model matters only to onClick.
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(BR.timelineModel);
        super.requestRebind();
    }

    public void setShowBadge(boolean showBadge) {
        this.mExpanded = showBadge;
    }

    // Callback ids: 1 = icon container, 2 = title, 3 = subtitle
    @Override
    public final void onClick(int callbackId, android.view.View view) {
        TimelineCardBinder clickListener;
        TimelineUiModel clickedModel;
        final TimelineCardBinder mListener;
        int mPosition;
        TimelineUiModel mTimelineModel;
        switch (callbackId) {
            case 1:
                mListener = this.mListener;
                mPosition = this.mPosition;
                mTimelineModel = this.mTimelineModel;
                // The icon container forwards only for a non-null model that reports itself
                // clickable. The title and subtitle cases below forward even when the model is
                // null.
                if (mTimelineModel != null && mTimelineModel.isItemClickable() ) {
                    if (mListener != null) {
                    mListener.onCardClicked(view, mTimelineModel, mPosition);
                    }
                }

                return;
            case 2:
                clickListener = this.mListener;
                mPosition = this.mPosition;
                clickedModel = this.mTimelineModel;
                if(clickListener != null) {
                    clickListener.onCardClicked(view, clickedModel, mPosition);
                }

                return;
            case 3:
                clickListener = this.mListener;
                mPosition = this.mPosition;
                clickedModel = this.mTimelineModel;
                if (clickListener != null) {
                clickListener.onCardClicked(view, clickedModel, mPosition);
                }

            default:
                return;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;

        synchronized (this) {
            // Snapshot and clear under the lock, so a setter called during this pass sets its bit
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        HeaderUiModel modelForHeader = mHeaderModel;
        // 0x24 is 32 | 4: views are refreshed only after invalidateAll() or a new header model.
        long bindingFlagsMatch = dirtyFlags & 0x24L;
        String caption = null;
        int captionVisibility = 0;
        String subtitle;
        int iconVisibility;
        int textColor;
        int subtitleColor;
        String title;
        int titleColor;
        int authorTextColor;
        int titleVisibility;
        int backgroundColor;

        if (bindingFlagsMatch != 0L) {
            boolean captionVisible;
            boolean titleVisible;
            TimelineColorCategory colorCategory;
            String rawCaption;
            boolean iconVisible;
            // A null header model hides the caption, title, subtitle and icon container, and
            // leaves every color resource at 0.
            if (modelForHeader != null) {
                captionVisible = modelForHeader.hasCategory();
                titleVisible = modelForHeader.hasTitle();
                colorCategory = modelForHeader.getColorCategory();
                subtitle = modelForHeader.getSubtitle();
                title = modelForHeader.getTitle();
                rawCaption = modelForHeader.getCategory();
                iconVisible = modelForHeader.hasIcon();
            } else {
                colorCategory = null;
                subtitle = null;
                title = null;
                rawCaption = null;
                captionVisible = false;
                titleVisible = false;
                iconVisible = false;
            }

            if (bindingFlagsMatch != 0L) {
                if (captionVisible) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }

            if ((dirtyFlags & 36L) != 0) {
                if (titleVisible) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            if ((dirtyFlags & 36L) != 0) {
                if (iconVisible) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }

            // 0 and 8 are View.VISIBLE and View.GONE. Example: hasCategory() true and hasTitle()
            // false give a visible caption and a gone title and subtitle.
            captionVisibility = captionVisible ? 0 : 8;
            titleVisibility = titleVisible ? 0 : 8;
            iconVisibility = iconVisible ? 0 : 8;
            if (colorCategory != null) {
                subtitleColor = colorCategory.getSubtitleColor();
                backgroundColor = colorCategory.getAuthorBackgroundColor();
                titleColor = colorCategory.getTitleColor();
                authorTextColor = colorCategory.getAuthorTextColor();
                textColor = colorCategory.getTextColor();
            } else {
                subtitleColor = 0;
                textColor = 0;
                backgroundColor = 0;
                titleColor = 0;
                authorTextColor = 0;
            }

            if (rawCaption != null) {
                // Upper-cased with the default locale; a null category leaves caption null.
                caption = rawCaption.toUpperCase();
            }
        } else {
            // These defaults are never applied to views, because the view block below runs under
            // the same mask test as the branch above.
            subtitle = null;
            title = null;
            iconVisibility = 0;
            authorTextColor = 0;
            backgroundColor = 0;
            textColor = 0;
            titleVisibility = 0;
            subtitleColor = 0;
            titleColor = 0;
        }

        if ((36L & dirtyFlags) != 0L) {
            // The caption goes into timeText. subtitleText shares titleVisibility with titleText,
            // so both show or hide together according to hasTitle().
            TextViewBindingAdapter.setText(this.timeText, caption);
            this.timeText.setVisibility(captionVisibility);
            TimelineBindingAdaptersKt.setTextColorResource(this.timeText, textColor);
            this.contentFrame.setVisibility(iconVisibility);
            // The icon adapter receives the header model itself, possibly null, rather than a
            // derived value.
            TimelineBindingAdaptersKt.bindHeaderIcon(this.contentFrame, modelForHeader);
            TimelineBindingAdaptersKt.setTextColorResource(this.nameText, authorTextColor);
            // The divider's background uses the category's author background color; nameText only
            // gets a text color here, never text.
            TimelineBindingAdaptersKt.setBackgroundColorResource(this.divider, backgroundColor);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            this.subtitleText.setVisibility(titleVisibility);
            TimelineBindingAdaptersKt.setTextColorResource(this.subtitleText, subtitleColor);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setVisibility(titleVisibility);
            TimelineBindingAdaptersKt.setTextColorResource(this.titleText, titleColor);
        }

        // Bit 32 is set only by invalidateAll(), so listeners are attached on the first pass after
        // construction and after any later full invalidation.
        if ((dirtyFlags & 32L) != 0L) {
            this.contentFrame.setOnClickListener(this.badgeClickListener);
            this.subtitleText.setOnClickListener(this.titleClickListener);
            this.titleText.setOnClickListener(this.authorClickListener);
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
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int fieldId, Object observable, int localFieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Routes a variable id to its setter and returns false for unknown ids. showBadge and
        // position are unboxed, so a null value throws NullPointerException, and a value of the
        // wrong type throws ClassCastException.
        if (BR.listener == variableId) {
            this.setListener((TimelineCardBinder) value);
        } else if (BR.showBadge == variableId) {
            this.setShowBadge((Boolean) value);
        } else if (BR.headerModel == variableId) {
            this.setHeaderModel((HeaderUiModel) value);
        } else if (BR.position == variableId) {
            this.setPosition((Integer) value);
        } else {
            if (BR.timelineModel != variableId) {
                return false;
            }

            this.setTimelineModel((TimelineUiModel) value);
        }

        return true;
    }
}
