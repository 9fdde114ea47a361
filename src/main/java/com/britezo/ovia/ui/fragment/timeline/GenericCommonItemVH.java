/*
 * Renders a generic timeline card. On bind, each section (icon, title block, images, category and
 * second title block, author, text, link, buttons, content and the row of action icons) is either
 * filled from the Timeline or set to GONE, so a recycled holder shows nothing from its previous
 * item. Views are looked up once in the constructor, and an action row is inflated and appended to
 * the card content. When the card has a video, images are handed to the video superclass. Action
 * icons that do not fit overflow into a popup menu, whose choice is resolved through the
 * cardActions field set when the menu opens.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.model.DisclosureAction;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.activity.OviaVideoView;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.video.TimelineVideoItemVH;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.ovia.ui.view.CompoundTextView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GenericCommonItemVH extends TimelineVideoItemVH implements PopupMenu.OnMenuItemClickListener {

    /**
     * Shared ButterKnife actions, so a whole title block (title, subtitle or date, disclosure) can
     * be shown or hidden in one call.
     */
    static final ButterKnife.Action<View> showAction = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            setVisible(view);
        }
    };

    static final ButterKnife.Action<View> hideAction = new ButterKnife.Action<View>() {
        @Override
        public void apply(View view, int index) {
            setGone(view);
        }
    };

    /**
     * Clickable action slots, in layout order, taken from the inflated action row; their count
     * caps how many card actions appear as icons.
     */
    protected List<CompoundTextView> actionViews;
    protected LinearLayout actionsLayout;
    protected TextView icon;
    protected TextView title;
    protected TextView date;
    protected TextView disclosureView1;
    protected RelativeLayout cardContent;
    protected TextView category;
    protected CircularImageView authorImage;
    protected TextView authorPrefix;
    protected TextView authorName;
    protected TextView contentText;
    protected View buttonContainer;
    protected View leftButtonContainer;
    protected TextView leftButton;
    protected View rightButtonContainer;
    protected TextView rightButton;
    protected ImageView image;
    protected TextView secondaryTitle;
    protected TextView secondarySubtitle;
    protected TextView disclosureView2;
    protected ImageView secondaryImage;
    protected TextView textLink;
    protected TextView muteButton;
    protected View enlargeButton;

    public GenericCommonItemVH(View itemView, ItemBehaviour behaviour, Set<String> soundOnIds) {
        super(itemView, behaviour, soundOnIds);
        // bindViews must run first: addPlayButton adds the action row to cardContent, and the loop
        // below reads actionsLayout, which addPlayButton sets.
        bindViews(itemView);
        addPlayButton();
        actionViews = new ArrayList<>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is only attached to CompoundTextView
                // children.
                onActionViewClick((CompoundTextView) v);
            }
        };
        for (int i = 0; i < actionsLayout.getChildCount(); i++) {
            View view = actionsLayout.getChildAt(i);
            // Exact class match: subclasses of CompoundTextView and any other children get no
            // listener and no slot.
            if (view.getClass() == CompoundTextView.class) {
                view.setOnClickListener(listener);
                actionViews.add((CompoundTextView) view);
            }
        }
    }

    private void bindViews(View view) {
        icon = ButterKnife.findById(view, R.id.icon);
        title = ButterKnife.findById(view, R.id.type_title);
        date = ButterKnife.findById(view, R.id.date);
        disclosureView1 = ButterKnife.findById(view, R.id.disclosure_actions1);
        authorImage = ButterKnife.findById(view, R.id.ic_author_image);
        authorPrefix = ButterKnife.findById(view, R.id.author_prefix);
        authorName = ButterKnife.findById(view, R.id.author_name);
        contentText = ButterKnife.findById(view, R.id.text);
        cardContent = ButterKnife.findById(view, R.id.card_content);
        image = ButterKnife.findById(view, R.id.image);
        category = ButterKnife.findById(view, R.id.category);
        secondaryTitle = ButterKnife.findById(view, R.id.title2);
        secondarySubtitle = ButterKnife.findById(view, R.id.subtitle2);
        disclosureView2 = ButterKnife.findById(view, R.id.disclosure_actions2);
        secondaryImage = ButterKnife.findById(view, R.id.image2);
        textLink = ButterKnife.findById(view, R.id.text_link);
        muteButton = ButterKnife.findById(view, R.id.btn_mute);
        enlargeButton = ButterKnife.findById(view, R.id.btn_enlarge);

        buttonContainer = ButterKnife.findById(view, R.id.btn_container);
        leftButtonContainer = ButterKnife.findById(view, R.id.left_btn_container);
        leftButton = ButterKnife.findById(view, R.id.left_btn);
        rightButtonContainer = ButterKnife.findById(view, R.id.right_btn_container);
        rightButton = ButterKnife.findById(view, R.id.right_btn);
    }

    private void addPlayButton() {
        LinearLayout actionLayout = setupProgressView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the row under the button container inside the RelativeLayout card content,
        // replacing the layout params that came from inflation.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.btn_container);
        actionLayout.setLayoutParams(layoutParams);
        cardContent.addView(actionLayout);
        actionsLayout = actionLayout;
    }

    protected LinearLayout setupProgressView() {
        // Overridable so subclasses can supply another action-row layout; the item view is passed
        // as parent only so the layout's params resolve, without attaching the row.
        LinearLayout actionLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.card_actions_timeline, (ViewGroup) itemView, false);
        return actionLayout;
    }


    @Override
    public void bind(Object element) {
        // The steps below work on the timeline field, not on the element argument.
        super.bind(element);
        Log.d("GenericElementVH", "==========Binding item: " + element.hashCode() + "=========");

        // Order matters: bindTitle runs before bindImage because the image's top margin depends on
        // whether the title ended up visible.
        bindIcon(timeline);
        bindTitle(timeline);
        bindImage(timeline);
        bindCategoryAndTitle2(timeline);
        bindSecondaryImage(timeline);
        bindAuthor(timeline);
        bindText(timeline);
        bindTextLink(timeline);
        bindButtons(timeline);
        bindContent();
        bindActions(timeline);

        Log.d("GenericElementVH", "--------End item: " + element.hashCode() + "-------");
    }

    private void bindAuthor(Timeline timeline) {
        if (timeline.hasAuthor()) {
            // Picasso shows the adult avatar placeholder while loading and on failure.
            Picasso.get().load(timeline.getAuthorImage())
                    .placeholder(R.drawable.img_holder_adult_avatar)
                    .error(R.drawable.img_holder_adult_avatar)
                    .into(authorImage);
            authorPrefix.setText(timeline.getAuthorPrefix());
            authorName.setText(timeline.getAuthorName());
            setAuthorVisibility(View.VISIBLE);
        } else {
            setAuthorVisibility(View.GONE);
        }

    }

    /**
     * Image, prefix and name always share one visibility.
     */
    private void setAuthorVisibility(int visibility) {
        authorImage.setVisibility(visibility);
        authorPrefix.setVisibility(visibility);
        authorName.setVisibility(visibility);
    }

    private void bindText(Timeline timeline) {
        if (TextUtils.isEmpty(timeline.getText())) {
            setGone(contentText);
            Log.d("GenericElementVH", "Textual content is hidden");
        } else {
            contentText.setText(timeline.getText());
            setVisible(contentText);
            Log.d("GenericElementVH", "Textual content is shown");
        }
    }

    private void bindTextLink(final Timeline timeline) {
        final String text = timeline.getTextLink();
        if (TextUtils.isEmpty(text)) {
            // Clearing the listener keeps a recycled view from firing for a previous item.
            textLink.setOnClickListener(null);
            setGone(textLink);
        } else {
            textLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    behaviour.onItemBound(timeline, v.getContext());
                }
            });
            textLink.setText(text);
            // The view tag holds the timeline URL, while the click itself goes to
            // behaviour.onItemBound with the bound timeline.
            textLink.setTag(timeline.getUrl());
            setVisible(textLink);
        }
    }

    protected void bindIcon(Timeline timeline) {
        // setBackground needs API 16, so older versions use the deprecated call. The glyph font
        // depends on isBritezoFont.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(timeline.getColor());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            icon.setBackgroundDrawable(shape);
        } else {
            icon.setBackground(shape);
        }
        if (timeline.isBritezoFont()) {
            icon.setTypeface(Font.ICONS.getTypeface(context));
        } else {
            icon.setTypeface(Font.AWESOME.getTypeface(context));
        }

        icon.setText(timeline.getIcon());

        Log.d("GenericElementVH", ": icon set");

    }

    /**
     * Returns true when the title block is shown. With a title, the second line shows the
     * subtitle, or the timeline date when the subtitle is empty; without a title, the title, date
     * and first disclosure view are all hidden.
     */
    private boolean bindTitle(Timeline timeline) {
        boolean result = false;
        if (TextUtils.isEmpty(timeline.getTitle())) {
            ButterKnife.apply(Arrays.asList(title, date, disclosureView1), hideAction);
            Log.d("GenericElementVH", ": Title1 section is hidden");
        } else {
            result = true;
            assert title != null;
            title.setText(timeline.getTitle());
            title.setTextColor(timeline.getColor());
            String subtitle = timeline.getSubtitle();
            if (!TextUtils.isEmpty(subtitle)) {
                date.setText(subtitle);
            } else {
                date.setText(timeline.getDateForTimeline(context));
            }
            ButterKnife.apply(Arrays.asList(title, date, disclosureView1), showAction);
            // bindDisclosure hides disclosureView1 again right after showAction when the timeline
            // has no disclosure actions.
            bindDisclosure(disclosureView1);
            Log.d("GenericElementVH", ": Title1 section is shown");
        }
        return result;
    }

    private void bindImage(final Timeline timeline) {
        if (!hasImage(timeline)) {
            setGone(image);
            Log.d("GenericElementVH", ": Image 1 is hidden");
        } else {
            // In this branch the image URL is non-empty, so getThumbnailView returns image and the
            // test comes down to hasVideo(): video cards leave this image to adjustPrimaryImage,
            // and other cards load it here.
            if (hasVideo() && (!hasVideo() || getThumbnailView() == image)) {
                adjustPrimaryImage(image, itemView, timeline);
            } else {
                ItemBuilder.loadImage(image, timeline.getImage());
                if (timeline.isImageClickable()) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            behaviour.onItemBound(timeline, v.getContext());
                        }
                    });
                } else {
                    // Cleared so that a non-clickable card does not keep a recycled listener.
                    image.setOnClickListener(null);
                }
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            if (params != null) {
                int left = params.leftMargin;
                int right = params.rightMargin;
                // Only the top margin is rewritten: half_margin under a visible title, 0
                // otherwise; the other margins are kept.
                int top = title.getVisibility() == View.VISIBLE ?
                        context.getResources().getDimensionPixelSize(R.dimen.half_margin) : 0;
                int bottom = params.bottomMargin;
                params.setMargins(left, top, right, bottom);
            }
            setVisible(image);
            Log.d("GenericElementVH", ": Image 1 is shown");
        }
    }

    private boolean hasImage(Timeline timeline) {
        return !TextUtils.isEmpty(timeline.getImage());
    }

    private void bindCategoryAndTitle2(Timeline timeline) {
        final int color = timeline.getColor();

        if (TextUtils.isEmpty(timeline.getCategory())) {
            setGone(category);
            Log.d("GenericElementVH", ": Category is hidden");
        } else {
            // The category is upper-cased with the default locale.
            category.setText(timeline.getCategory().toUpperCase());
            setVisible(category);
            Log.d("GenericElementVH", ": Category is shown");
        }

        if (TextUtils.isEmpty(timeline.getTitle2())) {
            ButterKnife.apply(Arrays.asList(secondaryTitle, secondarySubtitle, disclosureView2), hideAction);
            Log.d("GenericElementVH", ": Title2 section is hidden");
        } else {
            secondaryTitle.setText(timeline.getTitle2());
            secondaryTitle.setTextColor(color);
            String subtitle = timeline.getSubtitle2();

            if (!TextUtils.isEmpty(subtitle)) {
                secondarySubtitle.setText(subtitle);
            } else {
                // As in the first title block, an empty subtitle falls back to the timeline date.
                secondarySubtitle.setText(timeline.getDateForTimeline(context));

            }
            ButterKnife.apply(Arrays.asList(secondaryTitle, secondarySubtitle, disclosureView2), showAction);
            bindDisclosure(disclosureView2);
            Log.d("GenericElementVH", ": Title2 section is shown");
        }
    }

    private void bindSecondaryImage(final Timeline timeline) {
        if (TextUtils.isEmpty(timeline.getImage2())) {
            setGone(secondaryImage);
            Log.d("GenericElementVH", ": Image 2 is hidden");
        } else {
            // Loading is skipped only for a video card whose thumbnail is this view, which happens
            // when the primary image URL is empty; in that case no click listener is set here
            // either.
            if (!hasVideo() || (hasVideo() && getThumbnailView() != secondaryImage)) {
                ItemBuilder.loadImage(secondaryImage, timeline.getImage2());
                secondaryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        behaviour.onItemBound(timeline, v.getContext());
                    }
                });
            }
            // The secondary image is adjusted and shown in both cases.
            adjustSecondaryImage(secondaryImage, itemView, timeline);
            setVisible(secondaryImage);
            Log.d("GenericElementVH", ": Image 2 is shown");
        }
    }

    private void bindButtons(Timeline timeline) {
        final int color = timeline.getColor();

        // The whole button bar depends on the right button's text; the left button is bound
        // whenever the bar is shown.
        if (TextUtils.isEmpty(timeline.getRightButton())) {
            setGone(buttonContainer);
            Log.d("GenericElementVH", ": Buttons are hidden");
        } else {
            setVisible(buttonContainer);
            buttonContainer.setBackgroundColor(color);
            bindLeftButton(leftButton, leftButtonContainer, timeline);
            bindRightButton(rightButton, rightButtonContainer, timeline);
            Log.d("GenericElementVH", ": Buttons are shown");
        }
    }

    private void bindDisclosure(final TextView view) {
        // Reads the timeline field rather than a parameter; with no actions, this disclosure view
        // is hidden.
        final List<DisclosureAction> actions = timeline.getDisclosureActions();
        if (actions.isEmpty()) {
            setGone(view);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    // Titles and deeplinks are parallel lists, so the dialog's which index picks
                    // the matching deeplink.
                    List<String> items = new ArrayList<>(actions.size());
                    final List<String> deeplinks = new ArrayList<>(actions.size());
                    for (DisclosureAction action : actions) {
                        items.add(action.getTitle());
                        deeplinks.add(action.getDeeplink());
                    }
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri deeplink = Uri.parse(deeplinks.get(which));
                            // A switch on a null String throws, so a link with no host maps to the
                            // empty string and falls through to opening the URL. Example: a link
                            // with host actions and last segment hide calls performUpdate with the
                            // timeline's two hide ids.
                            switch (deeplink.getHost() == null ? "" : deeplink.getHost()) {
                                case "actions":
                                    String action = deeplink.getLastPathSegment();
                                    if (action != null) {
                                        switch (action) {
                                            case "share":
                                                behaviour.share(timeline, context, clickedView);
                                                break;
                                            case "hide":
                                                behaviour.performUpdate(timeline, context, timeline.getHidePid1(),
                                                        timeline.getHidePid2(), null);
                                                break;
                                            default:
                                                // Other actions under the actions host are only
                                                // logged, and an actions link with no path segment
                                                // does nothing.
                                                Log.d("MainActivity", "Deeplink action " + action + " not yet implemented");
                                        }
                                    }
                                    break;
                                default:
                                    Utils.openUrl(clickedView.getContext(), deeplinks.get(which));
                            }

                        }
                    };
                    UiUtils.showListDialog(context, items, listener);
                }
            });
        }
    }


    protected void bindActions(Timeline timeline) {
        List<CardAction> cardActions = getCardActions(timeline);
        // When there are no actions but the child id is 0 or more, the row stays visible with
        // every slot hidden.
        if (cardActions.isEmpty() && timeline.getChildId() < 0) {
            setGone(actionsLayout);
            return;
        }

        final int actionsCount = cardActions.size();
        boolean hasMenuActions = false;
        for (int i = 0; i < actionViews.size(); i++) {
            CompoundTextView actionView = actionViews.get(i);
            if (i < actionsCount) {
                // Overflow happens only when there are more actions than slots. Actions from index
                // slots−1 onward form the menu, but only if at least two of them have titles.
                // Example: 3 slots and 5 actions give menu actions 2..4, so slot 0 shows the dots
                // menu, slot 1 shows action 0 and slot 2 shows action 1. If the overflow has fewer
                // than two titles, the slots show actions 0..2 and actions 3 and 4 do not appear.
                if (i == 0 && actionsCount > actionViews.size()) {
                    //We should begin building popup menu from index of first action that will go to menu
                    List<CardAction> menuActions = cardActions.subList(actionViews.size() - 1, actionsCount);
                    hasMenuActions = hasMultipleTitles(menuActions);
                    if (hasMenuActions) {
                        bindMenuView(actionView, menuActions);
                    } else {
                        bindActionView(actionView, cardActions.get(i));
                    }
                } else {
                    // hasMenuActions is only set at slot 0, so later slots shift back by one when
                    // slot 0 holds the menu.
                    bindActionView(actionView, cardActions.get(hasMenuActions ? i - 1 : i));
                }
                setVisible(actionView);
            } else {
                setGone(actionView);
            }
        }
        setVisible(actionsLayout);
    }

    protected List<CardAction> getCardActions(Timeline timeline) {
        return timeline.getActions();
    }

    /**
     * Returns true once two actions with non-empty titles have been seen, and stops counting
     * there.
     */
    private boolean hasMultipleTitles(List<CardAction> actions) {
        int cnt = 0;
        boolean result = false;
        for (CardAction action : actions) {
            if (!TextUtils.isEmpty(action.getTitle())) {
                cnt++;
            }
            if (cnt > 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    protected void bindMenuView(CompoundTextView actionView, List<CardAction> actions) {
        actionView.setIconText(R.string.ic_vertical_dots);
        // The menu icon takes the colour of the first overflow action, and the whole list goes in
        // the tag for onActionViewClick.
        actionView.setIconColor(actions.get(0).getColorOrDefault(context));
        actionView.setTag(actions);
    }


    protected void bindActionView(CompoundTextView actionView, CardAction cardAction) {
        actionView.setIconText(cardAction.getIcon());
        actionView.setIconColor(getActionColor(cardAction));
        actionView.setTag(cardAction);
    }

    /**
     * Overridable so subclasses can colour action icons differently.
     */
    protected int getActionColor(CardAction cardAction) {
        return cardAction.getColorOrDefault(context);
    }

    void onActionViewClick(CompoundTextView v) {
        Object tag = v.getTag();
        // A List tag marks the overflow slot set by bindMenuView, and a CardAction tag marks a
        // single action; views with any other tag are ignored.
        if (tag instanceof List) {
            @SuppressWarnings("unchecked")
            final List<CardAction> cardActions = (List<CardAction>) tag;
            showPopupMenu(cardActions, v);
        } else if (tag instanceof CardAction) {
            onActionSelected((CardAction) tag, v);
        }

    }

    /**
     * The list shown by the latest popup; onMenuItemClick indexes into it.
     */
    protected List<CardAction> cardActions;

    private void showPopupMenu(final List<CardAction> cardActions, View v) {
        this.cardActions = cardActions;
        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
        for (int i = 0; i < cardActions.size(); i++) {
            CardAction cardAction = cardActions.get(i);
            if (!TextUtils.isEmpty(cardAction.getTitle())) {
                // Actions without a title are left out, but each item's order is its index in the
                // list, so getOrder() still maps back to the right action.
                popupMenu.getMenu().add(0, 0, i, cardAction.getTitle());
            }
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // No view is passed, so no action view is reset; returning false reports the click as not
        // consumed here.
        onActionSelected(cardActions.get(item.getOrder()), null);
        return false;

    }

    protected void onActionSelected(CardAction action, CompoundTextView actionView) {
        if (actionView != null) {
            actionView.reset();
        }
    }

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    protected OviaVideoView findVideoView(View itemView) {
        return (OviaVideoView) itemView.findViewById(R.id.video);
    }

    @Override
    protected ImageView getThumbnailView() {
        // Uses the primary image as the video thumbnail when it has a URL, otherwise the secondary
        // one; getImageUrl follows the same rule, so the two agree.
        return hasImage(timeline) ? image : secondaryImage;
    }

    @Override
    protected TextView getMuteButton() {
        return muteButton;
    }

    @Override
    protected View getEnlargeButton() {
        return enlargeButton;
    }

    @Override
    public String getImageUrl() {
        return hasImage(timeline) ? timeline.getImage() : timeline.getImage2();
    }
}
