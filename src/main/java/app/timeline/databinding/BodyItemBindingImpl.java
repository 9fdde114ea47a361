/*
 * Turns a BodyUiModel and a TimelineUiModel into the state of a card body: carousel pager and
 * indicator, author row, body image, heading and body text. Each setter records a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the view groups whose inputs changed. Clicks on the body image and body
 * text come back through onClick with source ids 1 and 2, and read the listener, position and
 * timeline model current at that moment.
 */
package app.timeline.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import callback.ClickListenerFactory;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.TimelineColorCategory;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel;
import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.ovia.ui.view.PagerIndicator;
import com.britezo.ovia.ui.view.WrapContentViewPager;

import androidx.appcompat.content.res.AppCompatResources;

import app.menu.ViewUtils;

import com.britezo.pregnancy.BR;
import com.britezo.pregnancy.R;

import java.util.List;

/**
 * Implements ClickHandler so the two click listeners built in the constructor can call back into
 * onClick with their source id.
 */
public class BodyItemBindingImpl extends BodyItemBinding implements ClickListenerFactory.ClickHandler {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * These views are found by resource id, and the number is the slot each one takes in the
     * bindings array: the guideline lands at 13 and iconExtra at 14.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline, 13);
        sViewsWithIds.put(R.id.iconExtra, 14);
    }

    // views
    @NonNull
    private final TextView authorTitleText;

    /**
     * The two author text views are read from slots 7 and 8 of the bindings array and kept
     * private, unlike the public views of the base class.
     */
    @NonNull
    private final TextView authorNameText;

    // listeners
    @NonNull
    private final View.OnClickListener commentClickListener;

    /**
     * Both listeners are built once in the constructor and never replaced. The avatar listener
     * goes on the body image view and the comment listener on the body text, each with a clickable
     * flag computed in executeBindings.
     */
    @NonNull
    private final View.OnClickListener avatarClickListener;

    // property
    private long mDirtyFlags = -1;

    /**
     * mapBindings collects 15 views (slots 0 to 14) from root, using binding tags or the id table
     * above, and hands the array to the private constructor.
     */
    public BodyItemBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 15, sIncludes, sViewsWithIds));
    }

    private BodyItemBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slot 0 is the content layout itself. Each cast must match the view actually found in
        // that slot, or construction fails with ClassCastException.
        super(component, root, 0,
                (WrapContentViewPager) bindings[12],
                (PagerIndicator) bindings[11],
                (View) bindings[4],
                (CircularImageView) bindings[5],
                (LinearLayout) bindings[6],
                (ImageView) bindings[1],
                (ConstraintLayout) bindings[0],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (ImageView) bindings[14],
                (Guideline) bindings[13]);
        // Clears the tags used to locate these views once they are held. The guideline and
        // iconExtra were found by id, so their tags are left as they are.
        this.viewPager.setTag(null);
        this.authorTitleText = (TextView) bindings[7];
        this.authorTitleText.setTag(null);
        this.authorNameText = (TextView) bindings[8];
        this.authorNameText.setTag(null);
        this.pageIndicator.setTag(null);
        this.separator.setTag(null);
        this.avatarImage.setTag(null);
        this.linkContainer.setTag(null);
        this.authorAvatar.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.iconLeft.setTag(null);
        this.iconRight.setTag(null);
        // Links root back to this binding so the binding can be looked up from the view.
        setRootTag(root);
        // listeners
        commentClickListener = new ClickListenerFactory(this, 2);
        avatarClickListener = new ClickListenerFactory(this, 1);
        // Marks everything dirty so the first pass also runs the one-time pager setup kept under
        // bit 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with 0x10 alone. executeBindings includes 0x10 in every
            // mask it tests (0x11, 0x18, 0x19), so every view section is refreshed.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, including listener- or position-only bits that
            // change no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller knows the value was
        // ignored. A null position fails when unboxed to int.
        boolean variableSet = true;
        if (BR.bodyModel == variableId) {
            setBodyModel((BodyUiModel) variable);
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
    public void setBodyModel(@Nullable BodyUiModel bodyModel) {
        // Shared setter pattern: write the field, set the dirty bit under the lock, notify
        // property observers, then request a rebind that runs executeBindings later rather than
        // now.
        this.mBodyModel = bodyModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bodyModel);
        super.requestRebind();
    }

    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            // Bit 0x4 is never tested in executeBindings; position only matters when onClick reads
            // it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable TimelineCardBinder listener) {
        this.mListener = listener;
        synchronized(this) {
            // Bit 0x2 likewise updates no view; the listener is only read inside onClick.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setTimelineModel(@Nullable TimelineUiModel timelineModel) {
        this.mTimelineModel = timelineModel;
        synchronized(this) {
            // Bit 0x8 reruns the carousel binding, the body-text click state and the image content
            // description without re-applying body-model values to views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.timelineModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (localFieldCount is 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Reads the inputs at click time, so a click uses the latest listener, position and
        // models, not the ones from the last bind.
        BodyUiModel bodyModel = mBodyModel;
                int position = mPosition;
                TimelineUiModel timelineModel = mTimelineModel;
                @Nullable
                TimelineCardBinder listener = mListener;
        switch (sourceId) {
            // A body-text click is forwarded only when the body is visible and a non-fake timeline
            // model exists. A null timeline model blocks it here even though bodyClickable can be
            // true in that case.
            case 2: {
                if (bodyModel != null && bodyModel.isBodyVisible() && timelineModel != null
                        && !timelineModel.isFake() && listener != null) {
                    listener.onCardClick(view, timelineModel, position);
                }
                break;
            }
            case 1: {
                // A body-image click is forwarded whenever a listener is set, even when the
                // timeline model is null.
                if (listener != null) {
                    listener.onCardClick(view, timelineModel, position);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // dirty bits: 0x1 body model, 0x2 listener, 0x4 position, 0x8 timeline model, 0x10 full rebind
        BodyUiModel bodyModel = mBodyModel;
        TimelineUiModel timelineModel = mTimelineModel;
        int bodyTextVisibility;
        String bodyTextValue;
        boolean bodyTextEmpty;
        boolean bodyVisible;
        String heading;
        String bodyContentDescription;
        int linkColor;
        String authorImageUrl;
        int imageVisibility;
        String authorTitle;
        int imageCount;
        int indicatorColor;
        boolean imageClickable;
        int headingVisibility;
        String authorName;
        int authorBackgroundColor;
        int textColor;
        String timelineTitle;
        int carouselVisibility;
        int authorTextColor;
        int authorVisibility;
        int iconsVisibility;

        // Mask 0x19 (body, timeline or full) decides whether any derived value is needed. A
        // listener- or position-only change skips to the defaults below and updates no view.
        if ((dirtyFlags & 0x19L) != 0) {
            // bodyFlags is non-zero when the body model changed or a full rebind is pending; only
            // then are body values read and later applied.
            long bodyFlags = dirtyFlags & 0x11L;
            // Defaults to GONE and is raised to VISIBLE below when the body is visible.
            bodyTextVisibility = View.GONE;
            if (bodyFlags != 0) {
                boolean showCarousel;
                TimelineColorCategory colorCategory;
                boolean showImage;
                List images;
                boolean showAuthor;
                boolean showIcons;
                boolean showHeading;
                if (bodyModel != null) {
                    heading = bodyModel.getHeading();
                    bodyTextValue = bodyModel.getBodyText();
                    showCarousel = bodyModel.shouldShowCarousel();
                    bodyContentDescription = bodyModel.getBodyContentDescription();
                    colorCategory = bodyModel.getColorCategory();
                    authorImageUrl = bodyModel.getAuthorImageUrl();
                    showImage = bodyModel.shouldShowImage();
                    authorTitle = bodyModel.getAuthorTitle();
                    images = bodyModel.getImages();
                    indicatorColor = bodyModel.getIndicatorColor();
                    showAuthor = bodyModel.shouldShowAuthor();
                    imageClickable = bodyModel.isImageClickable();
                    showIcons = bodyModel.shouldShowIcons();
                    showHeading = bodyModel.shouldShowHeading();
                    authorName = bodyModel.getAuthorName();
                } else {
                    heading = null;
                    bodyTextValue = null;
                    bodyContentDescription = null;
                    colorCategory = null;
                    authorImageUrl = null;
                    authorTitle = null;
                    images = null;
                    authorName = null;
                    showCarousel = false;
                    showImage = false;
                    indicatorColor = 0;
                    showAuthor = false;
                    imageClickable = false;
                    showIcons = false;
                    showHeading = false;
                }
                // The bits OR'd in here and below record which side of each boolean was taken. Of
                // all of them, only 0x40 (body visible, set further down) is read again.
                if (bodyFlags != 0) {
                    dirtyFlags |= showCarousel ? 0x10000L : 0x8000L;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= showImage ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= showAuthor ? 0x40000L : 0x20000L;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= showIcons ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= showHeading ? 0x100000L : 0x80000L;
                }
                // An empty or null body text is later replaced with the emptyBodyText string. For
                // example, "" shows that resource, while "Hi" is shown as is.
                bodyTextEmpty = TextUtils.isEmpty(bodyTextValue);
                carouselVisibility = showCarousel ? View.VISIBLE : View.GONE;
                imageVisibility = showImage ? View.VISIBLE : View.GONE;
                authorVisibility = showAuthor ? View.VISIBLE : View.GONE;
                iconsVisibility = showIcons ? View.VISIBLE : View.GONE;
                headingVisibility = showHeading ? View.VISIBLE : View.GONE;
                if ((dirtyFlags & 0x11L) != 0) {
                    dirtyFlags |= bodyTextEmpty ? 0x4000L : 0x2000L;
                }
                // Without a colour category, all four colour resources are 0, and that 0 is what
                // setTextColorResource and setBackgroundTint receive.
                if (colorCategory != null) {
                    authorBackgroundColor = colorCategory.getAuthorBackgroundColor();
                    textColor = colorCategory.getTextColor();
                    authorTextColor = colorCategory.getAuthorTextColor();
                    linkColor = colorCategory.getLinkColor();
                } else {
                    linkColor = 0;
                    authorBackgroundColor = 0;
                    textColor = 0;
                    authorTextColor = 0;
                }
                // The indicator count follows the image list size, or 0 when there is no list;
                // three images give a count of 3.
                imageCount = images != null ? images.size() : 0;
            } else {
                heading = null;
                bodyTextValue = null;
                bodyContentDescription = null;
                authorImageUrl = null;
                authorTitle = null;
                authorName = null;
                bodyTextEmpty = false;
                carouselVisibility = 0;
                linkColor = 0;
                imageVisibility = 0;
                imageCount = 0;
                indicatorColor = 0;
                authorVisibility = 0;
                imageClickable = false;
                iconsVisibility = 0;
                headingVisibility = 0;
                authorBackgroundColor = 0;
                textColor = 0;
                authorTextColor = 0;
            }
            // Read outside the bodyFlags block so a timeline-only change still recomputes click
            // state from the current body model.
            bodyVisible = bodyModel != null ? bodyModel.isBodyVisible() : false;
            if ((dirtyFlags & 0x19L) != 0) {
                dirtyFlags |= bodyVisible ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x11L) != 0) {
                dirtyFlags |= bodyVisible ? 0x100L : 0x80L;
            }
            // bodyTextVisibility is applied only when bodyFlags is set, so the text ends up
            // VISIBLE exactly when isBodyVisible is true.
            if ((dirtyFlags & 0x11L) == 0 || bodyVisible) {
                bodyTextVisibility = View.VISIBLE;
            }
            // The title is fetched only on timeline or full changes; it feeds the body image's
            // content description.
            if ((dirtyFlags & 0x18L) != 0 && timelineModel != null) {
                timelineTitle = timelineModel.getTitle();
            } else {
                timelineTitle = null;
            }
        } else {
            heading = null;
            bodyTextValue = null;
            bodyContentDescription = null;
            authorImageUrl = null;
            authorTitle = null;
            authorName = null;
            timelineTitle = null;
            bodyTextEmpty = false;
            bodyTextVisibility = 0;
            bodyVisible = false;
            carouselVisibility = 0;
            linkColor = 0;
            imageVisibility = 0;
            imageCount = 0;
            indicatorColor = 0;
            authorVisibility = 0;
            imageClickable = false;
            iconsVisibility = 0;
            headingVisibility = 0;
            authorBackgroundColor = 0;
            textColor = 0;
            authorTextColor = 0;
        }

        // the body text is clickable only when it is visible and the timeline item is not fake
        boolean bodyClickable = (0x40L & dirtyFlags) != 0
                ? !(timelineModel != null ? timelineModel.isFake() : false)
                : false;
        long bodyDirty = dirtyFlags & 0x11L;
        // Null when the body section is not being applied, since the text is then not written.
        String displayedBodyText = bodyDirty != 0
                ? (bodyTextEmpty
                        ? this.bodyText.getResources().getString(R.string.emptyBodyText)
                        : bodyTextValue)
                : null;
        long modelsDirty = 0x19L & dirtyFlags;
        // bodyClickable survives only when a model changed and the body is visible. With a null
        // timeline model it stays true, because null counts as not fake.
        if (modelsDirty == 0 || !bodyVisible) {
            bodyClickable = false;
        }

        // Body section: runs for a body-model change or a full rebind and writes every
        // body-derived view property.
        if (bodyDirty != 0) {
            this.viewPager.setVisibility(carouselVisibility);
            TextViewBindingAdapter.setText(this.authorTitleText, authorTitle);
            TimelineBindingAdaptersKt.setTextColorResource(this.authorTitleText, authorTextColor);
            TextViewBindingAdapter.setText(this.authorNameText, authorName);
            TimelineBindingAdaptersKt.setTextColorResource(this.authorNameText, authorTextColor);
            this.pageIndicator.setVisibility(carouselVisibility);
            this.pageIndicator.setCount(imageCount);
            this.pageIndicator.setIndicatorActiveColor(indicatorColor);
            this.separator.setVisibility(authorVisibility);
            TimelineBindingAdaptersKt.setBackgroundTint(this.separator, authorBackgroundColor);
            this.avatarImage.setVisibility(authorVisibility);
            CircularImageView avatar = this.avatarImage;
            // The placeholder drawable is passed together with the author image URL, whether or
            // not the URL is null.
            ViewUtils.loadImage(avatar, authorImageUrl,
                    AppCompatResources.getDrawable(avatar.getContext(), R.drawable.placeholderImage));
            this.linkContainer.setVisibility(authorVisibility);
            this.authorAvatar.setVisibility(imageVisibility);
            TimelineBindingAdaptersKt.bindBodyImage(this.authorAvatar, bodyModel);
            // Attaches the body-image listener (source id 1), with imageClickable as its clickable
            // state.
            ViewBindingAdapter.setOnClick(this.authorAvatar, this.avatarClickListener, imageClickable);
            TextViewBindingAdapter.setText(this.titleText, heading);
            this.titleText.setVisibility(headingVisibility);
            TimelineBindingAdaptersKt.setTextColorResource(this.titleText, textColor);
            TextViewBindingAdapter.setText(this.bodyText, displayedBodyText);
            this.bodyText.setVisibility(bodyTextVisibility);
            TimelineBindingAdaptersKt.setAccessibilityDescription(this.bodyText, bodyContentDescription);
            // The body text colour comes from the category's link colour, not its text colour.
            TimelineBindingAdaptersKt.setTextColorResource(this.bodyText, linkColor);
            this.iconLeft.setVisibility(iconsVisibility);
            this.iconRight.setVisibility(iconsVisibility);
        }
        // One-time pager setup, run only on a full rebind: padding clipping is turned off and the
        // page margin comes from the pagerMargin dimension.
        if ((dirtyFlags & 0x10L) != 0) {
            this.viewPager.setClipToPadding(false);
            TimelineBindingAdaptersKt.setPagerPageMargin(this.viewPager,
                    this.viewPager.getResources().getDimension(R.dimen.pagerMargin));
        }
        // Runs for body, timeline or full changes, because the carousel and the body-text click
        // state depend on both models. The comment listener uses source id 2.
        if (modelsDirty != 0) {
            TimelineBindingAdaptersKt.bindCarousel(this.viewPager, this.pageIndicator, bodyModel, timelineModel);
            ViewBindingAdapter.setOnClick(this.bodyText, this.commentClickListener, bodyClickable);
        }
        // Only timeline or full changes reset the body image's content description to the timeline
        // title, which is null when there is no model. The call is guarded by the build SDK level
        // check.
        if ((dirtyFlags & 0x18L) != 0 && getBuildSdkInt() >= 4) {
            this.authorAvatar.setContentDescription(timelineTitle);
        }
    }
}
