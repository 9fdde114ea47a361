package callback;

import android.view.View;

import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.ui.TimelineItemActionsBar;

/**
 * Written for the build (missing in the first commit): the listener a data binding hands to a
 * card's actions bar. Each click goes to the binding's callback together with the id the binding
 * gave this listener, so one binding can tell its listeners apart.
 */
public final class ActionClickListener implements TimelineItemActionsBar.OnActionClickListener {
    private final ActionClickCallback callback;
    private final int callbackId;

    public ActionClickListener(ActionClickCallback callback, int callbackId) {
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void onActionClick(CardAction action, View actionButton) {
        callback.onActionClick(callbackId, action, actionButton);
    }

    public interface ActionClickCallback {
        void onActionClick(int callbackId, CardAction action, View view);
    }
}
