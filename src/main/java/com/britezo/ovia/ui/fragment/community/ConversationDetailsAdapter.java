/*
 * Shows a conversation as one list. Position 0 is always a header with the conversation subject
 * (view type 1), and each later position n shows message n - 1 (view type 2). Message rows style
 * themselves by sender, hiding the icon and nickname for the user's own messages. A long press on
 * a message row vibrates briefly and is reported to OnMessageLongClickListener. updateData and
 * removeMessage change the message list in place and notify the view, keeping the one-row offset
 * for the header.
 */
package com.britezo.ovia.ui.fragment.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Vibrator;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.model.ConversationMessage;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;

import java.util.List;

public class ConversationDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Community community;
    private List<ConversationMessage> messages;
    private View.OnClickListener questionClickListener;
    private OnMessageLongClickListener longClickListener;

    public ConversationDetailsAdapter(Community community, List<ConversationMessage> messages,
                                      OnMessageLongClickListener longClickListener) {
        this.community = community;
        // Kept by reference; updateData and removeMessage change this same list.
        this.messages = messages;
        this.longClickListener = longClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.conversation_question_header, viewGroup, false);
                QuestionViewHolder questionViewHolder = new QuestionViewHolder(view);
                // The listener is applied only when the header holder is created, so
                // setQuestionClickListener has to be called before the list is first laid out.
                questionViewHolder.setClickListener(questionClickListener);
                holder = questionViewHolder;
                break;
            case 2:
                view = inflater.inflate(R.layout.conversation_message_row, viewGroup, false);
                MessageViewHolder messageViewHolder = new MessageViewHolder(view, longClickListener);
                holder = messageViewHolder;
                break;
            default:
                // getItemViewType only returns 1 or 2, so any other value means the two methods no
                // longer agree.
                throw new RuntimeException("Unknown view type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((QuestionViewHolder) viewHolder).bind(community);
                break;
            case 2:
                ((MessageViewHolder) viewHolder).bind(messages.get(position - 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty conversation still shows one row.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public void updateData(Community community, List<ConversationMessage> messages) {
        this.community = community;
        // Copies into the existing list instead of replacing it, so the list passed to the
        // constructor changes too; the header is rebound with the new community.
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void setQuestionClickListener(View.OnClickListener questionClickListener) {
        this.questionClickListener = questionClickListener;
    }

    public void removeMessage(int messageId) {
        for(int i = 0; i < messages.size(); i++) {
            if(messages.get(i).getMessageId() == messageId) {
                messages.remove(i);
                // The adapter position is the list index plus one because of the header. Only the
                // first message with the id is removed, and an unknown id changes nothing.
                notifyItemRemoved(i + 1);
                break;
            }
        }
    }

    public boolean isEmpty() {
        // Counts messages only; the header row is not included.
        return messages.isEmpty();
    }

    private static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView actionsView;
        private TextView subjectView;

        private Community community;

        public QuestionViewHolder(View questionView) {
            super(questionView);
            actionsView = (TextView) ButterKnife.findById(questionView, R.id.actions);
            subjectView = (TextView) ButterKnife.findById(questionView, R.id.subject);
        }

        public void bind(Community community) {
            // The holder keeps the community so that bindSubject can read it.
            this.community = community;
            bindSubject();
        }

        private void bindSubject() {
            subjectView.setText(community.getConversationSubject());
        }

        public void setClickListener(View.OnClickListener listener) {
            actionsView.setOnClickListener(listener);
        }
    }

    private static class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private ConversationMessage message;
        private TextView iconView;
        private TextView nicknameView;
        private TextView timeView;
        private TextView messageView;
        private OnMessageLongClickListener longClickListener;
        private final int strokeWidth;

        public MessageViewHolder(View itemView, OnMessageLongClickListener longClickListener) {
            super(itemView);
            iconView = (TextView) ButterKnife.findById(itemView, R.id.icon);
            nicknameView = (TextView) ButterKnife.findById(itemView, R.id.nickname);
            timeView = (TextView) ButterKnife.findById(itemView, R.id.time);
            messageView = (TextView) ButterKnife.findById(itemView, R.id.message);
            // Read once per holder and reused as the width of each bound sender's icon ring.
            strokeWidth = itemView.getResources().getDimensionPixelSize(R.dimen.community_icon_stroke_size);
            this.longClickListener = longClickListener;
            // The holder itself handles long presses and reports whichever message was bound last.
            itemView.setOnLongClickListener(this);
        }

        public void bind(ConversationMessage message) {
            this.message = message;
            bindText();
        }

        private void bindText() {
            bindSenderStyle();
            messageView.setText(message.getText());
            // sender id 0 marks the current user's own message
            boolean isOut = message.getSenderId() == 0;
            messageView.setGravity(isOut ? Gravity.CENTER_VERTICAL : Gravity.TOP);
            // Visibility is set in both branches because a recycled holder may carry the other
            // state. The check is on the added time, while the text shown is the message time.
            if (TextUtils.isEmpty(message.getAddedTime())) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(message.getMessageTime());
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void bindSenderStyle() {
            boolean isOut = message.getSenderId() == 0;
            int senderColor = Color.parseColor(message.getNickname().getColor());
            if (isOut) {
                // Own messages hide the sender parts and clear the row background. Each branch
                // sets every property it touches, so a recycled row of the other kind is fully
                // reset.
                iconView.setVisibility(View.GONE);
                nicknameView.setVisibility(View.GONE);
                itemView.setBackgroundResource(0);
            } else {
                iconView.setTextColor(senderColor);
                // mutate() gives this view its own drawable state, so changing the stroke color
                // does not also recolor other views that share the same background resource.
                GradientDrawable iconDrawable = (GradientDrawable) iconView.getBackground().mutate();
                iconDrawable.setStroke(strokeWidth, senderColor);
                if (Utils.isJellyBeanOrHigher()) {
                    iconView.setBackground(iconDrawable);
                } else {
                    iconView.setBackgroundDrawable(iconDrawable);
                }
                iconView.setText(message.getNickname().getIcon());
                iconView.setVisibility(View.VISIBLE);
                nicknameView.setTextColor(senderColor);
                nicknameView.setText(message.getNickname().getName());
                nicknameView.setVisibility(View.VISIBLE);
                itemView.setBackgroundResource(R.color.grey_light);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A 50 ms vibration confirms the press, and returning true consumes the event so no
            // click follows.
            vibrator.vibrate(50L);
            if(longClickListener != null) {
                longClickListener.onMessageLongClick(message);
            }
            return true;
        }
    }

    /**
     * Receives the message whose row was long-pressed. The adapter may be given a null listener,
     * and then long presses only vibrate.
     */
    public interface OnMessageLongClickListener {
        public void onMessageLongClick(ConversationMessage message);
    }
}
