/*
 * Base screen for the app's fragment activities. It sends users with no stored access token to
 * StartActivity, replaces the action-bar title with a clickable title and subtitle view, and
 * forwards each lifecycle step to analytics. When Play services are available, a token exists and
 * the configuration reports the location track as expired, onStart connects the location client.
 * onConnected then reads the last location and binds NetworkService, and onServiceConnected sends
 * that location. A true reply records the time and unbinds, and onStop unbinds if that has not
 * happened. isVisible, true between onResume and onPause, decides whether toasts and non-forced
 * dialogs appear.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.ovia.network.update.TrackLocationUpdate;
import com.britezo.pregnancy.services.analytics.OviaAnalytics;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.ui.view.TextView;

/**
 * Base activity class for application
 *
 */
public class BaseActivity extends FragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener{
	
	protected String mCurrentTag;
    /**
     * Read once by checkToken during onCreate; when false the activity stays open even without an
     * access token.
     */
    protected boolean allowTokenCheck = true;
    protected Configuration mConfiguration;
    protected TextView mTitle;
	protected TextView mSubTitle;
    /**
     * Volatile flag that is true only between onResume and onPause; alertToast and non-forced
     * alertDialog do nothing visible while it is false.
     */
    protected volatile boolean isVisible;
    protected OviaAnalytics analytics;
    private LocationClient mLocationClient;
    /**
     * Set in onConnected; a bind is only started when it is non-null, so onServiceConnected always
     * has a location to send.
     */
    private Location mLocation;
    private NetworkService mNetworkService;
    /**
     * True while the service binder is live; onStop unsubscribes the listener only in that state.
     */
    private boolean mNetworkConnected;
    /**
     * True from a successful bindService until one of the unbind paths clears it.
     */
    private boolean mNetworkBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content; the progress
        // spinner enabled here is hidden again at the end of onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, getString(R.string.bugsense_api_key));
        mConfiguration = new Configuration(this);
        // If checkToken calls finish(), the rest of onCreate still runs, so the fields below are
        // set up either way.
        checkToken();
        setCustomActionBarTitleView();
        analytics = OviaAnalytics.newInstance(this);
        analytics.onCreate(getScreenName());
        // The activity serves as both connection and failure callback; connecting is deferred to
        // onStart and only happens when tracking is due.
        mLocationClient = new LocationClient(this, this, this);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        analytics.onStart(getScreenName());
        // All three must hold: Play services report SUCCESS, the configuration says the last
        // location track has expired, and an access token is stored.
        if(ConnectionResult.SUCCESS == GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
           && mConfiguration.isLocationTrackExpired()
           && !TextUtils.isEmpty(mConfiguration.getAccessToken())) {
            mLocationClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.onResume(getScreenName());
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.onPause(getScreenName());
        isVisible = false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        analytics.onStop(getScreenName());
        // Disconnects every time, whether or not onStart connected.
        mLocationClient.disconnect();
        // Only unbinds when a bind succeeded and has not already been undone by the listener,
        // because unbinding an unbound connection throws IllegalArgumentException.
        if(mNetworkBound) {
            if(mNetworkConnected) {
                mNetworkService.unsubscribe(mTrackLocationListener);
            }
            unbindService(mConnection);
            mNetworkBound = false;
            mNetworkConnected = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {

            // Assumes the binder comes from NetworkService as a NetworkBinder; the cast fails for
            // any other binder.
            mNetworkService = ((NetworkService.NetworkBinder) binder).getNetworkService();
            mNetworkConnected = true;
            // Sends the location stored in onConnected; the reply arrives at
            // mTrackLocationListener.
            mNetworkService.trackLocation(mTrackLocationListener, new TrackLocationUpdate(mLocation));
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only the connected flag is cleared; mNetworkBound stays true so onStop still calls
            // unbindService.
            mNetworkConnected = false;
        }
    };

    private NetworkService.NetworkListener<Boolean> mTrackLocationListener = new NetworkService.NetworkListener<Boolean>() {

        @Override
        public void onResponse(Boolean response) {
            // A true reply stamps the last track time and unbinds early; a false reply or onError
            // leaves the binding open until onStop.
            if(response) {
                mConfiguration.setLastTrackLocationTime(System.currentTimeMillis());
                if(mNetworkBound) {
                    unbindService(mConnection);
                    mNetworkBound = false;
                    mNetworkConnected = false;
                }
            }
        }

        @Override
        public void onError(String message) {
            //NOP
        }
    };
    /**
     * If the access token is blank, launches {@link StartActivity} to get an access token.
     * Only for primary classes
     */
    private void checkToken() {
        if (allowTokenCheck) {
            if (TextUtils.isEmpty(mConfiguration.getAccessToken())) {
                Intent intent = new Intent(this, StartActivity.class);
                Intent intentDeepLink = getIntent();
                // The intent that opened this screen travels along as the deep_link_intent extra.
                intent.putExtra("deep_link_intent", intentDeepLink);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // StartActivity does not return to it.
                finish();
            }
        }
    }

    /**
     * Inflates actionbar_title as the action bar's custom view and stores its title and subtitle
     * views; clicks on it go to onTitleClick.
     */
    protected void setCustomActionBarTitleView() {
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        View customTitle = View.inflate(this, R.layout.actionbar_title, null);
        mTitle = (TextView)customTitle.findViewById(R.id.title);
        mSubTitle = (TextView)customTitle.findViewById(R.id.subtitle);
        customTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick(v);
            }
        });
        getActionBar().setCustomView(customTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * No-op hook for subclasses to react to title clicks.
     */
    protected void onTitleClick(View v){
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Builds the custom title on demand when setTitle runs before the custom view exists.
        if(mTitle == null){
            setCustomActionBarTitleView();
        }
        mTitle.setText(title);
    }

    public void setSubtitle(CharSequence subtitle){
        // Null or empty text hides the subtitle with GONE; any other text shows it.
        int visibility = TextUtils.isEmpty(subtitle)?View.GONE:View.VISIBLE;
        if(mSubTitle == null){
            setCustomActionBarTitleView();
        }
        mSubTitle.setText(subtitle);
        mSubTitle.setVisibility(visibility);
    }

    /**
     * Returns an empty string when the subtitle view has not been created.
     */
    public String getSubtitle(){
        String  subtitle = "";
        if(mSubTitle != null){
            subtitle = mSubTitle.getText().toString();
        }
        return  subtitle;
    }

    /**
     * Default null screen name is passed to every analytics call; subclasses override it to name
     * their screen.
     */
    public String getScreenName(){
        return  null;
    }

    public void alertToast(int stringResId) {
        alertToast(getString(stringResId));
    }
    /**
     * Shows toast with message
     *
     * @param message - message
     */
    public void alertToast(String message) {
        if(isVisible) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void alertDialog(int stringResId){
        alertDialog(getString(stringResId));
    }
    /**
     * Shows alert dialog with message
     *
     * @param message - message
     */
    public void alertDialog(String message) {
        alertDialog(message, false);
    }

    /**
     * showForced shows the dialog even while isVisible is false; otherwise the dialog is built but
     * only shown while visible.
     */
    public void alertDialog(String message, boolean showForced){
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
        if(showForced || isVisible) {
            alert.show();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        //NOP
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The last location may be null, and then nothing is bound and tracking waits for a later
        // onStart.
        mLocation = mLocationClient.getLastLocation();
        if(mLocation != null){
            // Stores the bindService result, so a failed bind leaves mNetworkBound false and
            // onStop skips unbinding.
            mNetworkBound = bindService(new Intent(this, NetworkService.class), mConnection,
                    Context.BIND_AUTO_CREATE);

        }
    }

    @Override
    public void onDisconnected() {
        //NOP
    }
}
