/*
 * Shows one of two bundled HTML pages in a full-screen WebView, picked by an int code that the
 * factory methods put in the arguments. newAboutInstance or newCalculatingInstance stores the code
 * under "argContentToDisplay". onCreateView builds the WebView, and onViewCreated reads the code
 * back, sets the activity title and loads the matching asset page. The home menu item is routed to
 * the activity's back handling.
 */
package com.britezo.pregnancy.ui.fragment.duedate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.pregnancy.R;

public class DueDateInfoFragment extends BaseFragment {

    /**
     * Content codes kept in the argument bundle. onViewCreated switches on them, so any other
     * value loads no page and leaves the title unchanged.
     */
    private static final int CONTENT_ABOUT_DUE_DATE = 0x1;
    private static final int CONTENT_CALCULATING_WEEKS = 0x2;

    private WebView webView;

    public static DueDateInfoFragment newAboutInstance() {
        return newInstance(CONTENT_ABOUT_DUE_DATE);
    }

    public static DueDateInfoFragment newCalculatingInstance() {
        return newInstance(CONTENT_CALCULATING_WEEKS);
    }

    /**
     * Private, so callers can only pass one of the two codes above.
     */
    private static DueDateInfoFragment newInstance(int settingsType) {
        DueDateInfoFragment fragment = new DueDateInfoFragment();
        Bundle args = new Bundle();
        args.putInt("argContentToDisplay", settingsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The WebView is the whole view hierarchy and is rebuilt on each onCreateView.
        webView = new WebView(getActivity());
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires the arguments set by one of the factory methods.
        int contentType = getArguments().getInt("argContentToDisplay");
        switch (contentType) {
            case CONTENT_ABOUT_DUE_DATE: {
                getActivity().setTitle(R.string.about_due_date);
                webView.loadUrl("file:///android_asset/about_due_date.html");
                break;
            }
            case CONTENT_CALCULATING_WEEKS: {
                getActivity().setTitle(R.string.calculating_weeks);
                webView.loadUrl("file:///android_asset/calculating_weeks.html");
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Up navigation acts like the back key. Every other id goes to the superclass, and its
            // result is returned.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
