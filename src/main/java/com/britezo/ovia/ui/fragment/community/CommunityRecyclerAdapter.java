/*
 * Base adapter for lists of community questions. It binds the shared parts of each row: the
 * author, a nickname icon with a colored ring, the question text, the audience criteria and an
 * actions popup. Subclasses create the row holders and can add their own binding through the
 * protected hooks. An optional loading footer takes one extra last position with view type 1, and
 * setCommunities appends a page when the footer is showing and replaces the list otherwise. One
 * actions popup, created in the constructor, is shared by all rows.
 */
package com.britezo.ovia.ui.fragment.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunityRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Replaced by reference or appended to by setCommunities; removeCommunity removes from this
     * same list object.
     */
    protected List<Community> communities;
    /**
     * True while the progress footer row is counted in getItemCount.
     */
    private boolean loadingFooter;
    private int iconTextSize;
    private int strokeWidth;
    private int backgroundColor;
    private final int iconLeftOffset;
    private final int iconTopOffset;
    protected PopupWindow actionsPopup;

    public CommunityRecyclerAdapter(Context context, List<Community> objects) {
        this.communities = objects;
        this.context = context;

        backgroundColor = this.context.getResources().getColor(R.color.transparent);
        strokeWidth = this.context.getResources().getDimensionPixelSize(R.dimen
                .community_icon_stroke_size);
        iconTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.community_icon_text);
        int iconSize = this.context.getResources().getDimensionPixelSize(R.dimen.community_icon_size);
        int iconMargin = this.context.getResources().getDimensionPixelSize(R.dimen.community_question_left_margin);
        int topMargin = this.context.getResources().getDimensionPixelSize(R.dimen.community_question_top_margin);

        // Derived from dimensions; for example, a 40px icon with a 12px margin gives
        // iconLeftOffset 52.
        iconLeftOffset = iconSize + iconMargin;
        iconTopOffset = iconSize - topMargin;

        actionsPopup = UiUtils.createPopupWindow(this.context, R.layout.community_actions_popup);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 is the loading footer, which needs no binding, so an anonymous holder is
        // enough.
        if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_footer,
                    viewGroup, false);
            holder = new RecyclerView.ViewHolder(v) {
            };
        } else {
            holder = createItemHolder(viewGroup, viewType);
        }
        return holder;
    }

    /**
     * Needs to get the layout for body
     *
     * @param viewGroup holder parent
     * @param viewType  view type
     * @return created holder
     */
    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // isFooterPosition is true for view type 0, which are ordinary question rows; the footer
        // row (type 1) goes to bindOtherHolder instead.
        if (isFooterPosition(position)) {
            CommunityHolder holder = (CommunityHolder) viewHolder;
            Community data = communities.get(position);
            // The nickname color drives the author name, the icon text and ring, and the criteria
            // texts. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            int color = Color.parseColor(data.getNickname().getColor());
            holder.authorNameView.setTextColor(color);
            holder.authorNameView.setText(data.getTitle());
            holder.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
            holder.iconView.setTypeface(Font.ANIMALS.getTypeface(context));
            holder.iconView.setText(data.getNickname().getIcon());
            holder.iconView.setTextColor(color);
            // A new drawable on each bind gives every row its own ring color over a transparent
            // fill.
            GradientDrawable iconDrawable = new GradientDrawable();
            iconDrawable.setShape(GradientDrawable.OVAL);
            iconDrawable.setColor(backgroundColor);
            iconDrawable.setStroke(strokeWidth, color);
            // setBackground exists only from API 16, so older devices use the deprecated setter.
            if (Utils.isJellyBeanOrHigher()) {
                holder.iconView.setBackground(iconDrawable);
            } else {
                holder.iconView.setBackgroundDrawable(iconDrawable);
            }
            setQuestionText(holder, data);
            setCriteriaText(holder, data, color);
            holder.actionsView.setVisibility(data.isOviaQuestion() ? View.INVISIBLE : View.VISIBLE);
            // The listener captures the position from this bind; removeCommunity rebinds every row
            // so these captured positions stay current.
            holder.actionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets the shared popup move from one row's anchor to
                    // another. onActionsClicked runs before the popup is shown, so subclasses can
                    // prepare it for the chosen row.
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    onActionsClicked(position);
                    actionsPopup.showAsDropDown(v);
                }
            });
        } else {
            bindOtherHolder(position);
        }
    }

    protected void setQuestionText(CommunityHolder holder, Community data) {
        holder.questionView.setText(data.getQuestionText());
    }

    protected void setCriteriaText(CommunityHolder holder, Community data, int color) {
        holder.criteriasView.setTextColor(color);
        holder.criteriasIconView.setTextColor(color);
        // An empty criteria string falls back to the general label with one glyph; otherwise the
        // string is shown with a different glyph.
        if (TextUtils.isEmpty(data.getCriteriaDisplayString())) {
            holder.criteriasView.setText(context.getString(R.string.general));
            holder.criteriasIconView.setText("\uf0ac");
        } else {
            holder.criteriasView.setText(data.getCriteriaDisplayString());
            holder.criteriasIconView.setText("\uf124");
        }
    }

    protected void bindOtherHolder(int position) {
    }

    public void showLoadingFooter() {
        if (!loadingFooter) {
            loadingFooter = true;
            // The flag is set first so getItemCount already includes the footer, which makes
            // getItemCount() - 1 its new last position. For example, with 20 items the insertion
            // is notified at 20.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideLoadingFooter() {
        if (loadingFooter) {
            // Notified before the flag is cleared, while the footer is still counted at the last
            // position.
            notifyItemRemoved(getItemCount() - 1);
            loadingFooter = false;
        }
    }

    public boolean isLoadingFooter() {
        return loadingFooter;
    }

    /**
     * True for view type 0, which marks a question row rather than the footer.
     */
    protected boolean isFooterPosition(int position) {
        return getItemViewType(position) == 0;
    }

    public void setCommunities(List<Community> communities) {
        // With the footer showing, the list is treated as a further page: the footer is removed,
        // the items are appended, and only the new range is notified. For example, 20 existing
        // plus 10 new items notify positions 20 to 29.
        if (loadingFooter) {
            hideLoadingFooter();
            if (this.communities == null) {
                this.communities = new ArrayList<>(communities.size());
            }
            int start = this.communities.isEmpty() ? 0 : this.communities.size();
            this.communities.addAll(communities);
            notifyItemRangeInserted(start, communities.size());
        } else {
            // Otherwise the given list replaces the current one by reference and every row is
            // rebound.
            this.communities = communities;
            notifyDataSetChanged();
        }
    }

    public void removeCommunity(int position) {
        communities.remove(position);
        notifyItemRemoved(position);
        // Rebinding every row refreshes the positions captured by the actions click listeners.
        notifyItemRangeChanged(0, communities.size());
    }

    public int findPositionByQuestionId(int questionId) {
        // Returns the first matching index, or -1 when no question has the id.
        int ind = -1;
        for (int i = 0; i < communities.size(); i++) {
            if (communities.get(i).getQuestionId() == questionId) {
                ind = i;
                break;
            }
        }
        return ind;
    }

    public void dismissPopup() {
        actionsPopup.dismiss();
    }

    public boolean isPopupShowing() {
        return actionsPopup.isShowing();
    }

    protected void onActionsClicked(int position) {

    }


    @Override
    public int getItemCount() {
        int count = communities.size();
        return loadingFooter ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be type 1, and only while the footer is showing.
        return loadingFooter && position == getItemCount() - 1 ? 1 : 0;
    }

    public boolean isPositionOpened(int position) {
        // A position of -1, which findPositionByQuestionId returns for an unknown id, counts as
        // opened.
        return position == -1 || communities.get(position).isOpened();
    }

    /**
     * Views are looked up once per holder; a subclass layout needs all these ids for the base
     * binding in onBindViewHolder to work.
     */
    public class CommunityHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView authorNameView;
        public TextView actionsView;
        public TextView iconView;
        public TextView questionView;
        public TextView criteriasView;
        public TextView criteriasIconView;

        public CommunityHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            authorNameView = (TextView) itemView.findViewById(R.id.author_name);
            actionsView = (TextView) itemView.findViewById(R.id.actions);
            iconView = (TextView) itemView.findViewById(R.id.icon);
            questionView = (TextView) itemView.findViewById(R.id.question);
            criteriasView = (TextView) itemView.findViewById(R.id.criterias);
            criteriasIconView = (TextView) itemView.findViewById(R.id.criterias_icon);

        }
    }
}
