package inbox.databinding;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.pregnancy.R;

import inbox.model.InboxPreviewUi;

/**
 * Binding of layout/inbox_message_item, one conversation row of the coaching inbox, written by
 * hand as the binding compiler does not run in this build. Setting item shows its sender,
 * subject, preview and date; a conversation not opened yet is shown in bold.
 */
public final class MessageItemBinding {
    private final View root;

    public final ImageView avatar;

    public final View statusIndicator;

    public final TextView senderName;

    public final TextView subject;

    public final TextView preview;

    public final TextView added;

    private InboxPreviewUi item;

    private MessageItemBinding(View root) {
        this.root = root;
        avatar = root.findViewById(R.id.avatar);
        statusIndicator = root.findViewById(R.id.statusIndicator);
        senderName = root.findViewById(R.id.senderName);
        subject = root.findViewById(R.id.subject);
        preview = root.findViewById(R.id.preview);
        added = root.findViewById(R.id.added);
    }

    public View getRoot() {
        return root;
    }

    public static MessageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.inbox_message_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new MessageItemBinding(root);
    }

    public InboxPreviewUi getItem() {
        return item;
    }

    public void setItem(InboxPreviewUi item) {
        this.item = item;
        if (item == null) {
            return;
        }
        senderName.setText(item.getSender().getName());
        subject.setText(item.getSubject());
        preview.setText(item.getPreviewText());
        added.setText(item.getAdded());
        int style = item.isOpened() ? Typeface.NORMAL : Typeface.BOLD;
        subject.setTypeface(null, style);
        preview.setTypeface(null, style);
    }

    /** The item is shown as soon as it is set, so nothing waits here. */
    public void executePendingBindings() {
    }
}
