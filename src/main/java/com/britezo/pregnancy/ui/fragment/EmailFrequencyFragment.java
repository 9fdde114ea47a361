/*
 * Lets the user choose which email subscription types to receive from a multiple-choice list, then
 * sends that choice to the server. onCreate reads the saved subscriptions from Configuration into
 * mCheckedEmailTypes and binds NetworkService. onViewCreated checks the matching rows and keeps
 * the adapter's items in mEmailSubscriptions. Row clicks keep the type-1 row and all other rows
 * mutually exclusive. The done action copies the checked rows back into the items' values and,
 * when the service is bound, posts an EmailSubscriptionUpdate; mEmailFrequencyUpdateListener then
 * saves the items to Configuration and leaves, or shows an error dialog.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britezo.ovia.ui.fragment.BaseListFragment;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.model.EmailSubscription;
import com.britezo.pregnancy.model.EmailSubscriptionUpdate;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.services.network.PropertyUpdateStatus;
import com.britezo.pregnancy.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EmailFrequencyFragment extends BaseListFragment {

    /**
     * Progress dialog shown while the update request is in flight; it is dismissed by the listener
     * or when instance state is saved.
     */
    private ProgressFragment mProgressFragment;
    private NetworkService mNetworkService;
    /**
     * True only between onServiceConnected and onServiceDisconnected; it guards every use of
     * mNetworkService, so no request or unsubscribe happens before binding completes.
     */
    private boolean mNetworkConnected;

    /**
     * Holds the adapter's own item objects, so a value set here also changes what the list shows;
     * it is filled in onViewCreated and sent as the update payload.
     */
    private List<EmailSubscription> mEmailSubscriptions;
    /**
     * Types whose value is 1: seeded from saved preferences, then rebuilt from the checked rows
     * when done is tapped.
     */
    private List<Integer> mCheckedEmailTypes;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be NetworkService's NetworkBinder, which hands back the running
            // service instance.
            mNetworkService = ((NetworkService.NetworkBinder) service).getNetworkService();
            mNetworkConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared, so later done taps and onDestroy skip the service.
            mNetworkConnected = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        mProgressFragment = ProgressFragment.newInstance();

        List<EmailSubscription> emailSubscriptionsFromPref = new Configuration(getActivity()).getEmailSubscriptionTypes();

        mCheckedEmailTypes = new ArrayList<>();

        // Only a value of exactly 1 marks a type as subscribed; for example, saved entries {type 2
        // value 1, type 3 value 0} give [2].
        for (EmailSubscription emailSubscription : emailSubscriptionsFromPref) {
            if (emailSubscription.getValue() == 1) {
                mCheckedEmailTypes.add(emailSubscription.getType());
            }
        }

        Intent intent = new Intent(getActivity(), NetworkService.class);
        // Binding is asynchronous, so mNetworkConnected stays false until the callback runs;
        // onDestroy undoes this bind.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.window_background));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.email_frequency);
        // Multiple-choice mode makes the ListView track each row's checked state, which
        // onListItemClick and the done action read back.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ArrayAdapter<EmailSubscription> adapter = new ArrayAdapter<>(getActivity(), R.layout.email_check_list_item,
                EmailSubscription.getItems());
        setListAdapter(adapter);

        mEmailSubscriptions = new ArrayList<>(getListAdapter().getCount());
        for(int i = 0; i < getListAdapter().getCount(); i++) {
            EmailSubscription item = (EmailSubscription) getListAdapter().getItem(i);

            boolean contains = mCheckedEmailTypes.contains(item.getType());

            getListView().setItemChecked(i, contains);

            // Each value is reset from the saved types, so the items agree with the checked rows
            // whatever value they carried before.
            item.setValue(contains ? 1 : 0);
            mEmailSubscriptions.add(item);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The ListView has already toggled the row before this callback, so checked is the row's
        // new state.
        boolean checked = l.isItemChecked(position);
        EmailSubscription item = (EmailSubscription) l.getAdapter().getItem(position);

        // Checking the type-1 row unchecks every other row, and unchecking it checks every other
        // row.
        if (item.getType() == 1) {
            for (int i = 0; i < getListAdapter().getCount(); i++) {
                if (i != position) {
                    getListView().setItemChecked(i, !checked);
                }
            }
        } else {
            // For any other row, the type-1 row ends up checked only when this click unchecked the
            // last checked row; for example, unchecking the single checked row leaves a count of 0
            // and checks the type-1 row, and any other case unchecks it.
            boolean noneState = false;
            if (!checked) {
                if (l.getCheckedItemCount() == 0) {
                    noneState = true;
                }
            }

            for (int i = 0; i < getListAdapter().getCount(); i++) {
                int type = ((EmailSubscription) l.getAdapter().getItem(i)).getType();
                if (type == 1) {
                    getListView().setItemChecked(i, noneState);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items added earlier are not kept next to this fragment's
        // done action.
        menu.clear();
        inflater.inflate(R.menu.track_data_menu, menu);
        menu.findItem(R.id.action_done).setIcon(R.drawable.ic_done_blue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Null with the inclusive flag pops every back stack entry, not just this
                // fragment.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            case R.id.action_done:
                // The array can hold false entries for rows that were checked and then unchecked,
                // so each key's value is tested, not just whether the key is present.
                SparseBooleanArray checkedPositions = getListView().getCheckedItemPositions();
                mCheckedEmailTypes.clear();

                for (int i = 0; i < checkedPositions.size(); i++) {
                    int key = checkedPositions.keyAt(i);
                    if (checkedPositions.get(key)) {
                        EmailSubscription emailSubscription = (EmailSubscription) getListAdapter().getItem(key);
                        mCheckedEmailTypes.add(emailSubscription.getType());
                    }
                }

                // These are the adapter items, so every row gets a value; for example, checked
                // types [2, 4] give 1 for types 2 and 4 and 0 for all others.
                for (EmailSubscription emailSubscription : mEmailSubscriptions) {
                    emailSubscription.setValue(mCheckedEmailTypes.contains(emailSubscription.getType()) ? 1 : 0);
                }

                // If the service is not bound yet, the tap only updates the in-memory values and
                // sends nothing.
                if (mNetworkConnected) {
                    mProgressFragment.show(getFragmentManager(), "progress_fragment");
                    mNetworkService.changeTrackData("146", "/v2/update",
                            mEmailFrequencyUpdateListener, new EmailSubscriptionUpdate(mEmailSubscriptions));
                }
                    break;

            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Allowing state loss lets the dialog be dismissed even though the fragment's state is
        // being saved at this point.
        if (mProgressFragment.isVisible()) {
            mProgressFragment.dismissAllowingStateLoss();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The listener is removed only while bound, but unbinding runs in every case to match the
        // bind made in onCreate.
        if (mNetworkConnected) {
            mNetworkService.unsubscribe(mEmailFrequencyUpdateListener);
        }
        getActivity().unbindService(mConnection);
        super.onDestroy();
    }

    private NetworkService.NetworkListener<PropertyUpdateStatus> mEmailFrequencyUpdateListener =
            new NetworkService.NetworkListener<PropertyUpdateStatus>() {
                @Override
                public void onResponse(PropertyUpdateStatus response) {
                    mProgressFragment.dismiss();
                    // The status is compared case-insensitively with "ok". Only then are the items
                    // persisted, so a failed update leaves the saved preferences unchanged.
                    if (response.getStatus().equalsIgnoreCase("ok")) {
                        EmailSubscription[] emailSubscriptions = mEmailSubscriptions.toArray(new EmailSubscription[mEmailSubscriptions.size()]);
                        new Configuration(getActivity()).setEmailSubscriptionTypes(emailSubscriptions);
                        getActivity().onBackPressed();
                    }
                    else {
                        ((BaseActivity) getActivity()).alertDialog(R.string.property_updating_failed);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    mProgressFragment.dismiss();
                    ((BaseActivity) getActivity()).alertDialog(R.string.property_updating_failed);
                }
            };
}
