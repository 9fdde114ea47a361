/*
 * Shows one community question as a RecyclerView list whose rows depend on the question's state.
 * The first row is a header with the question and its answer options. After it comes either a
 * comment list, with optional status, comment-count and load-more rows, or a single empty-state or
 * status row. Every holder is bound with the whole question, and comment holders find their
 * comment by subtracting the counts of the rows above them from their adapter position. The flags
 * set by updateVisibilityFlags drive both getItemCount and getItemViewType, so the two must change
 * together. The adapter also owns the actions popup, sends answer, flag and hide requests through
 * the REST service, and hands each call to the fragment as pending.
 */
package com.britezo.ovia.ui.fragment.community;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britezo.ovia.R;
import com.dordevan.community.data.model.Answer;
import com.britezo.ovia.model.CommunityNickname;
import com.britezo.ovia.model.CommunityQuestion;
import com.britezo.ovia.model.Option;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.QuestionComment;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.network.OviaRestService;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.CommunityAnswerUpdate;
import com.britezo.ovia.network.update.FlagCommentUpdate;
import com.britezo.ovia.network.update.FlagQuestionUpdate;
import com.britezo.ovia.network.update.InboxQuestionHideUpdate;
import com.britezo.ovia.network.update.MyqAnswerUpdate;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.services.utils.FontUtils;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListener;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.OptionHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Row view types are 0 header, 1 empty comments, 2 comment count, 3 comment, 5 load more, 6 empty
 * answers and 7 question status; createItemViewHolder and getItemViewType must use the same codes.
 */
class QuestionViewAdapter extends RecyclerView.Adapter {

    /**
     * The fragment implements this and is handed to each load-more row by createItemViewHolder;
     * isLoading lets a rebound row show progress while a page is still being fetched.
     */
    interface OnLoadMoreClickListener {
        void onLoadMoreClick();

        boolean isLoading();
    }

    /**
     * Row showing how many comments are listed, placed right after the header, or after the status
     * row when that is visible.
     */
    class CommentCountVH extends BindableViewHolder {
        private final QuestionViewAdapter adapter;

        public CommentCountVH(TextView itemView, QuestionViewAdapter adapter) {
            super(itemView);
            countText = itemView;
            this.adapter = adapter;
        }

        public TextView countText;

        @Override
        public void bind(Object item) {
            bindCount((CommunityQuestion) item);
        }

        public void bindCount(CommunityQuestion item) {
            // The plural word is picked from the full comment list size (0 when the list is null),
            // while the printed number comes from the row arithmetic below; with answers visible
            // the two are equal.
            String commentString = context.getResources().getQuantityString(R.plurals.comments,
                    question.getComments() == null ? 0 : question.getComments().size());
            countText.setText(String.format("%d %s", getVisibleCommentCount(), commentString));
        }

        /**
         * Derives the comment count from the adapter total, e.g. 29 rows minus header, status,
         * this count row and load-more (1 each) leaves 25; getAnswersCount stands for this count
         * row itself.
         */
        private int getVisibleCommentCount() {
            return adapter.getItemCount() - getHeaderCount() - getStatusCount() -
                    getAnswersCount() - getLoadMoreCount();
        }
    }

    /**
     * Top row with author, nickname icon, question text, answer options, audience criteria, the
     * explanation for Ovia questions and the button that opens the actions popup.
     */
    class HeaderVH extends BindableViewHolder {
        public TextView actionsView;
        public TextView authorNameView;
        public TextView iconView;
        public TextView questionView;
        public TextView criteriasView;
        public TextView criteriasIconView;
        public OptionHolderView optionsView;
        public TextView explanationView;

        public HeaderVH(View view) {
            super(view);
            actionsView = (TextView) view.findViewById(R.id.actions);
            authorNameView = (TextView) view.findViewById(R.id.author_name);
            iconView = (TextView) view.findViewById(R.id.icon);
            questionView = (TextView) view.findViewById(R.id.question);
            criteriasView = (TextView) view.findViewById(R.id.criterias);
            criteriasIconView = (TextView) view.findViewById(R.id.criterias_icon);
            optionsView = (OptionHolderView) view.findViewById(R.id.options);
            explanationView = (TextView) view.findViewById(R.id.explanation);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bind(Object item) {
            bindHeader((CommunityQuestion) item);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void bindHeader(final CommunityQuestion question) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; the
            // same color tints the name, icon, ring, criteria and explanation.
            int color = Color.parseColor(question.getNickname().getColor());

            questionView.setText(question.getQuestionText());

            authorNameView.setTextColor(color);
            authorNameView.setText(question.getTitle());

            // Ovia questions use the icon font at 30 scaled pixels; others use the animal font at
            // the pixel size read from dimens in the constructor.
            if (question.isOviaQuestion()) {
                iconView.setTextSize(30);
                iconView.setTypeface(Font.ICONS.getTypeface(context));
            } else {
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize);
                iconView.setTypeface(Font.ANIMALS.getTypeface(context));
            }

            iconView.setText(question.getNickname().getIcon());
            iconView.setTextColor(color);

            // A new oval with a transparent fill and a stroke in the nickname color is built on
            // each bind, so the ring always matches the current question.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(transparentColor);
            drawable.setStroke(iconStrokeSize, color);

            // setBackground exists from Jelly Bean on; older versions need setBackgroundDrawable.
            if (Utils.isJellyBeanOrHigher()) {
                iconView.setBackground(drawable);
            } else {
                iconView.setBackgroundDrawable(drawable);
            }

            // Options are disabled for the owner, who always sees percentages; other users see
            // percentages only after answering. Passing -1 means there is no user answer to
            // highlight.
            optionsView.setEnabled(!question.isQuestionOwner());
            optionsView.setOptionItems(question.getOptions());
            optionsView.setDisplayPercentages(question.isQuestionOwner() ||
                    question.isUserAnswered());
            optionsView.setAnswers(question.getAnswers());
            optionsView.setUserAnswer(question.isUserAnswered() ? question.getUserAnswer() : -1);
            optionsView.setOnOptionClickListener(new OptionHolderView.OnOptionClickListener() {
                @Override
                public void onOptionClick(Option option) {
                    // Options are disabled at once so a second tap cannot post another answer
                    // while this request runs; AnswerPostCallback gets the options view and the
                    // chosen id so it can act on the result.
                    optionsView.setEnabled(false);
                    int questionId = question.getQuestionId();
                    int optionId = option.getOptionId();
                    Updatable updatable;

                    // Ovia questions send one string joining the question and option ids with a
                    // dot, e.g. question 12 and option 3 give "12.3"; community questions send the
                    // two ids separately.
                    if (question.isOviaQuestion()) {
                        String myqAnswer = String.format("%d.%d", questionId, optionId);
                        updatable = new MyqAnswerUpdate(myqAnswer);
                    } else {
                        updatable = new CommunityAnswerUpdate(questionId, optionId);
                    }
                    OviaCall<PropertiesStatus> postCall = restService.updateData(updatable,
                            new AnswerPostCallback(fragment,
                                    QuestionViewAdapter.this, optionsView, optionId));
                    fragment.addPendingCall(postCall);
                }
            });

            criteriasView.setTextColor(color);
            criteriasIconView.setTextColor(color);

            // An empty criteria string falls back to the general label with its own icon glyph;
            // otherwise the criteria text is shown with a different glyph.
            if (TextUtils.isEmpty(question.getCriteriaDisplayString())) {
                criteriasView.setText(context.getString(R.string.general));
                criteriasIconView.setText("\uf0ac");
            } else {
                criteriasView.setText(question.getCriteriaDisplayString());
                criteriasIconView.setText("\uf124");
            }

            explanationView.setTextColor(color);
            // The explanation is managed only for Ovia questions: it shows the text for the option
            // the user picked, and stays hidden with cleared text until then. For other questions
            // it keeps whatever state the layout or an earlier bind left.
            if (question.isOviaQuestion()) {
                if (question.isUserAnswered()) {
                    explanationView.setVisibility(View.VISIBLE);
                    explanationView.setText(question.getOptionExplanationById(
                            question.getUserAnswer()));
                } else {
                    explanationView.setVisibility(View.GONE);
                    explanationView.setText(null);
                }
            }

            // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it
            // for Ovia questions.
            actionsView.setVisibility(question.isOviaQuestion() ? View.INVISIBLE : View.VISIBLE);
            actionsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A popup that is already showing is dismissed first, so showAsDropDown
                    // anchors it to this button again.
                    if (actionsPopup.isShowing()) {
                        actionsPopup.dismiss();
                    }
                    actionsPopup.showAsDropDown(v);

                }
            });
        }

    }

    /**
     * Placeholder row for a non-owner who has not answered; its layout holds all its content, so
     * binding sets nothing.
     */
    class AnswerEmptyVH extends BindableViewHolder {
        public AnswerEmptyVH(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            bindAnswerEmpty((CommunityQuestion) item);
        }

        public void bindAnswerEmpty(CommunityQuestion item) {
        }
    }

    /**
     * Placeholder row for an owner whose question has no answers; it shows the status text and a
     * tappable edit-audience link.
     */
    class CommentEmptyVH extends BindableViewHolder {
        public CommentEmptyVH(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.empty_title);
            subtitleText = (TextView) view.findViewById(R.id.empty_subtitle);
        }

        public TextView titleText;
        public TextView subtitleText;

        /**
         * Kept so that the click span, which runs later, reads the question bound last.
         */
        private CommunityQuestion question;

        @Override
        public void bind(Object item) {
            bindEmptyState((CommunityQuestion) item);
        }

        public void bindEmptyState(CommunityQuestion item) {
            question = item;

            titleText.setText(question.getStatusText());

            // The link phrase is appended to the status subtext after a space, or stands alone
            // when there is no subtext; indexOf then finds its start, e.g. a 20-character subtext
            // puts it at index 21.
            String editAudienceText = context.getResources().
                    getString(R.string.edit_your_audience);
            String subText;
            if (!TextUtils.isEmpty(question.getStatusSubText())) {
                subText = question.getStatusSubText() + " " + editAudienceText;
            } else {
                subText = editAudienceText;
            }
            int startIndex = subText.indexOf(editAudienceText);
            SpannableString ss = new SpannableString(subText);
            // The blue color and the click span both cover exactly the link phrase, from
            // startIndex to startIndex plus its length.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.blue)), startIndex, startIndex + editAudienceText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap on the link posts an edit-audience event carrying the question id and
                    // criteria.
                    EventBus.getDefault().post(Events.EditQuestionAudience.create(
                            question.getQuestionId(),
                            question.getCriteria()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline, leaving color as the only visual cue.
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(clickableSpan, startIndex, startIndex + editAudienceText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // A TextView passes taps to a ClickableSpan only when LinkMovementMethod is set, so
            // the link would not respond without it.
            subtitleText.setMovementMethod(LinkMovementMethod.getInstance());
            subtitleText.setText(ss);
        }
    }

    /**
     * Row that asks the listener for more comments, which prependComments inserts above the
     * current ones, and swaps its button for a progress indicator while the request runs.
     */
    static class CommentLoadMore extends BindableViewHolder implements View.OnClickListener {
        private OnLoadMoreClickListener loadMoreListener;
        private View loadMoreButton;
        private ProgressShowToggle progressToggle;

        public CommentLoadMore(View loadMoreView, OnLoadMoreClickListener listener) {
            super(loadMoreView);
            loadMoreListener = listener;
            loadMoreButton = loadMoreView.findViewById(R.id.btn_load_more);
            progressToggle = new ProgressShowToggle(loadMoreView.getContext(),
                    loadMoreView.findViewById(R.id.progress), loadMoreButton);
        }

        @Override
        public void bind(Object item) {
            bindLoadMore((CommunityQuestion) item);
        }

        public void bindLoadMore(CommunityQuestion item) {
            // With no listener the row stays unwired. Rebinding puts back the click listener that
            // onClick removed, and shows progress only while the listener reports a load.
            if (loadMoreListener != null) {
                progressToggle.setState(loadMoreListener.isLoading() ?
                        ProgressShowToggle.State.PROGRESS :
                        ProgressShowToggle.State.CONTENT);
                loadMoreButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (loadMoreListener != null) {
                // The click listener is removed so repeated taps cannot start a second load; the
                // next bind puts it back.
                v.setOnClickListener(null);
                progressToggle.setState(ProgressShowToggle.State.PROGRESS);
                loadMoreListener.onLoadMoreClick();
            }
        }

    }

    /**
     * One comment row. A tap briefly reveals the commenter's chosen option, a long press asks
     * whether to flag the comment, and the user's own comments are disabled.
     */
    class CommentVH extends BindableViewHolder
            implements View.OnClickListener, View.OnLongClickListener, OnAlertDialogClickListener {
        public TextView commentText;
        public TextView iconView;
        private TextView ownerIconView;
        private TextView answerText;
        private QuestionComment comment;
        /**
         * Background from the layout, captured before any bind so that applyRevealState can
         * restore it after the grey reveal background.
         */
        private Drawable defaultBackground;
        private QuestionViewAdapter adapter;

        public CommentVH(View view, QuestionViewAdapter adapter) {
            super(view);
            defaultBackground = view.getBackground();
            iconView = (TextView) view.findViewById(R.id.icon);
            commentText = (TextView) view.findViewById(R.id.comment);
            ownerIconView = (TextView) view.findViewById(R.id.owner_icon);
            answerText = (TextView) view.findViewById(R.id.commentator_answer);
            this.adapter = adapter;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void bind(Object item) {
            bindComment((CommunityQuestion) item);
        }

        public void bindComment(CommunityQuestion item) {
            // The comment index is the adapter position minus the rows above it, e.g. with status
            // and load-more shown, position 4 minus header, status, count and load-more (1 each)
            // gives comment 0.
            int childPosition = (getAdapterPosition() - getHeaderCount() - getLoadMoreCount() - getAnswersCount() -
                    getStatusCount());
            comment = item.getComments().get(childPosition);
            int color = Color.parseColor(comment.getNickname().getColor());

            applyNicknameStyle(comment.getNickname().getIcon(), color, comment.isCurrentUser());

            applyRevealState(comment.revealAnswer());
            // Rows for the current user's own comments are neither clickable nor enabled, so taps
            // on them do not run the reveal.
            if (!comment.isCurrentUser()) {
                itemView.setClickable(true);
                itemView.setEnabled(true);
            } else {
                itemView.setClickable(false);
                itemView.setEnabled(false);
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void applyNicknameStyle(String symbol, int color, boolean isOwner) {
            // The current user's comments use a separate icon view; the other view is hidden at
            // the end, so each row shows one icon.
            TextView view = isOwner ? ownerIconView : iconView;
            view.setTextColor(color);
            // The cast requires both icon views to have a GradientDrawable background; mutate
            // gives this view its own drawable state, so the new stroke and fill do not change
            // other views that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();

            drawable.setStroke(iconStrokeSize, color);

            // A revealed comment gets a white fill inside its ring against the grey row
            // background; otherwise the fill is transparent.
            if (comment.revealAnswer()) {
                drawable.setColor(context.getResources().getColor(R.color.white));
            } else {
                drawable.setColor(context.getResources()
                        .getColor(android.R.color.transparent));
            }
            if (Utils.isJellyBeanOrHigher()) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
            view.setText(symbol);
            ownerIconView.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            iconView.setVisibility(isOwner ? View.GONE : View.VISIBLE);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void applyRevealState(boolean reveal) {
            // Both text sizes come from one dimension: the revealed line uses 80 percent of it,
            // e.g. 40 px becomes 32 px.
            int iconColor = Color.parseColor(comment.getNickname().getColor());
            int textSize = context.getResources().getDimensionPixelSize(
                    R.dimen.text_small_to_medium);
            if (reveal) {
                itemView.setBackgroundResource(R.color.grey_80);
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
                commentText.setTextColor(
                        context.getResources().getColor(R.color.grey_46));
                String template = " answered:";
                commentText.setText(formatNameText(comment.getNickname().getName(),
                        iconColor, template));

                // The option label is looked up in the adapter's question; a negative option id
                // shows "posted this question" instead of a label.
                int optionId = comment.getUserAnswer();
                if (optionId >= 0) {
                    answerText.setText(question.getOptionLabelById(optionId));
                } else {
                    answerText.setText("posted this question");
                }
                answerText.setVisibility(View.VISIBLE);
            } else {
                // A row that is not revealed gets its layout background back and shows "name:
                // text" at full size, with the name styled at ratio 0.8 by formatUserText.
                if (Utils.isJellyBeanOrHigher()) {
                    itemView.setBackground(defaultBackground);
                } else {
                    itemView.setBackgroundDrawable(defaultBackground);
                }
                commentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                commentText.setTextColor(
                        context.getResources().getColor(R.color.grey_dark));
                commentText.setText(formatUserText(comment.getNickname().getName() + ": ",
                        iconColor, comment.getUserText()));
                answerText.setText(null);
                answerText.setVisibility(View.GONE);
            }
        }

        /**
         * Wraps the name in RATIO_TAG markers and passes the name color and ratio 1.0 to
         * FontUtils.applyRelativeSizeAndColor; formatUserText differs only in its 0.8 ratio.
         */
        private CharSequence formatNameText(String name, int color, String template) {
            return FontUtils.applyRelativeSizeAndColor(RATIO_TAG + name + RATIO_TAG + template,
                    color, 1.0f);
        }

        private CharSequence formatUserText(String name, int color, String template) {
            return FontUtils.applyRelativeSizeAndColor(RATIO_TAG + name + RATIO_TAG + template,
                    color, 0.8f);
        }

        @Override
        public void onClick(View v) {
            // Each tap marks the comment revealed and rebinds its row. Each comment has a single
            // hider task, so removeCallbacks cancels any earlier schedule and repeated taps
            // restart the 1500 ms delay instead of stacking.
            comment.setRevealAnswer(true);
            adapter.notifyItemChanged(getAdapterPosition());
            AnswerHiderTask hiderTask = adapter.getHiderTask(comment);
            handler.removeCallbacks(hiderTask);
            handler.postDelayed(hiderTask, 1500);
        }

        @Override
        public boolean onLongClick(View view) {
            // Gives a 50 ms vibration as feedback, then asks for confirmation; returning true
            // consumes the long press, so no click follows.
            Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            new OviaAlertDialog.Builder()
                    .setMessage(context.getString(R.string.flag_comment))
                    .setListener(this)
                    .build()
                    .showSafely(fragment.getFragmentManager());
            return true;
        }

        /**
         * The positive button closes the dialog without flagging; the flag request is sent from
         * the negative button.
         */
        @Override
        public void onPositiveClick() {

        }

        @Override
        public void onNegativeClick() {
            // The id is queued before the request goes out so that handleFlagResponse or the
            // failure callback can pair the response with it.
            EventBus.getDefault().post(new Events.StartRequestEvent(R.string.reporting));
            flaggedCommentIds.add(comment.getId());
            OviaCall<PropertiesStatus> updateCall = restService.updateData(
                    new FlagCommentUpdate(comment.getId()), flagCommentCallback);
            fragment.addPendingCall(updateCall);
        }
    }

    /**
     * Row with the question's status text and subtext, each hidden when empty; it is shown for
     * owners whose question has status text.
     */
    class QuestionStatusVH extends BindableViewHolder {
        public QuestionStatusVH(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.text);
            statusSubText = (TextView) itemView.findViewById(R.id.subtext);
        }

        public TextView statusText;
        public TextView statusSubText;

        @Override
        public void bind(Object item) {
            bindStatus((CommunityQuestion) item);
        }

        public void bindStatus(CommunityQuestion item) {
            String text = item.getStatusText();
            statusText.setText(text);
            statusText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            text = item.getStatusSubText();
            statusSubText.setText(text);
            statusSubText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Marker placed around the nickname when building styled comment text with FontUtils.
     */
    private static final String RATIO_TAG = "[ratio]";

    /**
     * A single static handler shared by all adapter instances; cancelPendingHides clears every
     * callback on it, including those posted by other instances.
     */
    private static Handler handler = new Handler();

    /**
     * Popup holding the question actions; setQuestion configures its items, and the header's
     * actions button opens it.
     */
    private PopupWindow actionsPopup;
    /**
     * Offsets derived in the constructor from the icon size and the question margins.
     */
    private int iconStartOffset;
    private int iconTopOffset;

    private int transparentColor;
    private int iconStrokeSize;
    private final int iconTextSize;
    private Context context;
    /**
     * Row visibility flags; updateVisibilityFlags resets them from the question, and they decide
     * getItemCount and getItemViewType.
     */
    private boolean commentEmptyVisible = true;
    private boolean answerEmptyVisible = false;
    private boolean answersVisible = false;
    /**
     * Set when a list of 20 or more comments is loaded; it adds the load-more row.
     */
    private boolean hasMoreComments = false;
    private boolean statusVisible = false;
    private QuestionViewFragment fragment;
    private OviaRestService restService;
    /**
     * Ids of comments whose flag request is still in flight, oldest first; responses are matched
     * to them in request order.
     */
    private Queue<Integer> flaggedCommentIds = new LinkedList<>();
    /**
     * One hider task per comment, reused so that a pending hide can be cancelled and scheduled
     * again.
     */
    private Map<QuestionComment, AnswerHiderTask> answerHiderTasks = new HashMap<>();
    private CommunityQuestion question;
    /**
     * The current user's nickname, taken from the first own comment found in a loaded list and
     * kept once set.
     */
    private CommunityNickname nickname;

    /**
     * Orders comments oldest first by comment time; it is used for the initial list and for
     * prepended pages.
     */
    private Comparator<QuestionComment> commentTimeComparator = new Comparator<QuestionComment>() {
        @Override
        public int compare(QuestionComment lhs, QuestionComment rhs) {
            return lhs.getCommentTime().compareTo(rhs.getCommentTime());
        }
    };

    /**
     * Captured when the adapter is attached; snackbars use it as their anchor view.
     */
    private RecyclerView recyclerView;

    public QuestionViewAdapter(QuestionViewFragment fragment, OviaRestService restService,
                               CommunityQuestion question) {
        this.fragment = fragment;
        this.restService = restService;

        // The fragment must be attached to an activity here, since all resources are read through
        // that context.
        context = this.fragment.getActivity();
        transparentColor = context.getResources().getColor(
                R.color.transparent);
        iconStrokeSize = context.getResources().getDimensionPixelSize(
                R.dimen.community_icon_stroke_size);
        iconTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.community_icon_text);

        int iconSize = context.getResources().getDimensionPixelSize(
                R.dimen.community_icon_size);
        int leftMargin = context.getResources().getDimensionPixelSize(
                R.dimen.community_question_left_margin);
        int topMargin = context.getResources().getDimensionPixelSize(
                R.dimen.community_question_top_margin);

        // For example, a 16 px left margin and a 40 px icon give a start offset of 56, and an 8 px
        // top margin gives a top offset of 32.
        iconStartOffset = leftMargin + iconSize;
        iconTopOffset = iconSize - topMargin;

        actionsPopup = UiUtils.createPopupWindow(context, R.layout.community_actions_popup);

        // setQuestion runs last because it wires the items of the popup created just above.
        setQuestion(question);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder gets the whole question and no position, so comment rows work out their own
        // index from getAdapterPosition.
        bindViewHolder((BindableViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Callback for comment flag requests; on failure it drops the oldest queued id so later
     * responses stay paired with their own comments.
     */
    private OviaCallback<PropertiesStatus> flagCommentCallback = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(Object result) {
            handleFlagCommentResult((PropertiesStatus) result);
        }

        void handleFlagCommentResult(PropertiesStatus updateStatus) {
            handleFlagResponse(R.string.inappropriate_comment_flagged, updateStatus, false);
        }

        @Override
        public void onResponseFailed(RestError e) {
            flaggedCommentIds.poll();
            showError(e);
        }
    };

    /**
     * Callback for question flag requests; on success handleFlagResponse posts a delete event for
     * the question.
     */
    private OviaCallback<PropertiesStatus> flagQuestionCallback = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(Object result) {
            handleFlagQuestionResult((PropertiesStatus) result);
        }

        void handleFlagQuestionResult(PropertiesStatus serverResponse) {
            handleFlagResponse(R.string.inappropriate_question_flagged, serverResponse, true);
        }

        @Override
        public void onResponseFailed(RestError e) {
            showError(e);
        }
    };

    /**
     * Callback for hiding the question from the inbox.
     */
    private OviaCallback<PropertiesStatus> removeFromInboxCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object result) {
            handleRemoveResult((PropertiesStatus) result);
        }

        void handleRemoveResult(final PropertiesStatus serverResponse) {
            // The success event is posted first in both outcomes, matching the StartRequestEvent
            // posted before the request.
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            // An accepted request posts a delete event with the question id and its Ovia flag; a
            // refused one shows the first status message in a snackbar.
            if (serverResponse.isSuccess()) {
                EventBus.getDefault().post(new Events.DeleteInboxQuestion(
                        question.getQuestionId(), question.isOviaQuestion()));
            } else {
                // Needs at least one properties-status entry, and only the first message is shown.
                String errorMessage = serverResponse.getPropertiesStatus().get(0).getMessage();
                OviaSnackbar.makeSnackbar(recyclerView, errorMessage, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseFailed(RestError e) {
            showError(e);
        }
    };

    /**
     * Shared handling for question and comment flags, which closes the request with a success
     * event before checking the outcome. An accepted comment flag removes that comment's row,
     * while an accepted question flag posts a delete event for the question.
     */
    private void handleFlagResponse(int successMessage, PropertiesStatus serverResponse,
                                    boolean isQuestion) {
        EventBus.getDefault().post(new Events.SuccessRequestEvent());
        if (serverResponse.isSuccess()) {
            OviaSnackbar.makeSnackbar(recyclerView, successMessage, Snackbar.LENGTH_SHORT).show();
            // Flag responses are paired with comment ids by order: each flag request queues its id
            // before the call goes out, and each comment response, successful or not, removes the
            // oldest queued id. A question flag passes isQuestion true and never touches the queue.
            if (!isQuestion && !flaggedCommentIds.isEmpty()) {
                removeCommentById(flaggedCommentIds.poll());
            } else if (isQuestion) {
                EventBus.getDefault().post(new Events.DeleteInboxQuestion(
                        question.getQuestionId(), question.isOviaQuestion()));
            }
        } else {
            if (!isQuestion) {
                flaggedCommentIds.poll();
            }
            String errorMessage = serverResponse.getPropertiesStatus().get(0).getMessage();
            OviaSnackbar.makeSnackbar(recyclerView, errorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * All three callbacks use this when a request fails; it closes the request state and shows the
     * RestError in a snackbar.
     */
    private void showError(RestError error) {
        EventBus.getDefault().post(new Events.SuccessRequestEvent());
        OviaSnackbar.makeSnackbar(recyclerView, error, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Replaces the bound question and recomputes the row flags and the popup menu; it calls no
     * notify method itself.
     */
    public void setQuestion(CommunityQuestion question) {
        this.question = question;

        if (this.question.getComments() != null) {
            // A list of 20 or more comments turns on the load-more row; the list is sorted in
            // place, so the question's own list becomes oldest first.
            hasMoreComments = this.question.getComments().size() >= 20;
            sortComments(this.question.getComments());
            if (getNickname() == null) {
                findOwnNickname(this.question.getComments());
            }
        }

        updateVisibilityFlags();

        View contentView = actionsPopup.getContentView();
        View editAudience = contentView.findViewById(R.id.edit_audience_item);
        View deleteItem = contentView.findViewById(R.id.delete_item);
        View flagInappropriate = contentView.findViewById(R.id.flag_inappropriate);
        View removeItem = contentView.findViewById(R.id.remove_item);

        // Owners get edit audience and delete; others get flag and remove from inbox. Items are
        // only ever hidden here, and each call sets new listeners on the same popup views.
        if (this.question.isQuestionOwner()) {
            flagInappropriate.setVisibility(View.GONE);
            removeItem.setVisibility(View.GONE);

            editAudience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsPopup.dismiss();
                    EventBus.getDefault().post(Events.EditQuestionAudience.create(
                            QuestionViewAdapter.this.question.getQuestionId(),
                            QuestionViewAdapter.this.question.getCriteria()));
                }
            });

            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsPopup.dismiss();
                    EventBus.getDefault().post(new Events.DeletePostQuestion(
                            QuestionViewAdapter.this.question.getQuestionId(),
                            QuestionViewAdapter.this.question.getTimestamp()));
                }
            });
        } else {
            editAudience.setVisibility(View.GONE);
            deleteItem.setVisibility(View.GONE);

            flagInappropriate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsPopup.dismiss();
                    // The flag request is sent from the dialog's negative button, with a start
                    // event posted just before it.
                    new OviaAlertDialog.Builder()
                            .setMessage(QuestionViewAdapter.this.context
                                    .getString(R.string.flag_inappropriate_confirm))
                            .setListener(new OnAlertDialogClickListenerAdapter() {
                                @Override
                                public void onNegativeClick() {
                                    EventBus.getDefault().post(new Events.StartRequestEvent(R.string.removing));
                                    OviaCall<PropertiesStatus> removeCall = restService.updateData(
                                            new FlagQuestionUpdate(
                                                    QuestionViewAdapter.this.question.getQuestionId()),
                                            flagQuestionCallback);
                                    fragment.addPendingCall(removeCall);
                                }
                            })
                            .build()
                            .showSafely(QuestionViewAdapter.this.fragment.getFragmentManager());
                }
            });

            removeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionsPopup.dismiss();
                    // Same confirmation pattern as flagging, but it sends an inbox hide request,
                    // which removeFromInboxCallback handles.
                    new OviaAlertDialog.Builder()
                            .setMessage(QuestionViewAdapter.this.context
                                    .getString(R.string.remove_from_inbox_confirm))
                            .setListener(new OnAlertDialogClickListenerAdapter() {
                                @Override
                                public void onNegativeClick() {
                                    EventBus.getDefault().post(new Events.StartRequestEvent(R.string.removing));
                                    OviaCall<PropertiesStatus> removeCall = restService.updateData(
                                            new InboxQuestionHideUpdate(
                                                    QuestionViewAdapter.this.question.getQuestionId()),
                                            removeFromInboxCallback);
                                    fragment.addPendingCall(removeCall);
                                }
                            })
                            .build()
                            .showSafely(QuestionViewAdapter.this.fragment.getFragmentManager());
                }
            });
        }
    }

    /**
     * Decides which rows follow the header, and Ovia questions get only the header. For other
     * questions, an owner with answers and status text gets status, count and comment rows; a
     * non-owner who has not answered gets the empty-answer row; an owner with no answers gets the
     * empty-comment row.
     */
    private void updateVisibilityFlags() {
        boolean hasAnswers = question.getAnswers() != null;
        boolean isOwner = question.isQuestionOwner();
        boolean isOvia = question.isOviaQuestion();
        // A local variable that shadows the field; it is true when the status text or subtext is
        // non-empty, and it is applied only for owners.
        boolean statusVisible = !(TextUtils.isEmpty(question.getStatusText()) &&
                TextUtils.isEmpty(question.getStatusSubText()));

        if (isOvia) {
            setCommentEmptyVisible(false);
            setAnswersVisible(false);
            setAnswerEmptyVisible(false);
            setStatusVisible(false);
        } else {
            setCommentEmptyVisible(!hasAnswers && isOwner);
            setAnswersVisible(hasAnswers && (isOwner || question.isUserAnswered()));
            setAnswerEmptyVisible(!question.isUserAnswered() && !isOwner);
            setStatusVisible(isOwner && statusVisible);
        }
    }

    /**
     * Stores the new answers and rebinds every row; the row visibility flags stay as they were.
     */
    public void setAnswers(List<Answer> answers) {
        question.setAnswers(answers);
        notifyDataSetChanged();
    }

    /** After a failed answer the question row is bound again, showing the answer the question holds. */
    public void clearPendingAnswer() {
        notifyItemChanged(0);
    }

    public void setUserAnswer(int optionId) {
        // The owner gets -1 stored as their answer, whatever option id is passed.
        question.setUserAnswer(question.isQuestionOwner() ? -1 : optionId);
    }

    public CommunityQuestion getQuestion() {
        return question;
    }

    /**
     * Removes the comment with the given id. Its row is i plus the header and count rows (2), plus
     * 1 each for load-more and status, e.g. comment 0 with both shown is row 4; the count row at 1
     * plus status is then rebound. An id not in the list changes nothing.
     */
    private void removeCommentById(int commentId) {
        List<QuestionComment> comments = question.getComments();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId() == commentId) {
                comments.remove(i);
                notifyItemRemoved(i + (hasMoreComments ? 3 : 2) + (statusVisible ? 1 : 0));
                notifyItemChanged((statusVisible ? 1 : 0) + 1);
                return;
            }
        }
    }

    /**
     * Inflates the layout for a view type; type 3 and any unknown type get a comment row.
     */
    public BindableViewHolder<CommunityQuestion> createItemViewHolder(ViewGroup viewGroup, int viewType) {
        BindableViewHolder vh;
        View view;
        switch (viewType) {
            case 0: // header
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_header, viewGroup, false);
                vh = new HeaderVH(view);
                break;
            case 1: // empty comments
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_comment_empty,
                                viewGroup, false);
                vh = new CommentEmptyVH(view);
                break;
            case 6: // empty answers
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_answer_empty, viewGroup, false);
                vh = new AnswerEmptyVH(view);
                break;
            case 2: // comment count
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_comment_count,
                                viewGroup, false);
                vh = new CommentCountVH((TextView) view, this);
                break;
            case 5: // load more comments
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_comment_more,
                                viewGroup, false);
                // The fragment is passed in as the load-more listener.
                vh = new CommentLoadMore(view, fragment);
                break;
            case 7: // question status
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_question_status,
                                viewGroup, false);
                vh = new QuestionStatusVH(view);
                break;
            case 3: // comment
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.community_question_view_comment, viewGroup, false);
                vh = new CommentVH(view, this);
                break;
        }
        return vh;
    }

    public void bindViewHolder(BindableViewHolder<CommunityQuestion> holder, int position) {
        holder.bind(question);
    }

    /**
     * Maps a position to a view type from the visibility flags. With answers visible, every
     * position past the fixed rows falls through to comment type 3; e.g. with status and more
     * comments, positions 1, 2 and 3 are status, count and load-more, and comments start at 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (answersVisible) {
            if (statusVisible) {
                //Header -> Status -> Comment count -> Comments -> More comments
                if (position == 1) {
                    return 7;
                } else if (position == 2) {
                    return 2;
                } else if (position == 3 && hasMoreComments) {
                    return 5;
                }
            } else {
                //Header -> Comment count -> Comments -> More comments
                if (position == 1) {
                    return 2;
                } else if (position == 2 && hasMoreComments) {
                    return 5;
                }
            }
            return 3;
        } else if (commentEmptyVisible) {
            //Header -> Empty comment
            return 1;
        } else if (answerEmptyVisible) {
            //Header -> Empty answer
            return 6;
        } else if (!statusVisible) {
            // When no flag is set, getItemCount reports only the header, so reaching this line
            // with a later position means the flags and the count disagree.
            throw new RuntimeException("Other cases shouldn't appear");
        }

        //It's a question status view type
        //Header -> Status
        return 7;
    }

    @Override
    public int getItemCount() {
        // With answers, status and load-more visible and 25 comments, the count is 1 + 1 + 1 + 1 +
        // 25 = 29; without answers it is the header plus at most one placeholder or status row.
        int length = question.getComments() == null ? 0 : question.getComments().size();

        if (answersVisible) {
            return getHeaderCount() + getAnswersCount() + getStatusCount() +
                    getLoadMoreCount() + length;
        } else return commentEmptyVisible || answerEmptyVisible || statusVisible ?
                getHeaderCount() + 1 : getHeaderCount();
    }

    /**
     * These setters only store flags; the adapter must be notified before any rows change on
     * screen.
     */
    public void setCommentEmptyVisible(boolean commentEmptyVisible) {
        this.commentEmptyVisible = commentEmptyVisible;
    }

    public void setAnswerEmptyVisible(boolean answerEmptyVisible) {
        this.answerEmptyVisible = answerEmptyVisible;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public void setAnswersVisible(boolean answersVisible) {
        this.answersVisible = answersVisible;
    }

    public boolean isAnswersVisible() {
        return answersVisible;
    }

    /**
     * Removes every pending callback on the shared handler, not just this adapter's hider tasks.
     */
    public void cancelPendingHides() {
        handler.removeCallbacksAndMessages(null);
    }

    CommunityNickname getNickname() {
        return nickname;
    }

    void setNickname(CommunityNickname nick) {
        nickname = nick;
    }

    /**
     * Returns the cached task for a comment, creating it on first use; an existing task is pointed
     * at the passed instance in case a different comment object maps to the same key.
     */
    AnswerHiderTask getHiderTask(QuestionComment comment) {
        AnswerHiderTask hiderTask = answerHiderTasks.get(comment);
        if (hiderTask == null) {
            hiderTask = new AnswerHiderTask(comment, this);
            answerHiderTasks.put(comment, hiderTask);
        } else {
            hiderTask.setComment(comment);
        }
        return hiderTask;
    }

    /**
     * Adapter position of a comment, using the same offsets as CommentVH.bindComment, or -1 when
     * the comment is not in the list.
     */
    int indexOfComment(QuestionComment comment) {
        int index = question.getComments().indexOf(comment);
        return index >= 0 ? index + getHeaderCount() + getAnswersCount() +
                getLoadMoreCount() + getStatusCount() : index;
    }

    /**
     * Replaces the contents of the question's comment list with the sorted new page, recomputes
     * the load-more flag and rebinds all rows; the passed list is sorted in place.
     */
    public void setComments(List<QuestionComment> comments) {
        if (getNickname() == null) {
            findOwnNickname(comments);
        }
        question.getComments().clear();
        sortComments(comments);
        question.getComments().addAll(comments);
        hasMoreComments = comments.size() >= 20;
        notifyDataSetChanged();
    }

    /**
     * Takes the first current-user comment that has a nickname and stops there, so later comments
     * cannot override it.
     */
    private void findOwnNickname(List<QuestionComment> comments) {
        for (QuestionComment comment : comments) {
            if (comment.isCurrentUser() && comment.getNickname() != null) {
                setNickname(comment.getNickname());
                break;
            }
        }
    }

    private void sortComments(List<QuestionComment> comments) {
        Collections.sort(comments, commentTimeComparator);
    }

    /**
     * Inserts a page above the existing comments, starting at row 3 plus status, below the header,
     * count and load-more rows. The count row is then rebound for its new total. A page shorter
     * than 20 ends paging and removes the load-more row; a full page rebinds that row with the
     * listener's current loading state.
     */
    public void prependComments(List<QuestionComment> result) {
        Collections.sort(result, commentTimeComparator);
        if (getNickname() == null) {
            findOwnNickname(result);
        }

        question.getComments().addAll(0, result);
        notifyItemRangeInserted(3 + (statusVisible ? 1 : 0), result.size());
        notifyItemChanged(1 + (statusVisible ? 1 : 0));

        if (result.size() < 20) {
            hasMoreComments = false;
            notifyItemRemoved(2 + (statusVisible ? 1 : 0));
        } else {
            notifyItemChanged(2 + (statusVisible ? 1 : 0));
        }
    }

    /**
     * Id of the earliest comment in the sorted list, or null when there are none.
     */
    public Integer getFirstCommentId() {
        if (question.getComments() == null || question.getComments().isEmpty()) {
            return null;
        } else {
            return question.getComments().get(0).getId();
        }
    }

    public void dismissPopup() {
        actionsPopup.dismiss();
    }

    public boolean isPopupShowing() {
        return actionsPopup.isShowing();
    }

    /**
     * Row counts used in every position offset; the header is always one row, and each other fixed
     * row is 0 or 1 according to its flag.
     */
    public int getHeaderCount() {
        return 1;
    }

    public int getStatusCount() {
        return statusVisible ? 1 : 0;
    }

    /**
     * 1 when answers are visible, which is also when the comment-count row is shown.
     */
    public int getAnswersCount() {
        return answersVisible ? 1 : 0;
    }

    public int getLoadMoreCount() {
        return hasMoreComments ? 1 : 0;
    }
}
