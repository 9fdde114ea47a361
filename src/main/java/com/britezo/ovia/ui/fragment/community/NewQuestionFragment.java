/*
 * Hosts a questionnaire for writing a new community question in a list whose items can be dragged,
 * and posts the question when Done is picked. newInstance stores the criteria JSON as a string
 * argument only when the array has entries. submitQuestion hands that string, which may be null,
 * to the adapter to build the request. A drag-drop manager wraps the adapter in onActivityCreated,
 * and the manager, recycler and wrapper are torn down in onDestroyView. On success the activity
 * finishes and the new id is posted on the default EventBus; on failure the content comes back
 * with a snackbar.
 */
package com.britezo.ovia.ui.fragment.community;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.britezo.ovia.R;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

public class NewQuestionFragment extends BaseFragment {

    /**
     * The Integer result is the id that is forwarded in the ShowQuestionView event.
     */
    private OviaCallback<Integer> postCallback = new CallbackAdapter() {

        @Override
        public void onResponseSucceeded(Object result) {
            handleQuestionCreated((Integer)result);
        }

        public void handleQuestionCreated(Integer integer) {
            // This fragment's activity is finished, and the question view is left to whichever
            // EventBus subscriber handles ShowQuestionView with this id.
            getActivity().finish();
            EventBus.getDefault().post(new Events.ShowQuestionView(integer));
        }

        @Override
        public void onResponseFailed(RestError error) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            // The -1 duration is the value of Snackbar.LENGTH_SHORT. The message comes from the
            // error's getDisplayMessage.
            OviaSnackbar.makeSnackbar(getView(),
                    error.getDisplayMessage(getActivity()), -1).show();
        }
    };

    public final static String TAG = NewQuestionFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private ProgressShowToggle progressToggle;

    /**
        The instance of drag-drop manager/utility class.
           */
    private RecyclerViewDragDropManager dragDropManager;

    /**
           The instance of recycler view adapter.
            */
    private RecyclerView.Adapter wrappedAdapter;
    private QuestionnaireAdapter adapter;
    private LinearLayoutManager layoutManager;

    public static NewQuestionFragment newInstance(JSONArray criteria) {
        NewQuestionFragment fragment = new NewQuestionFragment();
        Bundle args = new Bundle();
        // An empty array stores no argument, so getString("argCriteria") in submitQuestion returns
        // null. For example, [] adds nothing, while [5] is stored as "[5]".
        if (criteria.length() > 0) {
            args.putString("argCriteria",
                    criteria.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    public NewQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivityDelegate().getAnalytics().logScreen("CommunityAddQuestionView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        progressToggle = new ProgressShowToggle(getActivity(), rootView.findViewById(R.id.progress),
                recyclerView, ProgressShowToggle.State.CONTENT);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitleText(R.string.write_question);
        }
        dragDropManager = new RecyclerViewDragDropManager();
        // The cast requires shadow_rect to be a nine-patch; it is drawn under the item being
        // dragged.
        final NinePatchDrawable drawable = (NinePatchDrawable) getResources()
                .getDrawable(R.drawable.shadow_rect);
        dragDropManager.setDraggingItemShadowDrawable(drawable);
        adapter = new QuestionnaireAdapter();
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);      // wrap for dragging
        final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(animator);
        // The manager is attached last, once the recycler already holds the wrapped adapter,
        // layout manager and animator.
        dragDropManager.attachRecyclerView(recyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared first, so only the done_menu items show, whatever the activity
        // added.
        menu.clear();
        menuInflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (itemId == R.id.action_done) {
            submitQuestion();
        } else {
            // Only home and Done are handled here; any other item is passed to the superclass, and
            // its return value is used.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in reverse of setup: the drag manager is released, the recycler is
        // detached, and then the wrapper chain is released. The fields are nulled so a recreated
        // view starts fresh.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        layoutManager = null;
        super.onDestroyView();
    }

    private void submitQuestion() {
        // If the adapter's validate returns false, nothing is sent and the progress state is left
        // unchanged.
        if (adapter.validate()) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            AppUtils.hideKeyboard(getActivity());
            // The criteria string may be null when newInstance got an empty array; postCallback
            // receives the result.
            addPendingCall(getActivityDelegate().getRestService().postNewQuestion(
                    adapter.buildAddQuestion(getArguments().getString("argCriteria")), postCallback));
        }
    }

}
