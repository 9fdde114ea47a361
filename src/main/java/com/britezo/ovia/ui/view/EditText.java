package com.britezo.ovia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's own EditText, used in layouts and casts across the app. Written for this build: the first
 * commit names the class but does not hold it. It is an AppCompatEditText that reports the keyboard being
 * closed.
 */
public class EditText extends AppCompatEditText {

    /** Hears the keyboard being closed with the back key; true consumes the key. */
    public interface OnKeyboardDismissListener {
        boolean onKeyboardDismiss();
    }

    private OnKeyboardDismissListener keyboardDismissListener;

    public void setOnKeyboardDismissListener(OnKeyboardDismissListener listener) {
        this.keyboardDismissListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardDismissListener != null
                && keyboardDismissListener.onKeyboardDismiss()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
