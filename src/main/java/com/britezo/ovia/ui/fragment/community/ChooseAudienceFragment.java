/*
 * Shows a list of audience criteria loaded from the REST service and, on Done, passes the selected
 * criterion and option ids as a JSON array to a new question screen. onActivityCreated builds the
 * adapter once and calls loadCriteria only while the adapter is empty. loadCriteria puts the state
 * toggle into progress, and criteriaCallback later switches it to content or error. A retry
 * request from the toggle's error view comes back through onRequestContent and loads again. Done
 * only proceeds while the toggle is in the content state, so a pending or failed load cannot be
 * submitted.
 */
package com.britezo.ovia.ui.fragment.community;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.model.CommunityTargetCriterion;
import com.britezo.ovia.model.ResponseCommunityTargetCriteriaOptions;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAudienceFragment extends BaseFragment
        implements EmptyContentHolderView.OnRequestContentListener {
    /**
     * Swaps the layout between progress, content and error; its current state also gates the Done
     * action.
     */
    protected FullStateToggle stateToggle;
    protected RecyclerView recyclerView;
    /**
     * Survives view recreation because the fragment instance is retained, so loaded criteria and
     * the user's selections are kept.
     */
    protected AudienceCriteriaAdapter adapter;

    /**
     * Null when the host is not a BaseActivity; setting the title and moving to the next screen
     * are then skipped.
     */
    private BaseActivity baseActivity;

    protected OviaCallback<List<ResponseCommunityTargetCriteriaOptions>> criteriaCallback =
            new CallbackAdapter<List<ResponseCommunityTargetCriteriaOptions>>() {
                @Override
                public void onResponseSucceeded(List<ResponseCommunityTargetCriteriaOptions> items) {
                    handleOptions(items);
                }

                // Only a non-empty list sets criteria. An empty one shows the empty list, so Done
                // goes on with no criteria.
                public void handleOptions(List<ResponseCommunityTargetCriteriaOptions> response) {
                    if (!response.isEmpty()) {
                        setCriteria(response);
                    }
                    stateToggle.setState(ProgressShowToggle.State.CONTENT);
                }

                @Override
                public void onResponseFailed(RestError restError) {
                    // The message is resolved against the current activity; from the error state a
                    // retry reaches onRequestContent.
                    stateToggle.setErrorMessage(restError.getDisplayMessage(getActivity()));
                    stateToggle.setState(ProgressShowToggle.State.ERROR);
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the adapter through configuration changes, which lets
        // onActivityCreated skip a reload.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Built around the recycler view id; registering this fragment routes the toggle's content
        // requests to onRequestContent.
        stateToggle = new FullStateToggle(getActivity(), v, R.id.recycler_view);
        stateToggle.setOnRequestContentListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (baseActivity != null) {
            baseActivity.setTitleText(R.string.choose_audience);
        }
        // A new layout manager is set each time because onCreateView made a new RecyclerView,
        // while the adapter object is reused.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (adapter == null) {
            adapter = new AudienceCriteriaAdapter(getActivity().getApplicationContext(),
                    isSelectAllAllowed());
        }
        recyclerView.setAdapter(adapter);
        // Only an empty adapter triggers a request. For example, after a rotation with 5 criteria
        // already loaded no call is made, but an earlier empty response leads to a new load here.
        if (adapter.getItemCount() == 0) {
            loadCriteria();
        }
    }

    /**
     * Subclasses override this to let the adapter offer a select-all choice; this screen returns
     * false.
     */
    protected boolean isSelectAllAllowed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivityDelegate().getAnalytics().logScreen("CommunityAudienceView");
    }

    protected void loadCriteria() {
        stateToggle.setState(ProgressShowToggle.State.PROGRESS);
        // The call is handed to addPendingCall as this fragment's pending request, and its result
        // arrives in criteriaCallback.
        addPendingCall(getActivityDelegate().getRestService().getCommunityTargetCriteriaOptions(criteriaCallback));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, leaving only the Done item.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int itemId = item.getItemId();
        if (itemId == R.id.action_done) {
            // Taps during progress or error do nothing but are still reported as handled.
            if (stateToggle.getState() == ProgressShowToggle.State.CONTENT) {
                proceedToNewQuestion();
            }
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    protected void proceedToNewQuestion() {
        if (baseActivity != null) {
            // The array is built at tap time, so it reflects the selection as it is at that
            // moment.
            baseActivity.attachFragment(NewQuestionFragment.newInstance(buildCriteriaArray()),
                    NewQuestionFragment.TAG);
        }
    }

    protected JSONArray buildCriteriaArray() {
        JSONArray array = new JSONArray();
        List<CommunityTargetCriterion> criteria = adapter.getSelectedCriteria();
        // Two selected criteria give, for example,
        // [{"criterion_id":3,"option_id":7},{"criterion_id":5,"option_id":1}]. No selection gives
        // an empty array, and a put that throws skips only that criterion.
        if (!criteria.isEmpty()) {
            for (CommunityTargetCriterion criterion : criteria) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("criterion_id", criterion.getCriterionId());
                    jsonObject.put("option_id", criterion.getOptionId());
                    array.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    protected void setCriteria(List<ResponseCommunityTargetCriteriaOptions> response) {
        // Only the first response element's data reaches the adapter; handleOptions calls this
        // only for a non-empty list.
        List<CommunityTargetCriterion> arr = response.get(0).getData();
        adapter.setCriteria(arr);
    }

    @Override
    public void onRequestContent() {
        loadCriteria();
    }
}
