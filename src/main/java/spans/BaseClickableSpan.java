package spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text that keeps the text's look: no underline. Subclasses say what a tap
 * does.
 */
public abstract class BaseClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
