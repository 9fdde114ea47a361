/*
 * Pages through the articles passed in the intent, showing each one's URL in a WebViewFragment and
 * keeping the title set to the visible article. It opens at the index from
 * "web_view_pager_current_pos", which defaults to 0.
 */
package com.britezo.pregnancy.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.Window;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.data.model.Article;
import com.britezo.ovia.ui.activity.BaseActivity;
import app.webview.WebViewFragment;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;

import java.util.ArrayList;

public class WebViewPagerActivity extends BaseActivity {

	/**
	 * Read once in onCreate; it must be non-null and cover currentPosition, because onCreate
	 * indexes it straight away.
	 */
	private ArrayList<Article> articles;
	/**
	 * Index of the article on screen, updated on every page selection.
	 */
	private int currentPosition;

	@Override
	public BaseActivityDelegate createDelegate() {
		return createActivityDelegate();
	}

	public PregnancyActivityDelegate createActivityDelegate() {
		return new PregnancyActivityDelegate(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// window features must be requested before the content view is set
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(2130903374);
		articles = getIntent().getParcelableArrayListExtra("web_view_pager_data");
		currentPosition = getIntent().getIntExtra("web_view_pager_current_pos", 0);
		// Set here for the first page, because the page listener below is added after
		// setCurrentItem.
		setTitle(articles.get(currentPosition).getText());
		ViewPager viewPager = (ViewPager) findViewById(R.id.container);
		WebViewPagerAdapter pagerAdapter = new WebViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Jumps to the starting article without the scroll animation.
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				setTitle(articles.get(currentPosition).getText());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default: // If we got here, the user's action was not recognized.
						// Invoke the superclass to handle it.
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The state adapter can destroy fragments for pages far off screen and saves their state, so
	 * getItem builds a new fragment on every call.
	 */
	private class WebViewPagerAdapter extends FragmentStatePagerAdapter {

		public WebViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			WebViewFragment fragment = new WebViewFragment();
			// Each page loads the URL of the article at the same index.
			fragment.setArguments(WebViewFragment.LaunchHelper.createArguments(articles.get(i).getUrl(), "", false));
			return fragment;
		}

		@Override
		public int getCount() {
			// One page per article.
			return articles.size();
		}

	}

}
