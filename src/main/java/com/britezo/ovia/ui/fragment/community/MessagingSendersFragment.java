/*
 * Shows a list of message senders under a header row, and opens a start-conversation screen for
 * the sender the user taps. When the activity is created, the fragment builds the adapter with a
 * click listener. If the adapter holds no senders, it requests them through the activity
 * delegate's REST service and registers the call with addPendingCall. The callback feeds the data
 * of the first response element into the adapter and switches the progress toggle back to content.
 * The host is kept only if it is a BaseActivity; otherwise the title is not set and taps open
 * nothing.
 */
package com.britezo.ovia.ui.fragment.community;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.model.MessageSender;
import com.britezo.ovia.model.ResponseSenders;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} displays a list of senders to chose from for initiating a new
 * conversation.
 */
public class MessagingSendersFragment extends BaseFragment {

    /**
     * The callback reads adapter and progressToggle, so a response must not arrive before
     * onCreateView and onActivityCreated have assigned them; loadSenders only runs after both.
     */
    private OviaCallback<List<ResponseSenders>> sendersCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object result) {
            handleSenders((List<ResponseSenders>) result);
        }

        public void handleSenders(List<ResponseSenders> result) {
            // Only the first response element is used. For an empty list neither the adapter nor
            // the progress state changes, so the spinner set by loadSenders stays up.
            if (!result.isEmpty()) {
                List<MessageSender> senders = result.get(0).getData();
                adapter.setSenders(senders);
                progressToggle.setState(ProgressShowToggle.State.CONTENT);
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            // Content state is restored before the error snackbar is shown, so the list is not
            // left hidden behind the spinner.
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
    };

    protected ProgressShowToggle progressToggle;
    /**
     * This stays null when the host is not a BaseActivity, and each use checks for null first.
     */
    private BaseActivity activity;
    protected RecyclerView recyclerView;

    private SendersAdapter adapter;

    public MessagingSendersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The toggle starts in CONTENT state; loadSenders switches it to PROGRESS only when a
        // request is actually sent.
        progressToggle = new ProgressShowToggle(getActivity(), rootView.findViewById(R.id.progress),
                recyclerView, ProgressShowToggle.State.CONTENT);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {
            activity.setTitleText(R.string.send_message);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SendersAdapter(new OnSenderClickListener() {
            @Override
            public void onSenderClicked(MessageSender sender) {
                openConversation(sender);
            }
        });
        recyclerView.setAdapter(adapter);
        // The adapter created just above always starts with an empty list, so this check holds
        // each time onActivityCreated runs and a fresh request is made.
        if (adapter.isEmpty()) {
            loadSenders();
        }
    }

    private void loadSenders() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        addPendingCall(getActivityDelegate().getRestService().getMessagingSenders(sendersCallback));
    }

    private void openConversation(MessageSender sender) {
        if (activity != null) {
            // Only the sender id is passed to the next screen, which is attached under
            // StartConversationFragment.TAG.
            activity.attachFragment(StartConversationFragment.newInstance(
                    sender.getSenderId()), StartConversationFragment.TAG);
        }
    }

    /**
     * Holds one sender row and remembers the last bound sender, so the click handler set in the
     * constructor reports whichever sender bind stored most recently.
     */
    private static class SenderViewHolder extends RecyclerView.ViewHolder {

         private MessageSender sender;
         private TextView iconView;
         private TextView titleView;
         private int strokeWidth;
         private OnSenderClickListener clickListener;

         public SenderViewHolder(View itemView, OnSenderClickListener clickListener) {
             super(itemView);
             // The stroke width is read once per holder and reused for every bind.
             this.strokeWidth = itemView.getResources().getDimensionPixelSize(R.dimen.community_icon_stroke_size);
             iconView = (TextView) itemView.findViewById(R.id.icon);
             titleView = (TextView) itemView.findViewById(R.id.title);
             this.clickListener = clickListener;
             itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (SenderViewHolder.this.clickListener != null) {
                         SenderViewHolder.this.clickListener.onSenderClicked(sender);
                     }
                 }
             });
         }

        public void bind(MessageSender sender) {
            this.sender = sender;
            // Color.parseColor throws IllegalArgumentException when getSenderColor is not a color
            // string it accepts. The parsed color is shared by the icon text, the icon outline and
            // the title.
            int senderColor = Color.parseColor(sender.getSenderColor());
            applyIconStyle(sender.getSenderIcon(), senderColor);
            titleView.setTextColor(senderColor);
            titleView.setText(sender.getDisplayName());
        }

        @TargetApi(16)
        private void applyIconStyle(String icon, int color) {
            iconView.setTextColor(color);
            // mutate() gives this view its own drawable state, so changing the stroke does not
            // recolor other rows that share the same background. The cast requires the icon's
            // background in row_sender to be a GradientDrawable.
            GradientDrawable selector = (GradientDrawable) iconView.getBackground().mutate();
            selector.setStroke(strokeWidth, color);
            // setBackground exists only from API 16, so older devices fall back to
            // setBackgroundDrawable; @TargetApi keeps lint quiet about the newer call.
            if (Utils.isJellyBeanOrHigher()) {
                iconView.setBackground(selector);
            } else {
                iconView.setBackgroundDrawable(selector);
            }
            iconView.setText(icon);
        }
    }

    /**
     * Holds the header row; it requires the root view of header_sender to be a TextView.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            TextView title = (TextView) itemView;
            title.setText(R.string.header_senders);
        }
    }

    /**
     * Shows a header row followed by one row per sender.
     */
    private static class SendersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list starts empty, so isEmpty and getItemCount work before any data arrives;
         * setSenders later replaces this reference.
         */
        private List<MessageSender> senders = new ArrayList<>();
        private static final int VIEW_TYPE_HEADER   =   1;
        private static final int VIEW_TYPE_ITEM     =   2;

        private OnSenderClickListener clickListener;

        public SendersAdapter(OnSenderClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_HEADER: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sender, parent, false);
                    return new HeaderViewHolder(view);
                }
                case VIEW_TYPE_ITEM: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sender, parent, false);
                    return new SenderViewHolder(view, clickListener);
                }
            }
            // This line is reached only for a view type that getItemViewType never returns.
            throw new RuntimeException("Unknown Item View Type");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SenderViewHolder) {
                SenderViewHolder viewHolder = (SenderViewHolder)holder;
                // Position 0 is the header, so a sender's index is its position minus one; for
                // example, position 3 binds senders.get(2).
                viewHolder.bind(senders.get(position-1));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is counted for the header, so with no senders the list shows just the
            // header (count 1).
            return senders.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }

        public void setSenders(List<MessageSender> senders) {
            // The given list itself is kept, not a copy, and notifyDataSetChanged rebinds every
            // row, including the header.
            this.senders = senders;
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return senders.isEmpty();
        }

    }

    /**
     * A callback used for notifying that a sender row is clicked.
     */
    interface OnSenderClickListener {

        void onSenderClicked(MessageSender sender);

    }
}
