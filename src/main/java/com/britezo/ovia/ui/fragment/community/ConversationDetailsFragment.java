/*
 * Shows one community conversation as a question plus its messages, and lets the user post a
 * reply, delete their own messages, flag other people's messages or remove the whole conversation.
 * Every server call goes through the activity delegate's REST service and is registered with
 * addPendingCall. Its result comes back to one of four callback fields, which update the adapter,
 * the state toggle and the refresh spinner. After each load response, whether a success with a
 * question or a failure, the inner Updater schedules another load five seconds later, so the
 * screen keeps polling until onStop. Delete and flag requests queue their target message, and the
 * handlers take from the head of the queue, which assumes responses arrive in the order requests
 * were sent.
 */
package com.britezo.ovia.ui.fragment.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.model.ConversationMessage;
import com.britezo.ovia.model.ConversationMessageUpdate;
import com.britezo.ovia.model.ConversationResponse;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.ConversationDelete;
import com.britezo.ovia.network.update.DeleteMessageUpdate;
import com.britezo.ovia.network.update.FlagMessageUpdate;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListener;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ConversationDetailsFragment
        extends BaseFragment
        implements
        TextWatcher,
        View.OnClickListener,
        OnAlertDialogClickListener, ConversationDetailsAdapter.OnMessageLongClickListener {
    /**
     * Sender id of the conversation question, captured on the first successful load and passed by
     * sendMessage with each new message; it stays 0 until then.
     */
    private int senderId;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FullStateToggle stateToggle;
    private EditText commentInput;
    private TextView counterView;

    private PopupWindow popupWindow;

    private ConversationDetailsAdapter adapter;

    /**
     * Set by callers through setNeedsInitialLoad, checked once in onActivityCreated and cleared
     * after the load starts.
     */
    private boolean needsInitialLoad;
    /**
     * Read from the "conversation_id" argument, or -1 when absent. Used by loads, by conversation
     * removal and in the posted change events.
     */
    private int conversationId;
    private Updater updater;
    /**
     * One-shot flag: when true, the next successful load scrolls to the last item and clears it.
     * Set from the "shouldScrollToBottom" argument on the initial load, and again after a message
     * is sent.
     */
    private boolean scrollToBottom;

    // Ids of messages with a delete or flag request in flight, in request order.
    private Queue<Integer> pendingMessageIds = new LinkedList<>();

    // Messages with a delete or flag request in flight, in the same order as pendingMessageIds.
    private Queue<ConversationMessage> pendingMessages = new LinkedList<>();

    /**
     * Message last long-pressed; the dialog handler in onNegativeClick deletes or flags this one.
     */
    private ConversationMessage selectedMessage;

    /**
     * Stores the conversation id and the scroll-to-bottom choice as arguments, which onCreate and
     * loadInitialConversation read back.
     */
    public static ConversationDetailsFragment newInstance(int id, boolean isFromPetition) {
        ConversationDetailsFragment fragment = new ConversationDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conversation_id", id);
        bundle.putBoolean("shouldScrollToBottom", isFromPetition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationId = getArguments().getInt("conversation_id", -1);
        // Polling starts as true, but nothing is scheduled until startPolling runs after the first
        // load response.
        updater = new Updater(true);

        // The popup holds the remove-conversation action. onClick shows it for any view other than
        // the send button, and tapping the action dismisses it before the delete starts.
        popupWindow = UiUtils.createPopupWindow(getActivity(), R.layout.community_conversation_details_popup);
        popupWindow.getContentView().findViewById(R.id.remove_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
                deleteConversation();
            }
        });
    }

    private void deleteConversation() {
        // Starts a global progress indicator; deleteCallback posts the matching
        // SuccessRequestEvent on both success and failure.
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.removing));

        ConversationDelete conversationDelete = new ConversationDelete(conversationId);
        addPendingCall(getActivityDelegate().getRestService().deleteData(conversationDelete, deleteCallback));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_details, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Retry from the empty or error holder reloads with the full progress state.
        stateToggle = new FullStateToggle(getActivity(), view, R.id.content);
        stateToggle.setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener() {
            @Override
            public void onRequestContent() {
                loadConversation(true);
            }
        });

        commentInput = ButterKnife.findById(view, R.id.input_comment);
        counterView = ButterKnife.findById(view, R.id.counter);
        // The fragment watches the input so afterTextChanged can keep the remaining-character
        // counter current.
        commentInput.addTextChangedListener(this);
        view.findViewById(R.id.btn_enter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here only if a caller asked for it before the views existed; clearing the flag
        // keeps the load from being repeated.
        if (needsInitialLoad) {
            loadInitialConversation();
            needsInitialLoad = false;
        }
        refreshLayout.setColorSchemeResources(R.color.blue_dark, R.color.pink_red, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh reloads without switching to the progress state, so the list stays
                // visible.
                loadConversation(false);
            }
        });
        // Pull-to-refresh is only enabled while the list is scrolled to the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Any first visible position other than 0 disables refresh, so a downward swipe
                // scrolls the list instead of refreshing.
                if (l.findFirstVisibleItemPosition() == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the scheduled reload and clears the polling flag. A load already in flight still
        // calls startPolling when it answers, and that sets polling again.
        updater.stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updater = null;
    }

    /**
     * Does nothing once an adapter exists, so only the first load applies the scroll-to-bottom
     * argument and the full progress state.
     */
    public void loadInitialConversation() {
        if (adapter == null) {
            scrollToBottom = getArguments().getBoolean("shouldScrollToBottom");
            loadConversation(true);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_enter) {
            String message = commentInput.getText().toString();
            // Only an empty string is rejected here; the text is sent untrimmed.
            if (!TextUtils.isEmpty(message)) {
                AppUtils.hideKeyboard(getActivity());
                sendMessage(message);
            }
        } else {
            // Any other clicked view, including the question header registered through
            // setQuestionClickListener, opens the popup anchored below it. Dismissing first
            // re-anchors a popup that is already open.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow.showAsDropDown(v);
        }
    }

    @Override
    public boolean isRetainable() {
        // An open popup is dismissed and true is returned; otherwise the base class decides.
        boolean isShowing = popupWindow.isShowing();
        if (isShowing) {
            popupWindow.dismiss();
        } else {
            isShowing = super.isRetainable();
        }
        return isShowing;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) { }

    @Override
    public void afterTextChanged(final Editable s) {
        String message = s.toString().trim();
        // The counter shows 600 minus the trimmed length, e.g. "hi  " trims to 2 characters and
        // shows 598. Nothing here stops it from going negative.
        counterView.setText(String.valueOf(600 - message.length()));
    }

    @Override
    public void onMessageLongClick(ConversationMessage message) {
        // A sender id of 0 marks the user's own message: those get a delete prompt and other
        // messages a flag prompt.
        boolean isMyMessage = message.getSenderId() == 0;
        selectedMessage = message;
        new OviaAlertDialog.Builder()
                .setMessage(getString(isMyMessage ? R.string.delete_that_message : R.string.flag_comment))
                .setListener(this)
                .build()
                .showSafely(getFragmentManager());
    }

    @Override
    public void onNegativeClick() {
        // The action runs on the negative button, while onPositiveClick does nothing; the sender
        // check is repeated on selectedMessage to choose delete or flag.
        boolean isMyMessage = selectedMessage.getSenderId() == 0;
        if (isMyMessage) {
            deleteMessage();
        } else {
            flagMessage();
        }
    }

    @Override
    public void onPositiveClick() {

    }

    // Reloads the conversation five seconds after each response while polling is active.
    private class Updater implements Runnable {
        /**
         * When false, a run that still fires does not reload.
         */
        private boolean polling = false;
        /**
         * Main-looper handler, so the delayed reload runs on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public Updater() { }

        public Updater(final boolean polling) {
            this();
            this.polling = polling;
        }

        @Override
        public void run() {
            if (polling) {
                loadConversation(false);
            }
        }

        public void startPolling() {
            polling = true;
            // Removing pending callbacks first keeps at most one reload scheduled, even though
            // every load response calls this.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }

        public void stopPolling() {
            handler.removeCallbacks(this);
            polling = false;
        }
    }

    /**
     * With showProgress false the current content stays visible, as for pull-to-refresh and
     * polling; the response goes to conversationCallback.
     */
    private void loadConversation(final boolean showProgress) {
        if (showProgress) {
            stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        }
        addPendingCall(getActivityDelegate().getRestService().getConversationDetails(conversationId, conversationCallback));
    }

    private void sendMessage(final String message) {
        // Sending shows progress; sendCallback then reloads on success or restores the content on
        // failure.
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        Bundle args = getArguments();

        // Takes the conversation id straight from the arguments (0 if absent), along with
        // senderId, which is 0 if no load has succeeded yet.
        ConversationMessageUpdate conversationMessageUpdate = new ConversationMessageUpdate(
                args.getInt("conversation_id"),
                senderId,
                message
        );
        addPendingCall(getActivityDelegate().getRestService().updateData(conversationMessageUpdate, sendCallback));
    }

    private void deleteMessage() {
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.deleting));
        // The id and the message are queued together, so the response handlers, which take the
        // head of each queue, work on this message when responses come back in request order.
        pendingMessageIds.add(selectedMessage.getMessageId());
        pendingMessages.add(selectedMessage);
        DeleteMessageUpdate update = new DeleteMessageUpdate(selectedMessage.getMessageId());
        // Deletion shares flagCallback, which picks the result text from the pending message's sender.
        addPendingCall(getActivityDelegate().getRestService().deleteData(update, flagCallback));
    }

    private void flagMessage() {
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.reporting));
        pendingMessageIds.add(selectedMessage.getMessageId());
        pendingMessages.add(selectedMessage);
        FlagMessageUpdate update = new FlagMessageUpdate(selectedMessage.getMessageId());
        addPendingCall(getActivityDelegate().getRestService().updateData(update, flagCallback));
    }

    /**
     * Handles every conversation load: it builds the adapter on the first response with a
     * question, updates it on later ones, then schedules the next poll.
     */
    private OviaCallback<ConversationResponse> conversationCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object response) {
            handleConversation((ConversationResponse) response);
        }

        public void handleConversation(final ConversationResponse body) {
            Community question = body.getConversationQuestion();
            // A response without a question only ends the spinner and shows the content; it does
            // not schedule another poll.
            if (question == null) {
                refreshLayout.setRefreshing(false);
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
            } else {
                List<ConversationMessage> messages = body.getMessages();
                // The adapter is built only once, and senderId is captured only then, so later
                // loads never change it.
                if (adapter == null) {
                    adapter = new ConversationDetailsAdapter(question, messages, ConversationDetailsFragment.this);
                    adapter.setQuestionClickListener(ConversationDetailsFragment.this);
                    recyclerView.setAdapter(adapter);
                    senderId = question.getSenderId();
                } else {
                    adapter.updateData(question, messages);
                }
                if (scrollToBottom) {
                    // The last position is the item count minus one, e.g. 5 items scroll to
                    // position 4.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    scrollToBottom = false;
                }
                refreshLayout.setRefreshing(false);
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                updater.startPolling();
            }
        }

        @Override
        public void onResponseFailed(final RestError error) {
            // A failure shows the error state with the display message and still schedules the
            // next poll, so the screen retries every five seconds.
            refreshLayout.setRefreshing(false);
            stateToggle.setErrorMessage(error.getDisplayMessage(getActivity()));
            stateToggle.setState(ProgressShowToggle.State.ERROR);
            updater.startPolling();
        }
    };

    private OviaCallback<PropertiesStatus> sendCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object response) {
            handleSend((PropertiesStatus) response);
        }

        public void handleSend(final PropertiesStatus body) {
            // Clearing the input resets the counter through afterTextChanged. The reload uses full
            // progress and scrolls to the end, and ConversationMessageChanged is posted for this
            // conversation.
            commentInput.setText(null);
            scrollToBottom = true;
            loadConversation(true);
            EventBus.getDefault().post(new Events.ConversationMessageChanged(conversationId));
        }

        @Override
        public void onResponseFailed(final RestError error) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getActivity(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    private OviaCallback<PropertiesStatus> deleteCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object response) {
            handleDelete((PropertiesStatus) response);
        }

        public void handleDelete(final PropertiesStatus body) {
            // Ends the progress started in deleteConversation in every case. A body reporting
            // success posts DeleteConversation with this id; otherwise the body's error message is
            // shown.
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            if (body.isSuccess()) {
                EventBus.getDefault().post(new Events.DeleteConversation(conversationId));
            } else {
                String errorMessage = body.getErrorMessage();
                OviaSnackbar.makeSnackbar(getActivity(), errorMessage, Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseFailed(final RestError error) {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            OviaSnackbar.makeSnackbar(getActivity(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    private OviaCallback<PropertiesStatus> flagCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object response) {
            handleFlag((PropertiesStatus) response);
        }

        public void handleFlag(final PropertiesStatus body) {
            // peek leaves the head in place so showResult can poll it. The head's sender id, 0 for
            // the user's own messages, picks the deleted or the flagged text.
            boolean isDeleted = pendingMessages.peek().getSenderId() == 0;

            int messageId = isDeleted ? R.string.message_deleted : R.string.inappropriate_message_flagged;
            showResult(messageId, body, false);
        }


        @Override
        public void onResponseFailed(final RestError error) {
            // A failed request drops the head of both queues so they stay aligned with the
            // requests still in flight.
            pendingMessageIds.poll();
            pendingMessages.poll();
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            OviaSnackbar.makeSnackbar(getActivity(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    /**
     * Has an effect only when called before onActivityCreated runs.
     */
    public void setNeedsInitialLoad(final boolean needsInitialLoad) {
        this.needsInitialLoad = needsInitialLoad;
    }

    /**
     * Ends the request progress and reports the outcome. On success it may remove the oldest
     * pending message and announce the change with the pending message's added time.
     */
    private void showResult(int messageResId, PropertiesStatus body, boolean skipRemoving) {
        EventBus.getDefault().post(new Events.SuccessRequestEvent());
        // With skipRemoving the selected message is used and the message queue is left alone;
        // otherwise the head message is taken off the queue, whatever the outcome.
        ConversationMessage pendingMessage = skipRemoving ? selectedMessage : pendingMessages.poll();
        if (body.isSuccess()) {
            if (!skipRemoving && !pendingMessageIds.isEmpty()) {
                // The head id is removed from the adapter, and if that leaves the adapter empty
                // the hosting activity is closed.
                adapter.removeMessage(pendingMessageIds.poll());
                if (adapter.isEmpty()) {
                    getActivity().finish();
                }
            }
            OviaSnackbar.makeSnackbar(getView(), messageResId, Snackbar.LENGTH_SHORT).show();
            EventBus.getDefault().post(new Events.ConversationMessageChanged(conversationId, pendingMessage.getAddedTime()));
        } else {
            if (!skipRemoving) {
                // On failure the head id is still dropped, so both queues advance together.
                pendingMessageIds.poll();
            }
            // The snackbar text comes from the first entry of the status list.
            String message = body.getPropertiesStatus().get(0).getMessage();
            OviaSnackbar.makeSnackbar(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
