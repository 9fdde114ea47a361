/*
 * Base screen for the app's list activities, giving them the same clickable custom action-bar
 * title and subtitle, toasts and warning dialogs as the fragment base. Unlike that base it has no
 * token check, location tracking or visibility gating. A Localytics session is opened and uploaded
 * in onCreate and onResume and closed and uploaded in onPause, so each visible period is recorded
 * as its own session.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.localytics.android.LocalyticsSession;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.ui.view.TextView;

/**
 * Base list activity class for application
 *
 */
public class BaseListActivity extends ListActivity {

    protected TextView mTitle;
    protected TextView mSubTitle;
    /**
     * Created and opened in onCreate; onResume and onPause reopen and close it, so it must exist
     * before either runs.
     */
    protected LocalyticsSession mLocalyticsSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because window features cannot be added once content
        // exists.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, getString(R.string.bugsense_api_key));
        setCustomActionBarTitleView();
        // Create a Localytics Session.
        mLocalyticsSession = new LocalyticsSession(getApplicationContext());
        mLocalyticsSession.open(); // open the session
        mLocalyticsSession.upload(); // upload any data

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Open the Localytics session.
        mLocalyticsSession.open();
        // Upload any collected profile changes and events.
        mLocalyticsSession.upload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Close the Localytics session and save any collected data to disk for
        // later upload.
        mLocalyticsSession.close();
        // Upload any collected profile changes and events.
        mLocalyticsSession.upload();
    }

    /**
     * Inflates actionbar_title as the custom action-bar view, keeps its title and subtitle views,
     * and routes clicks to onTitleClick.
     */
    protected void setCustomActionBarTitleView() {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        View customTitle = View.inflate(this, R.layout.actionbar_title, null);
        mTitle = (TextView) customTitle.findViewById(R.id.title);
        mSubTitle = (TextView) customTitle.findViewById(R.id.subtitle);
        customTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });
        getActionBar().setCustomView(customTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * No-op hook for subclasses to handle title clicks.
     */
    protected void onTitleClick(View v) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Creates the custom title on demand if setTitle is called before it exists.
        if (mTitle == null) {
            setCustomActionBarTitleView();
        }
        mTitle.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        // Null or empty text hides the subtitle with GONE; other text shows it.
        int visibility = TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE;
        if (mSubTitle == null) {
            setCustomActionBarTitleView();
        }
        mSubTitle.setText(subtitle);
        mSubTitle.setVisibility(visibility);
    }

    public String getSubtitle() {
        // An empty string is returned when no subtitle view exists yet.
        String subtitle = "";
        if (mSubTitle != null) {
            subtitle = mSubTitle.getText().toString();
        }
        return subtitle;
    }

    protected void alertToast(int stringResId) {
        alertToast(getString(stringResId));
    }

    /**
     * Shows toast with message
     *
     * @param message - message
     */
    protected void alertToast(String message) {
        // Shown regardless of whether the activity is in the foreground.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void alertDialog(int stringResId) {
        alertDialog(getString(stringResId));
    }

    /**
     * Shows alert dialog with message
     *
     * @param message - message
     */
    protected void alertDialog(String message) {
        // Builds a non-cancelable warning with a single OK button that cancels it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        // Shown immediately, with no check on whether the activity is visible.
        alert.show();
    }
}
