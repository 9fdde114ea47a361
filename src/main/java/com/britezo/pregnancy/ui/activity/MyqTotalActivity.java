/*
 * Shows one MyqTotalFragment, sometimes only after forcing a refresh of local questions through
 * NetworkService. A deep-link URI supplies the question id as the fragment's "entry_id" and forces
 * the refresh; the configuration can also force it. While a refresh is forced, the fragment
 * appears only after the service responds, behind a progress dialog. The visibility flags defer
 * the fragment transaction to onResume if a response arrives while the activity is paused. While
 * bound, the activity also sends one gearman log and forwards answer updates from the fragment to
 * the service.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;

import com.britezo.ovia.network.update.MyqAnswerUpdate;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.DataRepository;
import com.britezo.pregnancy.model.GearmanUpdate;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.ui.fragment.MyqTotalFragment;
import com.dordevan.pregnancy.ui.activity.MainActivity;

import java.util.Map;

public class MyqTotalActivity extends BaseActivity implements
		MyqTotalFragment.OnMyqAnswerUpdateListener {
	public static final String TAG = "MyQ";
	private NetworkService mNetworkService;
	private boolean mNetworkConnected;
	private MyqTotalFragment myqTotalFragment;
	private DataRepository mDataRepository;
	/**
	 * True from onSaveInstanceState until the next onStart; while it is set no progress dialog is
	 * shown, because showing a DialogFragment commits a transaction, which is not allowed after
	 * state is saved.
	 */
	private boolean afterSaveInstanceState = false;
	/**
	 * When true, the fragment waits for MyqUpdateListener instead of being shown in onCreate.
	 */
	private boolean mForceUpdate = false;
	private ProgressFragment mProgressFragment;
	private boolean mIsVisible = false;
	/**
	 * Holds bindService's result, so onStop unbinds only a binding that was actually made.
	 */
	private boolean mServiceBound = false;
	/**
	 * Set when showFragment runs while the activity is not visible; onResume replays the call.
	 */
	private boolean mFragmentPending = false;
	private boolean mGearmanSent = false;

	@Override
	protected void onStart() {
		super.onStart();
		afterSaveInstanceState = false;
		Intent intent = new Intent(this, NetworkService.class);
		mServiceBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		afterSaveInstanceState = true;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here as well as in onResume, so the showFragment call in onCreate commits at once
		// instead of being deferred.
		mIsVisible = true;
		mDataRepository = PregnancyApplication.Companion.getApplication()
				.getDataRepository();
		Bundle bundle = getIntent().getExtras();
		Uri uri = getIntent().getData();
		// A deep link such as ...?question_id=42 puts "42" under "entry_id"; if the parameter is
		// missing, null is stored. A deep link always forces a refresh.
		if (uri != null) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			String question_id = uri.getQueryParameter("question_id");
			bundle.putString("entry_id", question_id);
			mForceUpdate = true;
		}

		// The OR keeps a refresh forced by the deep link even when the configuration needs no
		// sync.
		mForceUpdate |= mConfiguration.isMyqSyncNeeded();
		myqTotalFragment = MyqTotalFragment.newInstance(bundle);

		if (!mForceUpdate) {
			showFragment();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsVisible = true;
		if (mFragmentPending) {
			mFragmentPending = false;
			showFragment();
		}
	}

	/**
	 * A gearman log is sent once, only for a non-empty pid while the service is bound. pid2 may be
	 * absent.
	 */
	private void checkForGearman(Uri uri) {
		// Runs after every service connection, and onStart binds again each time, so mGearmanSent
		// stops a second send from the same activity instance.
		if (uri != null) {
			String pid = uri.getQueryParameter("pid");
			if (!TextUtils.isEmpty(pid) && mNetworkConnected && !mGearmanSent) {
				String pid2 = uri.getQueryParameter("pid2");
				Map<String, String> queryMap = mConfiguration.getGearmanLog(
						pid, pid2);
				mNetworkService.sendGearmanLog(new GearmanUpdate(queryMap));
				mGearmanSent = true;
			}
		}
	}

	@Override
	protected void onTitleClick(View v) {
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MyqListActivity in the task and removes
		// the activities above it.
		Intent intent = new Intent(this, MyqListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so that a network response arriving while paused defers the fragment instead of
		// committing it.
		mIsVisible = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unbinds only while the binding made in onStart is held.
		if (mServiceBound) {
			unbindService(mConnection);
			mServiceBound = false;
			// Cleared here because onServiceDisconnected is not called for an ordinary unbind.
			mNetworkConnected = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.myq_total_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:

			Intent upIntent = NavUtils.getParentActivityIntent(this);
			// With no parent activity declared, MainActivity is started as a new task and this
			// activity finishes.
			if (upIntent == null) {
				upIntent = new Intent(this, MainActivity.class);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(upIntent);
				finish();
			} else {
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {

					// Up to ICE_CREAM_SANDWICH_MR1 the parent is started as a new task and this
					// activity finishes; later levels rebuild the back stack.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(upIntent);
						finish();
					} else
						TaskStackBuilder.create(this)
								.addNextIntentWithParentStack(upIntent)
								.startActivities();

				} else {
					NavUtils.navigateUpTo(this, upIntent);
				}
			}
			break;
		case R.id.info:
			Intent intent = new Intent(this, MyqInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			mNetworkService = ((NetworkService.NetworkBinder) service).getNetworkService();
			if (mForceUpdate) {
				// The progress dialog lives in the platform FragmentManager, while the content
				// fragment uses the support one. A dialog that was restored is found by its tag
				// and not shown twice.
				mProgressFragment = (ProgressFragment) getFragmentManager()
						.findFragmentByTag("progress_fragment");
				if (mProgressFragment == null && !afterSaveInstanceState) {
					mProgressFragment = ProgressFragment.newInstance();
					mProgressFragment.show(getFragmentManager(),
							"progress_fragment");
				}
				// A fresh listener is used for each forced refresh.
				mNetworkService.updateLocalMyQuestions(new MyqUpdateListener());
			}
			mNetworkConnected = true;
			checkForGearman(getIntent().getData());

		}

		public void onServiceDisconnected(ComponentName className) {
			mNetworkConnected = false;
		}
	};

	/**
	 * Both outcomes dismiss the progress dialog and show the fragment. Only success clears
	 * mForceUpdate and stores the response, so after an error the next connection requests the
	 * refresh again.
	 */
	class MyqUpdateListener implements
			NetworkService.NetworkListener<String> {

		@Override
		public void onResponse(String response) {
			mForceUpdate = false;
			mDataRepository.updateMyQuestions(response);
			dismissProgress();
			showFragment();
		}

		@Override
		public void onError(String errorMessage) {
			dismissProgress();
			showFragment();
		}

	}

	@Override
	public void onMyqAnswerUpdate(String questionId) {
		// Without a connected service, the update is dropped.
		if (mNetworkConnected) {
			MyqAnswerUpdate myqAnswerUpdate = new MyqAnswerUpdate(questionId);
			mNetworkService.updateMyqAnswer(myqAnswerUpdate);
		}

	}

	/**
	 * replace leaves exactly one fragment in the content area even when called more than once; if
	 * the fragment field is null, a fragment with no arguments is created.
	 */
	private void showFragment() {
		if (mIsVisible) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (myqTotalFragment == null)
				myqTotalFragment = MyqTotalFragment.newInstance(null);
			fragmentManager.beginTransaction()
					.replace(android.R.id.content, myqTotalFragment, "myq_total_fragment")
					.commit();
		} else {
			mFragmentPending = true;
		}
	}

	private void dismissProgress() {
		if (mProgressFragment != null && mProgressFragment.isAdded()) {
			// dismissAllowingStateLoss is used because the response may arrive after state has
			// been saved; isAdded skips a dialog that was never shown.
			mProgressFragment.dismissAllowingStateLoss();
		}
		mProgressFragment = null;
	}

}
