/*
 * Shows symptoms on three swipeable list pages and returns the one the user taps to the calling
 * activity. The pager adapter creates each page's fragment once, or adopts one the fragment
 * manager restored. For the first two pages it also starts a request through the pregnancy REST
 * service for the "date" extra. The two callbacks fill those lists and register this activity as
 * their item click listener. The third page gets the same listener after the next global layout. A
 * tap on any list ends the activity with the chosen Symptom, and pager and tab selection follow
 * each other through two listeners.
 */
package com.britezo.pregnancy.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.ui.activity.BaseActivity;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.Symptom;
import com.britezo.pregnancy.model.TrackResponseData;
import com.britezo.pregnancy.ui.fragment.LookupListFragment;
import com.britezo.pregnancy.ui.fragment.SymptomsLookupFragment;

import java.util.Calendar;
import java.util.List;

/**
 * A basic list activity to show symptoms.
 */
public class SymptomsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Day read from the "date" extra in onCreate and sent with every symptom request.
     */
    private Calendar date;
    /**
     * Each stays null until the pager adapter first builds that page; onResume and the callbacks
     * depend on this.
     */
    private LookupListFragment firstFragment, secondFragment, thirdFragment;
    /**
     * Built in the instance initializer below, so they exist before onCreate or getItem can start
     * a request.
     */
    private OviaCallback<List<Symptom>> firstCallback, secondCallback;

    @Override
    public BaseActivityDelegate createDelegate() {
        return createActivityDelegate();
    }

    @Override
    public BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    /**
     * Returns the pregnancy-specific delegate, so the cast in getPregnancyDelegate holds.
     */
    public PregnancyActivityDelegate createActivityDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    public PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    {
        // Instance initializers run during construction, so both callbacks are ready before any
        // lifecycle method uses them.
        firstCallback = new CallbackAdapter<List<Symptom>>() {
            @Override
            public void onResponseSucceeded(List<Symptom> response) {
                handleFirstSymptoms(response);
            }

            // Expects firstFragment to be set and its list view to exist when the response
            // arrives, because it installs the adapter and click listener on them directly.
            public void handleFirstSymptoms(List<Symptom> response) {
                SymptomsLookupFragment.SymptomsAdapter adapter = new SymptomsLookupFragment.SymptomsAdapter(
                        SymptomsListActivity.this, response);
                firstFragment.setAdapter(adapter);
                firstFragment.getListView().setOnItemClickListener(SymptomsListActivity.this);

                if (response.isEmpty()) { // Switch to the second tab when the first list is empty
                    // After a 500 ms delay the pager animates to index 1, the second page; a
                    // non-empty first list leaves the selected page unchanged.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1, true);
                        }
                    }, 500);
                }
            }
        };
        secondCallback = new CallbackAdapter<List<Symptom>>() {
            @Override
            public void onResponseSucceeded(List<Symptom> response) {
                handleSecondSymptoms(response);
            }

            // Does the same as the first handler, without the page switch for an empty list.
            public void handleSecondSymptoms(List<Symptom> response) {
                SymptomsLookupFragment.SymptomsAdapter adapter = new SymptomsLookupFragment.SymptomsAdapter(
                        SymptomsListActivity.this, response);
                secondFragment.setAdapter(adapter);
                secondFragment.getListView().setOnItemClickListener(SymptomsListActivity.this);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903333);
        setTitle(getString(2131231552));
        date = (Calendar) getIntent().getSerializableExtra("date");
        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tab strip colour and the indicator colour below come from app resources.
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, 2131624225));

        // The adapter creates fragments lazily, so the symptom requests start only when the pager
        // asks for pages.
        SymptomsPagerAdapter adapter = new SymptomsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Pages and tabs are kept in sync manually
        viewPager.setOffscreenPageLimit(3);
        // A swipe selects the tab at the same index; the tab listener then asks the pager for the
        // page it already shows.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int tabIndex) {
                tabLayout.getTabAt(tabIndex).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A tab tap moves the pager to the same index, and the page listener then selects the tab
        // that is already selected, so the two listeners do not keep calling each other.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The three tabs are added in page order 0, 1, 2, matching getCount, so tab and page
        // indexes line up.
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_tab).setText(getString(2131231446)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_tab).setText(getString(2131231030)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_layout_tab).setText(getString(2131230935)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(2131624249));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the home button sets no result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only pages that already exist are reloaded here; a page built later gets its first
        // request from getItem instead.
        if (null != firstFragment) {
            addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                    .getFrequentSymptoms(date, firstCallback));
        }
        if (null != secondFragment) {
            addPendingCall(getPregnancyDelegate().getPregnancyRestService()
                    .getCommonSymptoms(date, secondCallback));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every list adapter here is expected to hold Symptom items, because the same listener
        // serves all three pages.
        Symptom symptom = (Symptom) parent.getAdapter().getItem(position);
        Intent data = new Intent();
        data.putExtra("symptom", symptom);
        this.setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Pager adapter that stores the fragments it creates in the activity's fields, so the
     * callbacks and onResume can reach them.
     */
    private class SymptomsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Non-null only while instantiateItem runs getItem for a fragment the fragment manager has
         * restored.
         */
        private Fragment restored;

        public SymptomsPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The super call returns either a fragment the fragment manager already holds for this
         * position or a new one from getItem. If the matching field is still null, the fragment
         * came from the manager, so getItem is run with restored set. For example, after
         * recreation at position 1, secondFragment becomes the restored fragment and its
         * common-symptoms request starts.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            LookupListFragment current = position == 0 ? firstFragment
                    : position == 1 ? secondFragment : thirdFragment;
            if (null == current) {
                // The fragment manager restored this page without calling getItem.
                restored = (Fragment) item;
                getItem(position);
                restored = null;
            }
            return item;
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment frag = null;
            switch (position) {
                case 0:
                    if (null == firstFragment) {
                        // Adopts the restored fragment when there is one; otherwise a new list is
                        // created and the frequent-symptoms request starts.
                        firstFragment = null != restored ? (LookupListFragment) restored : new LookupListFragment();
                        OviaCall<List<TrackResponseData>> call = getPregnancyDelegate()
                                .getPregnancyRestService().getFrequentSymptoms(date, firstCallback);
                        addPendingCall(call);
                    }
                    frag = firstFragment;
                    break;
                case 1:
                    if (null == secondFragment) {
                        secondFragment = null != restored ? (LookupListFragment) restored : new LookupListFragment();
                        OviaCall<List<TrackResponseData>> call = getPregnancyDelegate()
                                .getPregnancyRestService().getCommonSymptoms(date, secondCallback);
                        addPendingCall(call);
                    }
                    frag = secondFragment;
                    break;
                case 2:
                    if (null == thirdFragment) {
                        // The third page makes no request. Its list view may not exist yet, so the
                        // click listener is added on the next global layout and the observer then
                        // removes itself, running only once.
                        thirdFragment = null != restored ? (LookupListFragment) restored : new SymptomsLookupFragment();
                        viewPager.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        thirdFragment.getListView().setOnItemClickListener
                                                (SymptomsListActivity.this);
                                        viewPager.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                });
                    }
                    frag = thirdFragment;
                    break;
                default:
                    break;
            }

            return frag;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three tabs.
            return 3;
        }
    }

}
