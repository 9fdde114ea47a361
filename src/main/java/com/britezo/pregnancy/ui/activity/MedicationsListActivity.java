/*
 * Lets the user choose one medication and returns it to the caller. A two-page pager with matching
 * tabs shows a recent list at position 0, filled by getMedications for the caller's date, and a
 * search lookup at position 1. The pager adapter creates each fragment lazily, and creating the
 * recent fragment sends its first fetch. A tap on either list runs onItemClick, which returns the
 * medication under "medication" with RESULT_OK and finishes.
 */
package com.britezo.pregnancy.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.LookupListFragment;
import com.britezo.pregnancy.ui.fragment.MedicationsLookupFragment;

import java.util.Calendar;
import java.util.List;

public class MedicationsListActivity  extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ViewPager pager;
	private TabLayout tabLayout;
	/**
	 * Stays null until the pager adapter creates it, and onResume uses that null to skip its
	 * fetch.
	 */
	private LookupListFragment recentFragment;
	private LookupListFragment searchFragment;
	/**
	 * Taken from the caller's "date" extra and sent with every getMedications request.
	 */
	private Calendar date;

	@Override
	public BaseActivityDelegate createDelegate()
	{
		return createPregnancyDelegate();
	}

	@Override
	public BaseActivityDelegate getActivityDelegate()
	{
		return getPregnancyDelegate();
	}

	public PregnancyActivityDelegate createPregnancyDelegate()
	{
		return new PregnancyActivityDelegate(this);
	}

	public PregnancyActivityDelegate getPregnancyDelegate()
	{
		return (PregnancyActivityDelegate) super.getActivityDelegate();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2130903333);
		setTitle(getString(2131231548));

		date = (Calendar) getIntent().getSerializableExtra("date");
		pager = (ViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
		pager.setAdapter(new MedicationsPagerAdapter(getSupportFragmentManager()));
		// With two pages, this keeps both fragments alive while the other page is shown.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageSelected(int position)
			{
				// This listener and the tab listener below keep the selected tab and the current
				// page in step.
				tabLayout.getTabAt(position).select();
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				pager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{

			}
		});
		// Tabs must be added in pager order, because a tab's position is passed straight to
		// setCurrentItem.
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_tab).setText(getString(2131231446)));
		tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_tab).setText(getString(2131230935)));

		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(2131624249));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		final int itemId = item.getItemId();
		// Up closes without setting a result, so the caller receives RESULT_CANCELED and ignores
		// it.
		if ( itemId == android.R.id.home)
		{
			finish();
			result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Each response replaces the recent list's adapter and attaches the item-click handler. An
	 * empty response moves to the search page after 500 ms, so a user with no recent medications
	 * lands on the search page.
	 */
	private OviaCallback<List<Medication>> medicationsCallback = new CallbackAdapter<List<Medication>>()
	{
		@Override
		public void onResponseSucceeded(List<Medication> response)
		{
			MedicationsLookupFragment.MedicationsAdapter adapter = new MedicationsLookupFragment.MedicationsAdapter(MedicationsListActivity.this, response);
			recentFragment.setAdapter(adapter);
			recentFragment.getListView().setOnItemClickListener(MedicationsListActivity.this);
			if (response.isEmpty())
			{
				pager.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						pager.setCurrentItem(1, true);
					}
				}, 500);
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Before the pager has created the recent fragment, getItem sends the first request. Later
		// resumes refetch here.
		if (recentFragment != null)
		{
			addPendingCall(getPregnancyDelegate().getPregnancyRestService()
					               .getMedications(date, medicationsCallback));
		}
	}

	private class MedicationsPagerAdapter extends FragmentPagerAdapter
	{

		public MedicationsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Stays null for any position other than 0 or 1, which getCount never produces.
			Fragment fragment = null;
			switch (position)
			{

				case 0:
				{
					if (recentFragment == null)
					{
						recentFragment = new LookupListFragment();
						OviaCall<List<TrackResponseData>> call = getPregnancyDelegate()
								.getPregnancyRestService()
								.getMedications(date, medicationsCallback);
						addPendingCall(call);
					}
					fragment = recentFragment;
					break;
				}
				case 1:
				{
					if (searchFragment == null)
					{
						searchFragment = new MedicationsLookupFragment();
						// The click handler is attached on the next global layout, when the search
						// list is expected to exist. The listener then removes itself so it runs
						// only once.
						pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
						{
							@Override
							public void onGlobalLayout()
							{
								searchFragment.getListView().setOnItemClickListener(MedicationsListActivity.this);
								pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						});
					}  					fragment = searchFragment;
					break;
				}
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			// Must equal the number of tabs added in onCreate.
			return 2;
		}
	}

	/**
	 * Serves both the recent and search lists. The item is cast to Medication and returned to
	 * MedicationsActivity.onActivityResult under request code 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		Medication medication = (Medication)adapterView.getAdapter().getItem(position);
		Intent result = new Intent();
		result.putExtra("medication", (java.io.Serializable) medication);
		setResult(RESULT_OK, result);
		finish();
	}
}
