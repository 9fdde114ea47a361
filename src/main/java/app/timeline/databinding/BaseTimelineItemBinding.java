/*
 * Binds one video timeline card by hand. The constructor finds every view once from the card root,
 * splits them into the Header, Body and Footer holders, and wires taps on the title, subtitle and
 * image to the presenter. setVariable stores the model, presenter or position and calls
 * invalidateAll, which sets the shared dirty flag under this object's lock and asks for a rebind.
 * executeBindings later clears the flag and copies the model that was current at that moment into
 * the views.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.ui.viewholders.TimelineBindingAdaptersKt;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel;
import com.britezo.pregnancy.BR;
import com.britezo.pregnancy.R;
import com.squareup.picasso.Picasso;

/**
 * Binding of timeline_base_item.xml, the timeline card that plays video: a header with the title,
 * subtitle, body text and the video controls over the body image, a body with the call-to-action
 * button and the child-info stub, and a footer with the author's avatar and name. It is bound to
 * the card's model, presenter and position (BR.model, BR.presenter, BR.position).
 */
public class BaseTimelineItemBinding extends ViewDataBinding {

    /** The card's header part. */
    public static final class Header {
        @NonNull public final TextView titleText;
        @NonNull public final TextView subtitleText;
        @NonNull public final TextView bodyText;
        @NonNull public final ImageView timelineItemBodyImage;
        @NonNull public final ImageView timelineItemBodyVideoEnlarge;
        @NonNull public final ImageView timelineItemBodyVideoMute;
        @NonNull public final ImageView timelineItemBodyVideoPlay;

        /**
         * Each holder searches the whole card root, not a sub-layout, so these ids must be unique
         * across the card.
         */
        Header(View root) {
            titleText = root.findViewById(R.id.timeline_item_title);
            subtitleText = root.findViewById(R.id.timeline_item_subtitle);
            bodyText = root.findViewById(R.id.timeline_item_body_text);
            timelineItemBodyImage = root.findViewById(R.id.timeline_item_body_image);
            timelineItemBodyVideoEnlarge = root.findViewById(R.id.timeline_item_body_video_enlarge);
            timelineItemBodyVideoMute = root.findViewById(R.id.timeline_item_body_video_mute);
            timelineItemBodyVideoPlay = root.findViewById(R.id.timeline_item_body_video_play);
        }
    }

    /** The card's body part. */
    public static final class Body {
        @NonNull public final View ctaButton;
        @NonNull public final ViewStubProxy childInfoStub;

        Body(View root) {
            ctaButton = root.findViewById(R.id.timeline_item_cta_button);
            // The stub is wrapped so the child-info layout can be inflated later; the constructor
            // then makes this binding the proxy's containing binding.
            childInfoStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.timeline_item_child_info_stub));
        }
    }

    /** The card's footer part. */
    public static final class Footer {
        @NonNull public final View timelineItemHeaderIconContainer;
        @NonNull public final TextView nameText;
        @NonNull public final ImageView avatarImage;

        Footer(View root) {
            timelineItemHeaderIconContainer = root.findViewById(R.id.timeline_item_header_icon_container);
            nameText = root.findViewById(R.id.timeline_item_author_name);
            avatarImage = root.findViewById(R.id.timeline_item_author_avatar);
        }
    }

    @NonNull public final CardView cardView;
    @NonNull public final View timelineItemLayout;
    @NonNull public final Header headerBinding;
    @NonNull public final Body bodyBinding;
    @NonNull public final Footer footerBinding;

    @Nullable private TimelineUiModel model;
    @Nullable private TimelineCardBinder presenter;
    private int position;
    /**
     * Starts true, so hasPendingBindings reports work until the first executeBindings has run.
     */
    private boolean dirty = true;

    public BaseTimelineItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 0 means no observable fields are tracked, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        // The layout root must be the CardView itself; any other root type fails this cast.
        cardView = (CardView) root;
        timelineItemLayout = root.findViewById(R.id.timeline_item_layout);
        headerBinding = new Header(root);
        bodyBinding = new Body(root);
        footerBinding = new Footer(root);
        bodyBinding.childInfoStub.setContainingBinding(this);
        // Stores this binding as the root view's tag, so the binding can be found again from the
        // view.
        setRootTag(root);
        // As the card header's binding (TimelineHeaderBinding) does, a tap on the title, the
        // subtitle or the picture hands the card to the presenter (a video's player takes its own).
        View.OnClickListener open = view -> {
            // The fields are read when the tap happens, so the last values set are used even
            // before a rebind runs; with no presenter set, a tap does nothing.
            if (presenter != null) presenter.onCardClicked(view, model, position);
        };
        headerBinding.titleText.setOnClickListener(open);
        headerBinding.subtitleText.setOnClickListener(open);
        headerBinding.timelineItemBodyImage.setOnClickListener(open);
    }

    @NonNull
    public static BaseTimelineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the card root itself; it is added to the
        // parent only when asked and a parent exists.
        View root = inflater.inflate(R.layout.timeline_base_item, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new BaseTimelineItemBinding(DataBindingUtil.getDefaultComponent(), root);
    }

    @Nullable
    public TimelineUiModel getModel() {
        return model;
    }

    @Nullable
    public TimelineCardBinder getPresenter() {
        return presenter;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Each known id replaces one field; an unknown id returns false and schedules no rebind.
        if (variableId == BR.model) {
            model = (TimelineUiModel) value;
        } else if (variableId == BR.presenter) {
            presenter = (TimelineCardBinder) value;
        } else if (variableId == BR.position) {
            // A null position is stored as 0; any other value must be an Integer.
            position = value == null ? 0 : (Integer) value;
        } else {
            return false;
        }
        // Any one of the three variables rebinds every view, so a change to the position alone
        // still rebinds the text and images.
        invalidateAll();
        return true;
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** Shows the model: title, subtitle, body text and image, the video controls and the author. */
    @Override
    protected void executeBindings() {
        TimelineUiModel item;
        // The flag is cleared and the model read under one lock, so a setVariable that arrives
        // during binding sets dirty again and gets its own pass instead of being lost.
        synchronized (this) {
            dirty = false;
            item = model;
        }
        // With no model the views keep whatever the previous bind showed.
        if (item == null) return;
        BodyUiModel body = item.getBodyUiModel();
        headerBinding.titleText.setText(item.getTitle());
        headerBinding.subtitleText.setText(item.getSubtitle());
        headerBinding.bodyText.setText(body != null ? body.getText() : null);
        TimelineBindingAdaptersKt.bindBodyImage(headerBinding.timelineItemBodyImage, body);
        // All three video controls share one visibility: VISIBLE only when the body has a video
        // URL, otherwise GONE, so they take no space.
        int video = body != null && body.hasVideoUrl() ? View.VISIBLE : View.GONE;
        headerBinding.timelineItemBodyVideoEnlarge.setVisibility(video);
        headerBinding.timelineItemBodyVideoMute.setVisibility(video);
        headerBinding.timelineItemBodyVideoPlay.setVisibility(video);
        footerBinding.nameText.setText(body != null ? body.getAuthorName() : null);
        String authorImage = body != null ? body.getAuthorImage() : null;
        // An empty image string, like a null one, goes to the else branch and clears the avatar.
        if (authorImage != null && !authorImage.isEmpty()) {
            TimelineBindingAdaptersKt.loadImage(footerBinding.avatarImage, authorImage);
        } else {
            // A load still running for the previous author would set its picture afterwards.
            Picasso.get().cancelRequest(footerBinding.avatarImage);
            // Clearing the drawable removes the previous author's picture from a reused card.
            footerBinding.avatarImage.setImageDrawable(null);
        }
    }
}
