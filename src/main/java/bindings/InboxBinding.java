package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.pregnancy.R;
import com.dordevan.coaching.data.model.InboxResponse;

/**
 * Binding of layout/inbox_fragment, the coaching inbox (written by hand: the binding compiler
 * does not run in this build). Setting inbox shows the conversation list when there is content,
 * the error view when the inbox failed or is not available, and the care team card when an
 * eligible inbox is empty; the new-message button shows only for an eligible member.
 */
public final class InboxBinding {
    private final View root;

    public final SwipeRefreshLayout swipeRefresh;

    public final RecyclerView recycler;

    public final View startConversation;

    public final EmptyContentHolderView contentView;

    public final CareTeamCardBinding careTeamCard;

    private InboxResponse inbox;

    private InboxBinding(View root) {
        this.root = root;
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        recycler = root.findViewById(R.id.recycler);
        startConversation = root.findViewById(R.id.startConversation);
        contentView = root.findViewById(R.id.contentView);
        careTeamCard = CareTeamCardBinding.bind(root.findViewById(R.id.careTeamCard));
    }

    public View getRoot() {
        return root;
    }

    public static InboxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.inbox_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new InboxBinding(root);
    }

    public InboxResponse getInbox() {
        return inbox;
    }

    public void setInbox(InboxResponse inbox) {
        this.inbox = inbox;
        if (inbox == null) {
            return;
        }
        recycler.setVisibility(inbox.getHasContent() ? View.VISIBLE : View.GONE);
        contentView.setVisibility(inbox.isUnavailable() ? View.VISIBLE : View.GONE);
        if (inbox.getHasError()) {
            contentView.setTexts(null, inbox.getSafeError().getDisplayMessage(root.getContext()));
        }
        careTeamCard.getRoot().setVisibility(inbox.getEmptyState() && inbox.isEligible() ? View.VISIBLE : View.GONE);
        startConversation.setVisibility(inbox.isEligible() ? View.VISIBLE : View.GONE);
    }

    /** The inbox is shown as soon as it is set, so nothing waits here. */
    public void executePendingBindings() {
    }
}
