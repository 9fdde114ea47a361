/*
 * Shows one community question with its comments and a comment box, loading the question by id and
 * the is-Ovia flag through the REST service. questionCallback creates the adapter on the first
 * result and only updates it afterwards; it also reveals the comment box when answers are visible,
 * then hands off to Updater. Updater repeats the question request every 5000 ms while the question
 * is owned by the user and asks to refresh, updates are enabled, and the host activity reports it
 * as the current question. Comments arrive through one shared callback that either replaces the
 * list (loadComments) or prepends an older page (onLoadMoreClick). The icon beside the input
 * doubles as the send button: empty input shows the nickname icon, while text switches it to a
 * default icon and marks the comment ready.
 */
package com.britezo.ovia.ui.fragment.community;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.CommunityNickname;
import com.britezo.ovia.model.CommunityQuestion;
import com.britezo.ovia.model.QuestionComment;
import com.britezo.ovia.model.ResponseCommunityQuestion;
import com.britezo.ovia.model.ResponseQuestionComments;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.PostCommentUpdate;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.services.utils.FontUtils;
import com.britezo.ovia.ui.activity.BaseCommunityQuestionViewActivity;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuestionViewFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        BaseCommunityQuestionViewActivity.OnNewDataAvailable, QuestionViewAdapter.OnLoadMoreClickListener {

    /**
     * loadQuestion, reloadQuestion and onNewData all use this callback. Because the adapter is
     * created here, it stays null until the first successful response, and the text watcher is
     * attached only once.
     */
    private OviaCallback<List<ResponseCommunityQuestion>> questionCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object result) {
            handleQuestion((List<ResponseCommunityQuestion>) result);
        }

        public void handleQuestion(List<ResponseCommunityQuestion> result) {
            // Only the first response element is read.
            CommunityQuestion question = result.get(0).getData();
            if (adapter == null) {
                adapter = new QuestionViewAdapter(QuestionViewFragment.this,
                        getActivityDelegate().getRestService(), question);
                recyclerView.setAdapter(adapter);
                commentInput.addTextChangedListener(QuestionViewFragment.this);
            } else {
                adapter.setQuestion(question);
                adapter.notifyDataSetChanged();
            }
            // The box is only shown here, never hidden, so it stays visible after a later response
            // even if answers are no longer visible.
            if (adapter.isAnswersVisible()) {
                setCommentBoxVisible(true);
            }
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            // Refreshing continues only for a question the user owns that also asks to refresh;
            // scheduleRefresh checks the remaining conditions.
            updater.setShouldRefresh(question.isQuestionOwner() && question.shouldRefresh());
            updater.scheduleRefresh();
        }

        @Override
        public void onResponseFailed(RestError error) {
            stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
            stateToggle.setState(ProgressShowToggle.State.ERROR);
        }
    };

    /**
     * loadComments and onLoadMoreClick share this callback, and the loadingComments flag tells
     * their responses apart.
     */
    private OviaCallback<List<ResponseQuestionComments>> commentsCallback
            = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object result) {
            handleComments((List<ResponseQuestionComments>) result);
        }

        public void handleComments(List<ResponseQuestionComments> result) {
            List<QuestionComment> comments = result.get(0).getData();
            // The flag is true only after loadComments: the full list replaces the adapter's
            // comments and the view scrolls to the last item. A load-more response, with the flag
            // false, is prepended instead.
            if (loadingComments) {
                adapter.setComments(comments);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                loadingComments = false;
            } else {
                adapter.prependComments(comments);
            }
            // SuccessRequestEvent is posted on both the success and failure paths, so any request
            // indicator listening for it is cleared either way.
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
        }

        @Override
        public void onResponseFailed(RestError error) {
            loadingComments = false;
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
            stateToggle.setState(ProgressShowToggle.State.ERROR);
        }
    };

    private RecyclerView recyclerView;
    private QuestionViewAdapter adapter;
    private LinearLayout commentAddLayout;
    private EditText commentInput;
    private TextView counterView;
    private TextView iconView;
    private GradientDrawable iconBackground;
    private Drawable selectableBackground;
    /**
     * True only while the default icon is showing and the trimmed input is not empty; onClick
     * posts a comment only then.
     */
    private boolean commentReady;
    private boolean isOviaQuestion;
    private FullStateToggle stateToggle;
    private Updater updater;
    /**
     * -1 marks no question. Updater never schedules a refresh for a negative id, and onCreateView
     * loads only ids above 0.
     */
    private int questionId;
    private boolean loadingComments;

    public static QuestionViewFragment newInstance() {
        QuestionViewFragment fragment = new QuestionViewFragment();
        return fragment;
    }

    public static QuestionViewFragment newInstance(Integer questionId, Boolean isOvia) {
        QuestionViewFragment fragment = new QuestionViewFragment();
        Bundle args = new Bundle();
        args.putInt("question_id", questionId);
        args.putBoolean("is_ovia_question", isOvia);
        fragment.setArguments(args);
        return fragment;
    }

    public QuestionViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updater = new Updater();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives -1, the same value used when there are no arguments at all.
            questionId = arguments.getInt("question_id", -1);
            isOviaQuestion = arguments.getBoolean(
                    "is_ovia_question", false);
        } else {
            questionId = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater
                .inflate(R.layout.fragment_community_details, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAddLayout = (LinearLayout) rootView.findViewById(R.id.comment_add);
        commentInput = (EditText) rootView.findViewById(R.id.input_comment);
        counterView = (TextView) rootView.findViewById(R.id.counter);
        iconView = (TextView) rootView.findViewById(R.id.icon);
        iconView.setOnClickListener(this);
        // The comment box stays hidden until questionCallback finds answers visible.
        setCommentBoxVisible(false);
        // A retry from the state view calls loadQuestion again with the current id.
        stateToggle = new FullStateToggle(getActivity(), rootView, R.id.recycler);
        stateToggle.setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener() {
            @Override
            public void onRequestContent() {
                loadQuestion();
            }
        });
        // An id of 0 or below is not requested. The view stays in PROGRESS until onNewData
        // supplies an id and calls loadQuestion.
        if (questionId > 0) {
            loadQuestion();
        } else {
            stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A tap while not ready clears the input. For example, input of "   " trims to empty,
        // shows the nickname icon with commentReady false, and one tap wipes the spaces.
        if (!commentReady) {
            commentInput.setText(null);
            return;
        }
        // The flag is reset before posting, so repeated taps do nothing until a text change runs
        // showDefaultIcon again.
        commentReady = false;
        AppUtils.hideKeyboard(getActivity());
        QuestionComment comment = new QuestionComment();
        comment.setUserText(commentInput.getText().toString().trim());
        // The adapter exists here because commentReady becomes true only through the text watcher
        // or setCommentBoxVisible, and both run after questionCallback has created the adapter.
        comment.setNickname(adapter.getNickname());
        comment.setCurrentUser(true);
        postComment(comment);
    }

    public void postComment(QuestionComment answer) {
        EventBus.getDefault().post(new Events.StartRequestEvent());
        // StartRequestEvent is posted first. Only the question id, as a string, and the comment
        // text go into PostCommentUpdate; the nickname and current-user flag set in onClick are
        // not used. The result goes to a new CommentPostCallback holding this fragment.
        addPendingCall(getActivityDelegate().getRestService()
                .updateData(new PostCommentUpdate(String.valueOf(questionId), answer.getUserText()),
                        new CommentPostCallback(this)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // The counter shows characters left out of 300, counted on trimmed text. For example, "
        // hi  " trims to 2 and shows 298; text longer than 300 shows a negative number.
        counterView.setText(String.valueOf(300 - text.length()));
        // Empty text switches to the nickname icon and clears commentReady. The first non-empty
        // text, while not yet ready, switches to the default icon and sets it. Further typing
        // while ready changes only the counter.
        if (text.length() == 0) {
            updateIconForNickname();
        } else if (text.length() > 0 && !commentReady) {
             showDefaultIcon();
        }
    }

    private void updateIconForNickname() {
        // The ANIMALS font is set in both branches; with no nickname, showDefaultIcon then
        // switches the font to ICONS.
        iconView.setTypeface(Font.ANIMALS.getTypeface(iconView.getContext()));
        CommunityNickname nickname = adapter.getNickname();
        if (nickname == null) {
            iconView.setTextColor(getResources().getColor(R.color.blue));
            showDefaultIcon();
        } else {
            iconView.setText(nickname.getIcon());
            // Color.parseColor throws IllegalArgumentException for a nickname color it cannot
            // parse. The color is used for both the icon text and its oval outline.
            int nicknameColor = Color.parseColor(nickname.getColor());
            iconView.setTextColor(nicknameColor);
            iconBackground = new GradientDrawable();
            iconBackground.setShape(GradientDrawable.OVAL);
            iconBackground.setColor(getResources().getColor(R.color.transparent));
            iconBackground.setStroke(getResources()
                    .getDimensionPixelSize(R.dimen.community_icon_stroke_size), nicknameColor);
            if (Utils.isJellyBeanOrHigher()) {
                iconView.setBackground(iconBackground);
            } else {
                iconView.setBackgroundDrawable(iconBackground);
            }
            // With the nickname icon shown, a tap only clears the input.
            commentReady = false;
        }
    }

    private void showDefaultIcon() {
        // The theme's selectable background is resolved lazily and cached, so it is looked up only
        // once per fragment.
        loadSelectableBackground();
        iconView.setTypeface(Font.ICONS.getTypeface(iconView.getContext()));
        iconView.setText(FontUtils.applyRelativeSize("[ratio].[ratio]", 0.7F));
        if (Utils.isJellyBeanOrHigher()) {
            iconView.setBackground(selectableBackground);
        } else {
            iconView.setBackgroundDrawable(selectableBackground);
        }
        // Readiness is recomputed from the current input, so this method leaves commentReady false
        // when called with empty or whitespace-only text.
        commentReady = commentInput.getText().toString().trim().length() > 0;
    }

    private void loadSelectableBackground() {
        if (selectableBackground == null) {
            int[] attrs = new int[] {android.R.attr.selectableItemBackground};
            // The TypedArray is recycled right after its single drawable is read, as that API
            // requires.
            TypedArray ta = getActivity().obtainStyledAttributes(attrs);
            selectableBackground = ta.getDrawable(0);
            ta.recycle();
        }
    }

    public void setCommentBoxVisible(boolean isVisible) {
        // The layout is null before onCreateView, and then the call does nothing.
        if (commentAddLayout != null) {
            if (isVisible) {
                commentAddLayout.setVisibility(View.VISIBLE);
                // Showing the box refreshes the icon, which requires the adapter to exist, as it
                // does after questionCallback.
                updateIconForNickname();
            } else {
                commentAddLayout.setVisibility(View.GONE);
            }
        }
    }

    public void clearCommentInput() {
        if (commentInput != null) {
            commentInput.setText("");
        }
    }

    void loadQuestion() {
        // The spinner is shown on every load, including retries and onNewData.
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        addPendingCall(getActivityDelegate().getRestService().getCommunityQuestion(
                questionId, isOviaQuestion, questionCallback));
    }

    void loadComments() {
        // The flag makes commentsCallback replace the comment list instead of prepending to it.
        loadingComments = true;
        addPendingCall(getActivityDelegate().getRestService()
                .getQuestionComments(questionId, null, commentsCallback));
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Pending hides in the adapter are cancelled before the view goes away.
            adapter.cancelPendingHides();
        }
        super.onDestroyView();
    }

    public void setUpdaterEnabled(boolean enabled) {
        updater.setEnabled(enabled);
    }

    public void reloadQuestion() {
        // Unlike loadQuestion, this calls the overload without isOviaQuestion and does not switch
        // to PROGRESS, so the current content stays on screen while reloading.
        addPendingCall(getActivityDelegate().getRestService()
                .getCommunityQuestion(questionId, questionCallback));
    }

    @Override
    public void onLoadMoreClick() {
        // loadingComments is not set, so the response is prepended ahead of the current comments.
        addPendingCall(getActivityDelegate().getRestService().getQuestionComments(
                questionId, adapter.getFirstCommentId(), commentsCallback));
    }

    @Override
    public boolean isLoading() {
        // Always reports not loading.
        return false;
    }

    @Override
    public BaseActivityDelegate getActivityDelegate() {
        return super.getActivityDelegate();
    }

    @Override
    public boolean isRetainable() {
        // While the adapter's popup is showing, the popup is dismissed and true is returned;
        // otherwise the superclass decides.
        boolean preventClose = false;
        if (adapter != null && adapter.isPopupShowing()) {
            adapter.dismissPopup();
            preventClose = true;
        } else {
            preventClose = super.isRetainable();
        }
        return preventClose;
    }

    @Override
    public void onNewData(int questionId, boolean isOviaQuestion) {
        // The new id and flag replace the old ones before loading; Updater's flags are kept, and
        // its later requests read these fields.
        this.questionId = questionId;
        this.isOviaQuestion = isOviaQuestion;
        loadQuestion();
    }

    /**
     * Runs the periodic refresh on the handler. Its flags decide whether run is scheduled: enabled
     * is controlled by setUpdaterEnabled, shouldRefresh comes from each loaded question, and
     * requestPending blocks a second schedule.
     */
    private class Updater implements Runnable {

        private boolean enabled = true;
        private boolean shouldRefresh = false;
        /**
         * Set when run is posted and cleared when the request finishes, fails or is skipped, or on
         * disable, so at most one refresh is queued or in flight.
         */
        private boolean requestPending = false;

        private Handler handler;

        public Updater() {
            // A Handler built with no argument uses the looper of the calling thread; here that is
            // the thread running onCreate.
            handler = new Handler();
        }

        private OviaCallback<List<ResponseCommunityQuestion>> refreshCallback = new CallbackAdapter() {

            @Override
            public void onResponseSucceeded(Object result) {
                handleRefresh((List<ResponseCommunityQuestion>) result);
            }

            public void handleRefresh(List<ResponseCommunityQuestion> result) {
                CommunityQuestion question = result.get(0).getData();
                adapter.setQuestion(question);
                adapter.notifyDataSetChanged();

                // The pending flag is cleared before rescheduling, because scheduleRefresh does
                // nothing while it is set.
                requestPending = false;
                setShouldRefresh(question.isQuestionOwner() && question.shouldRefresh());
                scheduleRefresh();

            }

            @Override
            public void onResponseFailed(RestError error) {
                // A failure clears the flag without rescheduling, so polling stops until another
                // scheduleRefresh call, such as from questionCallback or setEnabled(true).
                requestPending = false;
            }
        };

        @Override
        public void run() {
            // If the fragment is no longer added, no request is made and the flag is cleared,
            // which ends the cycle.
            if (isAdded() && getActivity() != null) {
                OviaCall<List<ResponseCommunityQuestion>> call = getActivityDelegate().getRestService()
                        .getCommunityQuestion(questionId, isOviaQuestion, refreshCallback);
                addPendingCall(call);
            } else {
                requestPending = false;
            }
        }

        public void scheduleRefresh() {
            // Every condition must hold before run is posted 5000 ms later. For example, an id of
            // -1 never schedules, while an id of 0 passes this check.
            if (questionId >= 0 && shouldRefresh && canRefresh() && !requestPending) {
                requestPending = true;
                handler.postDelayed(this, 5000);
            }
        }

        private boolean canRefresh() {
            // The cast requires the host activity to be a BaseCommunityQuestionViewActivity; the
            // refresh continues only while it reports this id and flag as current.
            return enabled && ((BaseCommunityQuestionViewActivity) getActivity())
                    .isCurrentQuestion(questionId, isOviaQuestion);
        }

        public void setShouldRefresh(boolean shouldRefresh) {
            this.shouldRefresh = shouldRefresh;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            // Enabling may schedule a refresh right away. Disabling removes any queued run and
            // clears the flag; a request already sent still completes, but its scheduleRefresh
            // then finds enabled false.
            if (this.enabled) {
                scheduleRefresh();
            } else {
                requestPending = false;
                handler.removeCallbacks(this);
            }
        }
    }
}
