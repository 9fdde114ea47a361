package com.britezo.ovia.ui.utils;

import android.app.Activity;
import android.view.View;

import com.britezo.pregnancy.R;

/**
 * A {@link ProgressShowToggle} over a screen's own views: the progress indicator with id
 * {@code progress} and the content view (by default {@code content}) found under the parent.
 * Written for this build: the first commit uses it (WebViewFragment, ChangePasswordFragment, the
 * search and article screens) but does not hold it.
 */
public class ProgressToggleHelper {

    private final ProgressShowToggle toggle;

    public ProgressToggleHelper(Activity activity, View parent) {
        this(activity, parent, R.id.content);
    }

    public ProgressToggleHelper(Activity activity, View parent, int contentViewId) {
        this(activity, parent, contentViewId, ProgressShowToggle.State.CONTENT);
    }

    public ProgressToggleHelper(Activity activity, View parent, int contentViewId, ProgressShowToggle.State initialState) {
        toggle = new ProgressShowToggle(activity, parent.findViewById(R.id.progress),
                parent.findViewById(contentViewId), initialState);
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
