/*
 * Wires a layout's progress, content, error and message views into a ProgressShowToggle, which
 * switches which one is shown, and forwards error details and retry listeners to the error view.
 * The views are found by fixed ids under the given parent. The error and message views are
 * optional, and each error-related method here does nothing when the parent has no error view.
 */
package com.britezo.ovia.ui.utils;

import android.content.Context;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.utils.error.BaseOviaError;
import com.britezo.ovia.utils.error.ErrorUtils;

public class FullStateToggle {

    private Context context;

    /**
     * Defaults the content view to R.id.content and, through the next constructor, the starting
     * state to CONTENT.
     */
    public FullStateToggle(Context context, View parent) {
        this(context, parent, R.id.content);
    }

    public FullStateToggle(Context context, View parent, int contentViewId) {
        this(context, parent, contentViewId, ProgressShowToggle.State.CONTENT);
    }

    /**
     * The progress and content views are passed to the toggle exactly as findViewById returns
     * them.
     */
    public FullStateToggle(Context context, View parent, int contentViewId, ProgressShowToggle.State initialState) {
        this.context = context;
        progressToggle = new ProgressShowToggle(context,
                parent.findViewById(R.id.progress), parent.findViewById(contentViewId), initialState);
        emptyView = (EmptyContentHolderView) parent.findViewById(R.id.error);
        if (emptyView != null) {
            progressToggle.setErrorView(emptyView);
        }
        View messageView = parent.findViewById(R.id.message);
        if (messageView != null) {
            progressToggle.setMessageView(messageView);
        }
    }

    private EmptyContentHolderView emptyView;
    private ProgressShowToggle progressToggle;

    public void setState(ProgressShowToggle.State state) {
        progressToggle.setState(state);
    }

    public ProgressShowToggle.State getState() {
        return progressToggle.getState();
    }

    public void setError(BaseOviaError error) {
        if (emptyView != null) {
            emptyView.setError(error);
        }
    }

    /**
     * Wraps a bare message into an error object built with no other detail, then shows it the same
     * way setError does.
     */
    public void setErrorMessage(String message) {
        if (emptyView != null) {
            emptyView.setError(ErrorUtils.createError(emptyView.getContext(), null, message));
        }
    }

    public void setOnRequestContentListener(EmptyContentHolderView.OnRequestContentListener listener) {
        if (emptyView != null) {
            emptyView.setOnRequestContentListener(listener);
        }
    }

    public void setLoading(boolean loading) {
        progressToggle.setLoading(loading);
    }
}
