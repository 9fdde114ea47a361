/*
 * Shows the MyQ question lists, letting the user switch the content area between an all-questions
 * fragment and a category fragment through the action bar's drop-down list. The current fragment
 * is tracked by its tag in mCurrentFragmentTag. Each switch detaches the current fragment and then
 * attaches or adds the target fragment in one transaction. NetworkService is bound between onStart
 * and onStop, and each connection asks it to refresh the local questions, whose response string is
 * written into the DataRepository.
 */
package com.britezo.pregnancy.ui.activity;

import android.app.ActionBar;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.britezo.ovia.ui.fragment.MyqCategoryListFragment;
import com.britezo.ovia.ui.fragment.MyqListAllFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.DataRepository;
import com.britezo.pregnancy.services.analytics.OviaAnalytics;
import com.britezo.pregnancy.services.network.NetworkService;

public class MyqListActivity extends FragmentActivity implements
		ActionBar.OnNavigationListener {
	private MyqListAllFragment mListAllFragment;
	private MyqCategoryListFragment myqCategoryListFragment;
	private boolean mNetworkConnected;
	private ActionBar mActionBar;
	/**
	 * Tag of the fragment in the content area, one of the two fixed tags; it stays null after
	 * recreation if no fragment is found in the content area.
	 */
	private String mCurrentFragmentTag;
	private NetworkService mNetworkService;
	private DataRepository mDataRepository;
	private OviaAnalytics analytics;

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, NetworkService.class);
		// This binding is paired with the unbind in onStop; BIND_AUTO_CREATE creates the service
		// if it is not already running.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindService(mConnection);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onNavigationItemSelected logs through analytics, so it is created before initActionBar
		// registers that callback.
		analytics = OviaAnalytics.newInstance(this);
		initActionBar();
		mDataRepository = PregnancyApplication.Companion.getApplication().getDataRepository();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// On first creation the all-questions fragment is added under its fixed tag; after
		// recreation the FragmentManager has already restored the fragments, so only references
		// are looked up.
		if (savedInstanceState == null) {
		mListAllFragment = MyqListAllFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(android.R.id.content, mListAllFragment,
				"myq_list_all_fragment");
		// Recording the tag makes a later selection of position 0 count as already shown, so no
		// second copy is added.
		mCurrentFragmentTag = "myq_list_all_fragment";
		fragmentTransaction.commit();
		} else {
			mListAllFragment = (MyqListAllFragment) fragmentManager
					.findFragmentByTag("myq_list_all_fragment");
			Fragment currentFragment = fragmentManager
					.findFragmentById(android.R.id.content);
			if (currentFragment != null) {
				// The restored tag follows the fragment in the content area: the category tag if
				// that fragment carries it, otherwise the all-questions tag.
				mCurrentFragmentTag = "myq_list_category_fragment".equals(currentFragment.getTag())
						? "myq_list_category_fragment" : "myq_list_all_fragment";
			}
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Replaces the title with a drop-down whose entries come from R.array.list_myq; choosing entry
	 * 0 or 1 calls onNavigationItemSelected with that position.
	 */
	private void initActionBar() {
		setTitle(null);
		mActionBar = getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(this,
				R.array.list_myq,
				R.layout.simple_dropdown_item_1line);
		
		// Specify the layout to use when the list of choices appears
		list.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		mActionBar.setListNavigationCallbacks(list, this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.myq_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Up: if the parent must be shown in a new task, a fresh back stack is built; otherwise
		// navigateUpTo returns to the parent already in this task.
		case android.R.id.home:
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// On platform level 15 the parent is started as a new task and this activity
				// finishes, instead of building the stack with TaskStackBuilder.
				if (Build.VERSION.SDK_INT == 15) {
					upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(upIntent);
					finish();
				} else {
					TaskStackBuilder.create(this)
							.addNextIntentWithParentStack(upIntent)
							.startActivities();
				}

			} else {
				NavUtils.navigateUpTo(this, upIntent);
			}
			break;
		case R.id.info:
			Intent intent = new Intent(this, MyqInfoActivity.class);
			startActivity(intent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * On each connection the service is fetched from the binder and asked to refresh the local
	 * questions, with the result going to myQuestionUpdateListener.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			mNetworkService = ((NetworkService.NetworkBinder) service).getNetworkService();
			mNetworkService.updateLocalMyQuestions(myQuestionUpdateListener);
			mNetworkConnected = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mNetworkConnected = false;
		}
	};

	/**
	 * Position 0 shows the all-questions list and position 1 the category list; any other position
	 * returns false. Reselecting the fragment already shown returns true without logging an event
	 * or making a transaction.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		boolean result = false;
		FragmentTransaction ft;
		FragmentManager fragmentManager = getSupportFragmentManager();
		switch (position) {
		case 0:
			if (mCurrentFragmentTag != "myq_list_all_fragment") {
				analytics.logEvent("MyQ all questions list");
				// Detaching keeps the fragment in the FragmentManager, so the lookup by tag below
				// finds it and attach reuses it; add runs only the first time the target fragment
				// is needed.
				ft = detachCurrentFragmentIfExistTransaction(fragmentManager);
				mListAllFragment = (MyqListAllFragment) fragmentManager
						.findFragmentByTag("myq_list_all_fragment");
				if (mListAllFragment == null) {
					mListAllFragment = MyqListAllFragment.newInstance();
					ft.add(android.R.id.content, mListAllFragment,
							"myq_list_all_fragment").commit();
				} else
					ft.attach(mListAllFragment).commit();

				mCurrentFragmentTag = "myq_list_all_fragment";
			}
			result = true;
			break;

		case 1:
			if (mCurrentFragmentTag != "myq_list_category_fragment") {
				analytics.logEvent("MyQ category list");
				ft = detachCurrentFragmentIfExistTransaction(fragmentManager);
				myqCategoryListFragment = (MyqCategoryListFragment) fragmentManager
						.findFragmentByTag("myq_list_category_fragment");
				if (myqCategoryListFragment == null) {
					myqCategoryListFragment = MyqCategoryListFragment
							.newInstance();
					ft.add(android.R.id.content, myqCategoryListFragment,
							"myq_list_category_fragment").commit();
				} else
					ft.attach(myqCategoryListFragment).commit();
				mCurrentFragmentTag = "myq_list_category_fragment";
			}
			result = true;
			break;
		}

		return result;
	}

	/**
	 * Starts a transaction, detaches whatever fragment occupies the content area, if any, and
	 * returns the transaction uncommitted so the caller can add or attach the target and commit
	 * both steps together.
	 */
	private FragmentTransaction detachCurrentFragmentIfExistTransaction(
			FragmentManager fragmentManager) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		Fragment currentFragment = fragmentManager
				.findFragmentById(android.R.id.content);
		if (currentFragment != null) {
			fragmentTransaction.detach(currentFragment);
		}

		return fragmentTransaction;
	}

	private NetworkService.NetworkListener<String> myQuestionUpdateListener = new NetworkService.NetworkListener<String>() {

		@Override
		public void onError(String errorMessage) {

		}

		@Override
		public void onResponse(String response) {
			// The raw response string is handed unchanged to the repository.
			mDataRepository.updateMyQuestions(response);
		}
	};

}
