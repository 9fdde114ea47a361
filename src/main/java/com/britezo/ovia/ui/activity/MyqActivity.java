/*
 * Shows a question screen with three views picked from the action bar's dropdown: a totals
 * fragment, a list of all items and a category list. On start, an empty repository cache makes the
 * bar a plain titled one, shows progress and requests the data. The callback stores the body in
 * the repository, then builds a task that restores the dropdown and shows the totals fragment.
 * That task runs at once, or is kept in pendingTask and run by the next onStart if state is
 * already saved. Fragments change only through switchFragment, which tracks the shown one in
 * currentTag. Subclasses supply the repository.
 */
package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.britezo.ovia.R;
import com.britezo.pregnancy.model.DataRepository;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.fragment.MyqCategoryListFragment;
import com.britezo.ovia.ui.fragment.MyqListAllFragment;
import com.britezo.pregnancy.ui.fragment.MyqTotalFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.error.ErrorUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class MyqActivity extends BaseActivity implements ActionBar.OnNavigationListener,
        MyqListAllFragment.OnMyqListItemClickListener {
    private MyqTotalFragment totalFragment;
    private NavigationAdapter navigationAdapter;
    private ActionBar actionBar;
    private ProgressShowToggle progressToggle;
    /**
     * Tag of the fragment last shown by switchFragment; it is null until the first switch, so that
     * switch has no visible fragment to hide.
     */
    private String currentTag;
    private EmptyContentHolderView emptyView;
    /**
     * Non-null from the moment a response is stored until the task runs and clears itself.
     */
    private Runnable pendingTask;
    private DataRepository repository;

    private OviaCallback<ResponseBody> dataCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            handleResponse((ResponseBody) response);
        }

        public void handleResponse(ResponseBody body) {
            try {
                // string() reads the whole body and can throw IOException, which sends the screen
                // to its error state instead of showing content.
                repository.updateMyQuestions(body.string());
                // The task is stored before the check so a response that arrives after
                // onSaveInstanceState is not lost; onStart runs it later.
                pendingTask = buildPendingTask();
                if (!isStateSaved()) {
                    pendingTask.run();
                }
            } catch (IOException e) {
                e.printStackTrace();
                progressToggle.setState(ProgressShowToggle.State.ERROR);
            }
        }

        private Runnable buildPendingTask() {
            return new Runnable() {
                @Override
                public void run() {
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                    setTitle(null);
                    switchFragment("myq_total_fragment", totalFragment);
                    progressToggle.setState(ProgressShowToggle.State.CONTENT);
                    // Clearing it stops onStart from replaying the same UI switch on every later
                    // start.
                    pendingTask = null;
                }
            };
        }

        @Override
        public void onResponseFailed(RestError error) {
            // emptyView is progressToggle's error view (set in onCreate), so the error is shown
            // there and its retry request goes through the listener set in onCreate.
            emptyView.setError(ErrorUtils.INSTANCE.createRestErrorInfo(MyqActivity.this, error));
            progressToggle.setState(ProgressShowToggle.State.ERROR);
        }
    };

    /**
     * Called once in onCreate, before onStart or any callback reads repository.
     */
    public abstract DataRepository createRepository();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myq);
        setupActionBar();
        // Must be set before onStart, which calls isCacheEmpty on it.
        repository = createRepository();
        emptyView = (EmptyContentHolderView) findViewById(R.id.empty);
        emptyView.setOnRequestContentListener(new EmptyContentHolderView
                .OnRequestContentListener() {

            @Override
            public void onRequestContent() {
                progressToggle.setState(ProgressShowToggle.State.PROGRESS);
                // Retry repeats the same request onStart makes, with the same callback.
                OviaCall<ResponseBody> call = getActivityDelegate().getRestService()
                        .getDataJson("1021", DateUtils.getToday(), dataCallback);
                addPendingCall(call);
            }
        });
        progressToggle = new ProgressShowToggle(this, findViewById(R.id.progress),
                findViewById(R.id.content));
        progressToggle.setErrorView(emptyView);
        // Launch extras are forwarded to the first totals fragment; a launch with no extras builds
        // it from a null bundle.
        if (getIntent().getExtras() != null) {
            totalFragment = MyqTotalFragment.newInstance(getIntent().getExtras());
        } else {
            totalFragment = MyqTotalFragment.newInstance((Bundle) null);
        }
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // A null title leaves the dropdown as the bar's only heading.
            setTitle(null);
            navigationAdapter = new NavigationAdapter(this);
            navigationAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            actionBar.setListNavigationCallbacks(navigationAdapter, this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (repository.isCacheEmpty()) {
            // While loading, the bar switches to standard mode with a fixed title so the dropdown
            // cannot be used before the cache is filled.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            setTitle(R.string.myq);
            progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            addPendingCall(getActivityDelegate().getRestService()
                    .getDataJson("1021", DateUtils.getToday(), dataCallback));
        } else if (pendingTask != null) {
            pendingTask.run();
        }
    }

    @Override
    public void onItemClick(Bundle args) {
        // The new totals fragment is shown by selecting position 0, which reaches
        // onNavigationItemSelected and then switchFragment with this instance.
        totalFragment = MyqTotalFragment.newInstance(args);
        actionBar.setSelectedNavigationItem(0);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Positions follow the order of the list_myq string array the adapter shows; any other
        // position is reported as not handled.
        switch (itemPosition) {
            case 0:
                switchFragment("myq_total_fragment", totalFragment);
                break;
            case 1:
                // A fresh instance is created each time, but switchFragment ignores it and
                // reattaches the existing fragment if one with this tag is already in the manager.
                switchFragment("myq_list_all_fragment", MyqListAllFragment.newInstance());
                break;
            case 2:
                switchFragment("myq_list_category_fragment", MyqCategoryListFragment.newInstance());
                break;
            default:
                return false;
        }
        return true;
    }

    private void switchFragment(String tag, Fragment fragment) {
        // No transaction is made after state is saved, when the tag is already on screen, or while
        // the cache is empty.
        if (isStateSaved() || tag.equals(currentTag) || repository.isCacheEmpty()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment visibleFragment = fm.findFragmentByTag(currentTag);
        if (visibleFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
                    R.animator.fragment_fade_in, R.animator.fragment_fade_out);
            // The totals fragment is removed so the next switch to it adds the instance passed in,
            // which onItemClick may have replaced; the list fragments are only detached and later
            // reattached with their state.
            if (currentTag.equals("myq_total_fragment")) {
                transaction.remove(visibleFragment);
            } else {
                transaction.detach(visibleFragment);
            }
            transaction.commit();
        }
        // Example: with the totals fragment shown, picking position 1 the first time removes
        // totals and adds the list; picking 0 detaches the list and adds totalFragment; picking 1
        // again removes totals and reattaches the detached list.
        Fragment toCreate = fm.findFragmentByTag(tag);
        if (toCreate == null) {
            // create the fragment here
            fm.beginTransaction()
                    .setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
                            R.animator.fragment_fade_in, R.animator.fragment_fade_out)
                    .add(R.id.content, fragment, tag).commit();
        } else {
            // re-attach here
            fm.beginTransaction()
                    .setCustomAnimations(R.animator.fragment_fade_in, R.animator.fragment_fade_out,
                            R.animator.fragment_fade_in, R.animator.fragment_fade_out)
                    .attach(toCreate).commit();
        }
        currentTag = tag;
    }

    @Override
    public String getScreenName() {
        return "MyQ";
    }

    public NavigationAdapter getNavigationAdapter() {
        return navigationAdapter;
    }

    /**
     * Position 0 shows the formatted total count once it is nonzero; setTotalCount refreshes the
     * dropdown so the new label appears.
     */
    public class NavigationAdapter extends ArrayAdapter<String> {
        private int totalCount;

        public NavigationAdapter(Context context) {
            super(context, R.layout.myq_ab_simple_dropdown_item,
                    context.getResources().getStringArray(R.array.list_myq));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast depends on the dropdown item layout's root being this app's TextView.
            TextView tml = (TextView) super.getView(position, convertView, parent);
            // A count of zero keeps the plain label from the string array.
            if (position == 0 && totalCount != 0) {
                tml.setText(String.format(getString(R.string.myq_total_format), totalCount));
            }
            return tml;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
            notifyDataSetChanged();
        }
    }
}
