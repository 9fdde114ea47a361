package com.britezo.ovia.ui.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britezo.ovia.utils.error.ErrorContent;
import com.britezo.pregnancy.R;

/**
 * A {@link ProgressShowToggle} over a screen's own views: the progress indicator with id
 * {@code progress} and the content view (by default {@code content}) found under the parent.
 * Written for this build: the first commit uses it (WebViewFragment, ChangePasswordFragment, the
 * search and article screens) but does not hold it.
 */
public class ProgressToggleHelper {

    private final ProgressShowToggle toggle;
    private final View contentView;
    private TextView errorView;
    private Runnable onRequestContent;

    public ProgressToggleHelper(Activity activity, View parent) {
        this(activity, parent, R.id.content);
    }

    public ProgressToggleHelper(Activity activity, View parent, int contentViewId) {
        this(activity, parent, contentViewId, ProgressShowToggle.State.CONTENT);
    }

    public ProgressToggleHelper(Activity activity, View parent, int contentViewId, ProgressShowToggle.State initialState) {
        contentView = parent.findViewById(contentViewId);
        toggle = new ProgressShowToggle(activity, parent.findViewById(R.id.progress),
                contentView, initialState);
    }

    /** Run when the error shown in the ERROR state is tapped (to load the content again); null for none. */
    public void setOnRequestContentListener(Runnable listener) {
        onRequestContent = listener;
    }

    /**
     * The error the ERROR state shows, in place of the content: its title and message, in a view
     * added beside the content the first time.
     */
    public void setError(ErrorContent error) {
        if (errorView == null) {
            errorView = new TextView(contentView.getContext());
            errorView.setGravity(android.view.Gravity.CENTER);
            errorView.setOnClickListener(v -> {
                if (onRequestContent != null) {
                    onRequestContent.run();
                }
            });
            ((ViewGroup) contentView.getParent()).addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            toggle.setErrorView(errorView);
        }
        errorView.setText(error.getTitle() + "\n" + error.getMessage());
    }

    public ProgressShowToggle.State getState() {
        return toggle.getState();
    }

    public void setState(ProgressShowToggle.State state) {
        toggle.setState(state);
    }

    public void setLoading(boolean loading) {
        toggle.setLoading(loading);
    }
}
