/*
 * Defers resolving display text until a Context is available: ofText returns fixed text, while
 * create looks up a string resource at display time.
 */
package time;

import android.content.Context;

public interface DisplayMessage {
    private static String getStringResource(int stringRes, Context context) {
        return context
                .getString(stringRes);
    }

    String getDisplayMessage(Context context);

    static DisplayMessage ofText(String text) {
        return (context) -> text;
    }

    static DisplayMessage create(int stringRes) {
        return (context) -> DisplayMessage.getStringResource(stringRes, context);
    }
}
