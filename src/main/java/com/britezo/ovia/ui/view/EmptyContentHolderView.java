package com.britezo.ovia.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britezo.ovia.utils.error.BaseOviaError;
import com.britezo.ovia.utils.error.ErrorContent;

/**
 * Shows an error state (icon, title, message) with a retry button that asks the owner for the
 * content again. Written for this build: the first commit names the class but does not hold it.
 * Its views are made in code, so it needs no layout.
 */
public class EmptyContentHolderView extends LinearLayout {

    /** Called when the user asks for the content again (the retry button). */
    public interface OnRequestContentListener {
        void onRequestContent();
    }

    /** Called when the retry button is pressed. */
    public interface OnRetryClickListener {
        void onRetryClick();
    }

    /** A screen's answer to its state views' actions (ContentStateToggle): "try again". */
    public interface OnInitActionsListener {
        void onTryAgain();
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button retryButton;
    private OnRequestContentListener requestContentListener;
    private OnRetryClickListener retryClickListener;

    public EmptyContentHolderView(Context context) {
        this(context, null);
    }

    public EmptyContentHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        messageView = new TextView(context);
        retryButton = new Button(context);
        titleView.setGravity(Gravity.CENTER);
        messageView.setGravity(Gravity.CENTER);
        retryButton.setText(android.R.string.ok);
        addView(iconView);
        addView(titleView);
        addView(messageView);
        addView(retryButton);
        iconView.setVisibility(GONE);
        retryButton.setOnClickListener(v -> {
            if (requestContentListener != null) {
                requestContentListener.onRequestContent();
            }
            if (retryClickListener != null) {
                retryClickListener.onRetryClick();
            }
        });
    }

    public void setError(BaseOviaError error) {
        if (error == null) {
            setTexts(null, null);
            iconView.setVisibility(GONE);
            return;
        }
        setTexts(error.getTitle(), error.getMessage());
        if (error.getIconResId() != 0) {
            iconView.setImageResource(error.getIconResId());
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setError(ErrorContent error) {
        iconView.setVisibility(GONE);
        if (error == null) {
            setTexts(null, null);
            return;
        }
        setTexts(error.getTitle(), error.getMessage());
    }

    /** Shows a title and a message; an empty one is hidden. */
    public void setTexts(CharSequence title, CharSequence message) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void setAutoLinkMaskForErrorMsg(int mask) {
        messageView.setAutoLinkMask(mask);
        messageView.setText(messageView.getText());
    }

    public void setOnRequestContentListener(OnRequestContentListener listener) {
        this.requestContentListener = listener;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }

    public View getRetryButton() {
        return retryButton;
    }
}
