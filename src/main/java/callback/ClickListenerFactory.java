package callback;

import android.view.View;

/**
 * Written for the build (missing in the first commit): the click listener a data binding hands to
 * one of its views. Each click goes to the binding's handler together with the id the binding gave
 * this listener, so one binding can tell its clickable views apart (see ActionClickListener for the
 * card actions bar).
 */
public final class ClickListenerFactory implements View.OnClickListener {
    private final ClickHandler handler;
    private final int sourceId;

    public ClickListenerFactory(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }
}
