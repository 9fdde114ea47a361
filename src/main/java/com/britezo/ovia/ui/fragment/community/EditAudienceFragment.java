/*
 * Edits the target audience of an existing community question, reusing the criteria screen of
 * ChooseAudienceFragment and pre-selecting the question's current criteria. Selections come from
 * the "argSelections" argument or, when that is absent, from a question request started in
 * onActivityCreated. The criteria load (through the overridden loadCriteria) and the question load
 * each add one to pendingRequests, and each callback subtracts one, so selections are applied only
 * when the count returns to zero. Saving sends a CriteriaUpdate instead of the base class's next
 * step, and closes the activity with RESULT_OK on success.
 */
package com.britezo.ovia.ui.fragment.community;

import android.app.Activity;
import android.os.Bundle;

import com.britezo.ovia.model.CommunityQuestion;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseCommunityQuestion;
import com.britezo.ovia.model.ResponseCommunityTargetCriteriaOptions;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.CriteriaUpdate;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Map;

public class EditAudienceFragment extends ChooseAudienceFragment {
    /**
     * Maps section keys to arrays of selected ids; the keys are section numbers stored as strings
     * and parsed back in loadSelections.
     */
    private Bundle savedSelections;
    private int questionId;
    // Requests still in flight; selections are applied once all of them have completed.
    private volatile int pendingRequests = 0;

    /**
     * Passes no preset selections, so onActivityCreated will fetch the question to find them.
     */
    public static Bundle createArguments(int questionId) {
        return createArgumentsWithSelections(questionId, (Map<String, int[]>) null);
    }

    public static Bundle createArgumentsWithSelections(int questionId, Map<String, int[]> selections) {
        Bundle arguments = new Bundle();
        arguments.putInt("argQuestionId", questionId);
        if (selections != null) {
            arguments.putBundle("argSelections", buildSelectionsBundle(selections));
        }
        return arguments;
    }

    /**
     * Copies each map entry into an int array under the same key.
     */
    private static Bundle buildSelectionsBundle(Map<String, int[]> selections) {
        Bundle selectionsBundle = new Bundle();
        for (String key : selections.keySet()) {
            int[] ids = selections.get(key);
            selectionsBundle.putIntArray(key, ids);
        }
        return selectionsBundle;
    }

    @Override
    protected void loadCriteria() {
        super.loadCriteria();
        // Counts the criteria request started by the base class.
        pendingRequests++;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so each onCreate reads the selections and the question id
        // from the arguments again.
        setRetainInstance(false);

        savedSelections = getArguments().getBundle("argSelections");
        questionId = getArguments().getInt("argQuestionId");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preset selections skip the question request; the criteria callback then applies them.
        if (savedSelections == null) {
            loadQuestion();
        }
    }

    private void loadQuestion() {
        pendingRequests++;
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        addPendingCall(getActivityDelegate().getRestService().getCommunityQuestion(questionId, questionsCallback));
    }

    private void loadSelections() {
        // Old selections are cleared first, so applying again leaves only the saved set.
        adapter.clearSelection();
        if (savedSelections != null && adapter.getItemCount() != 0) {
            for (final String key : savedSelections.keySet()) {
                try {
                    // A key that is not a number is logged and skipped, e.g. "3" selects in
                    // section 3 while "x" is ignored.
                    Integer section = Integer.parseInt(key);
                    int[] selections = savedSelections.getIntArray(key);
                    adapter.selectCriteria(section, selections);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
        } else {
            // With no saved selections or no items, only the content state is shown.
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
        }
    }

    @Override
    protected void proceedToNewQuestion() {
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        // The question id is sent as a string, together with the criteria array built by the base
        // class.
        CriteriaUpdate criteriaUpdate = new CriteriaUpdate(questionId + "", buildCriteriaArray());
        addPendingCall(getActivityDelegate().getRestService().updateData(criteriaUpdate, updateCallback));
    }

    private OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object criteria) {
            handleUpdate((PropertiesStatus) criteria);
        }

        public void handleUpdate(final PropertiesStatus body) {
            if (body.isSuccess()) {
                // On success the activity closes with RESULT_OK. A body reporting failure shows
                // the content again with its first status message.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                OviaSnackbar.makeSnackbar(getView(), body.getErrorMessage(), Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseFailed(final RestError error) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            OviaSnackbar.makeSnackbar(getView(), error.getDisplayMessage(getActivity()), Snackbar.LENGTH_SHORT).show();
        }
    };

    private OviaCallback<List<ResponseCommunityQuestion>> questionsCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(final Object questions) {
            handleQuestions((List<ResponseCommunityQuestion>) questions);
        }

        public void handleQuestions(final List<ResponseCommunityQuestion> body) {
            pendingRequests--;
            // Selections from the server replace any held ones; if the criteria load is still
            // pending, its callback applies them.
            savedSelections = extractSelections(body);
            if (pendingRequests == 0) {
                loadSelections();
            }
        }

        @Override
        public void onResponseFailed(final RestError error) {
            pendingRequests--;
            // Content is shown only when no other request remains, so a pending criteria load
            // keeps the progress state.
            if (pendingRequests == 0) {
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
            }
            OviaSnackbar.makeSnackbar(getView(), error.getDisplayMessage(getActivity()), Snackbar.LENGTH_SHORT).show();
        }
    };

    private Bundle extractSelections(final List<ResponseCommunityQuestion> body) {
        // Reads only the first response item. A question with no criteria yields null, which
        // loadSelections treats as nothing to select.
        CommunityQuestion communityQuestion = body.get(0).getData();
        return communityQuestion.getCriteria() == null ? null
                : buildSelectionsBundle(Events.EditQuestionAudience.wrapCriteriaToMap(communityQuestion.getCriteria()));
    }

    public EditAudienceFragment() {
        // Replaces the base class's criteriaCallback in the constructor, so the replacement is in
        // place before any criteria request is made.
        criteriaCallback = new CallbackAdapter() {
            @Override
            public void onResponseSucceeded(final Object criterias) {
                handleCriteria((List<ResponseCommunityTargetCriteriaOptions>) criterias);
            }

            public void handleCriteria(final List<ResponseCommunityTargetCriteriaOptions> body) {
                pendingRequests--;
                // An empty criteria list still decrements the counter and sets no criteria; the
                // content is shown once no request is pending.
                if (!body.isEmpty()) {
                    setCriteria(body);
                    if (pendingRequests == 0) {
                        loadSelections();
                    } else {
                        // Criteria arrived first: progress stays on until the question response
                        // applies the selections.
                        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
                    }
                } else if (pendingRequests == 0) {
                    stateToggle.setState(ProgressShowToggle.State.CONTENT);
                }
            }

            @Override
            public void onResponseFailed(final RestError error) {
                pendingRequests--;
                // A failure shows the content at once, even if the question request is still
                // pending.
                stateToggle.setState(ProgressShowToggle.State.CONTENT);
                OviaSnackbar.makeSnackbar(getView(), error.getDisplayMessage(getActivity()), Snackbar.LENGTH_SHORT).show();
            }
        };
    }
}
