/*
 * Receives the result of posting a comment. When it holds a QuestionViewFragment, success clears
 * the comment input and then reloads the comments, and failure posts a SuccessRequestEvent on the
 * bus and shows the error text in a snackbar on the fragment's view. When the fragment is null,
 * success only posts the SuccessRequestEvent and failure does nothing.
 */
package com.britezo.ovia.ui.fragment.community;

import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.view.OviaSnackbar;

import de.greenrobot.event.EventBus;

class CommentPostCallback extends CallbackAdapter<PropertiesStatus> {
    private QuestionViewFragment fragment;

    public CommentPostCallback(QuestionViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponseSucceeded(PropertiesStatus status) {
        handleSuccess(status);
    }

    public void handleSuccess(PropertiesStatus status) {
        if (fragment != null) {
            fragment.clearCommentInput();
            fragment.loadComments();
        } else {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
        }
    }

    @Override
    public void onResponseFailed(RestError restError) {
        if (fragment != null) {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            OviaSnackbar.makeSnackbar(fragment.getView(), restError.getDisplayMessage(fragment.getActivity()),
                    -1).show();
        }
    }
}
