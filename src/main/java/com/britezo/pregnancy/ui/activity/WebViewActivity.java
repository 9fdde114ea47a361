/*
 * Shows the page from the "url" extra in a WebViewFragment and uses the optional "title" extra as
 * the screen title. When "is_share" is true and the URL is not empty, a share action sends a fixed
 * message followed by the URL without its query string.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.britezo.pregnancy.R;
import app.webview.WebViewFragment;

public class WebViewActivity extends BaseActivity {

	private boolean mIsShare;
	private String mUrl;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsShare = getIntent().getBooleanExtra("is_share",false);
		mUrl = getIntent().getStringExtra("url");
		// Display the fragment as the main content.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(android.R.id.content,
							WebViewFragment.newFragment(mUrl)).commit();
		}

		String title = getIntent().getStringExtra("title");
		// A missing or empty title keeps the activity's default title.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The share item appears only when sharing was requested and a URL exists.
		if(mIsShare && !TextUtils.isEmpty(mUrl)) {
			getMenuInflater().inflate(R.menu.share_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		case R.id.share:
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			final StringBuilder shareMsg = new StringBuilder(
					getString(R.string.share_message) + "\n\n");
			// Everything from the first "?" onward is dropped, so "page?id=3" is shared as "page".
			shareMsg.append(mUrl.contains("?") ? mUrl.substring(0,
					mUrl.indexOf("?")) : mUrl);

			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg.toString());
			// The same text also goes under "sms_body" for messaging apps that read that key.
			shareIntent.putExtra("sms_body", shareMsg.toString());
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.select_app_to_share)));
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
