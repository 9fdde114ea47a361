/*
 * Lets the user choose the baby-size theme from a single-choice list built from a string array,
 * with the saved theme checked on open. Theme values are 1-based and list rows are 0-based.
 * Pressing done sends the chosen value through the pregnancy REST service. On success it posts a
 * SuccessRequestEvent, stores the theme in the configuration, leaves the screen and logs an
 * analytics event. On failure it posts the same event and shows a snackbar.
 */
package com.britezo.pregnancy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.SimplePropertyUpdate;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;

import de.greenrobot.event.EventBus;

/**
 *  A fragment for setting pregnancy theme for the app.
 *
 */
public class PickThemeFragment extends BaseFragment {

    private ListView themeList;

    /**
     * Returns the cast pregnancy delegate. getPregnancyDelegate calls the superclass method, so
     * this override does not recurse.
     */
    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and the done action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The list is built in code, so no layout is inflated.
        themeList = new ListView(getActivity());
        themeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        themeList.setAdapter(new ArrayAdapter<CharSequence>(getActivity(),
            R.layout.item_list_selectable, android.R.id.text1,
            getResources().getStringArray(R.array.pregnancy_theme)));
        return themeList;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.select_pregnancy_theme);
        // Theme N is shown on row N - 1, so theme 2 checks the second row.
        themeList
            .setItemChecked(getPregnancyDelegate().getPregnancyConfiguration().getBabySizeTheme() - 1,
                true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_done:
                // Row 0 becomes value 1. With nothing checked, the position is -1 and the value
                // sent is 0.
                final int selection = themeList.getCheckedItemPosition() + 1;
                SimplePropertyUpdate update = new SimplePropertyUpdate(198, selection);

                addPendingCall(getPregnancyDelegate().getPregnancyRestService().updateData(update, new CallbackAdapter() {
                    @Override
                    public void onResponseSucceeded(Object o) {
                        handleStatus((PropertiesStatus) o);
                    }

                    public void handleStatus(PropertiesStatus status) {
                        EventBus.getDefault().post(new Events.SuccessRequestEvent());
                        // The configuration changes only after the server reports success.
                        getPregnancyDelegate().getPregnancyConfiguration().setThemeChanged(true);
                        getPregnancyDelegate().getPregnancyConfiguration().setBabySizeTheme(selection);
                        getActivity().onBackPressed();
                        getPregnancyDelegate().getAnalytics().logEvent("BabySizeThemeSaved");
                    }

                    @Override
                    public void onResponseFailed(RestError error) {
                        // The failure path posts the same SuccessRequestEvent before showing the
                        // error.
                        EventBus.getDefault().post(new Events.SuccessRequestEvent());
                        OviaSnackbar.makeSnackbar(getView(), error, -1).show();
                    }}));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Casts the base delegate, so it assumes the base returns a PregnancyActivityDelegate.
     */
    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate)super.getActivityDelegate();
    }

}
