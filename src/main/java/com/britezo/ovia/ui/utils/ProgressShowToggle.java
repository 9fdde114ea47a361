package com.britezo.ovia.ui.utils;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one of a screen's states: its content, a progress indicator, a message or an error view.
 * Written for this build: the first commit uses it (FullStateToggle, ProgressToggleHelper and the
 * screens that switch between loading and content) but does not hold it. Views that are null are
 * left alone; the content stays laid out (INVISIBLE) while in progress so a web page keeps loading.
 */
public class ProgressShowToggle {

    public enum State { PROGRESS, CONTENT, MESSAGE, ERROR }

    private final View progressView;
    private final View contentView;
    private View errorView;
    private View messageView;
    private final List<View> moreContentViews = new ArrayList<>();
    private State state;
    private boolean autoToggle;

    public ProgressShowToggle(Context context, View progressView, View contentView) {
        this(context, progressView, contentView, State.CONTENT);
    }

    public ProgressShowToggle(Context context, View progressView, View contentView, State initialState) {
        this.progressView = progressView;
        this.contentView = contentView;
        this.state = initialState;
        show();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        show();
    }

    public void setErrorView(View view) {
        errorView = view;
        show();
    }

    public void setMessageView(View view) {
        messageView = view;
        show();
    }

    /** More views that show and hide with the content. */
    public void addViews(View... views) {
        moreContentViews.addAll(Arrays.asList(views));
        show();
    }

    /**
     * With auto toggle the overlay views (progress, message, error) are shown and hidden over a
     * content view that keeps its own visibility, as a video under its loading overlay does.
     */
    public void setAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
        show();
    }

    /** Progress while loading, content after. */
    public void setLoading(boolean loading) {
        setState(loading ? State.PROGRESS : State.CONTENT);
    }

    private void show() {
        if (progressView != null) {
            progressView.setVisibility(state == State.PROGRESS ? View.VISIBLE : View.GONE);
        }
        if (contentView != null && !autoToggle) {
            contentView.setVisibility(state == State.CONTENT ? View.VISIBLE
                    : state == State.PROGRESS ? View.INVISIBLE : View.GONE);
        }
        for (View view : moreContentViews) {
            view.setVisibility(state == State.CONTENT ? View.VISIBLE
                    : state == State.PROGRESS ? View.INVISIBLE : View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(state == State.MESSAGE ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == State.ERROR ? View.VISIBLE : View.GONE);
        }
    }
}
