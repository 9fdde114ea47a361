/*
 * Lists the Pregnancy 101 articles of one category, fetched through NetworkService, and opens a
 * tapped article in WebViewActivity. The service is bound in onCreate; when it connects, the
 * articles for EXTRA_CATEGORY are requested and the response swaps the loading view for a list
 * adapter. Each row's image is loaded through the service into a shared LruCache that is emptied
 * in onStop. onDestroy unsubscribes the listener and unbinds.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.Pregnancy101Article;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.ui.view.TextView;

public class Pregnancy101ArticlesActivity extends BaseListActivity {

	public static final String EXTRA_CATEGORY = "category";

	/**
	 * 4 * 1024 * 1024 = 4,194,304 bytes. Because sizeOf returns getByteCount, a 500x500 ARGB_8888
	 * bitmap counts as 1,000,000 bytes, so about four of them fit before the least recently used
	 * one is evicted.
	 */
	private static final int BITMAP_CACHE_SIZE = 1024 * 1024 * 4; // in bytes

	private boolean mNetworkConnected;
	private NetworkService mNetworkService;
	private View mLoading;

	private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(
			BITMAP_CACHE_SIZE) {
		@Override
		protected int sizeOf(final String key, final Bitmap value) {
			return value.getByteCount();
		}
	};

	private NetworkService.NetworkListener<Pregnancy101Article[]> mListener = new NetworkService.NetworkListener<Pregnancy101Article[]>() {

		@Override
		public void onResponse(final Pregnancy101Article[] response) {
			// The loading view fades out while the list fades in, and is then set to GONE so it
			// takes no space.
			mLoading.startAnimation(AnimationUtils.loadAnimation(Pregnancy101ArticlesActivity.this, android.R.anim.fade_out));
			getListView().startAnimation(AnimationUtils.loadAnimation(Pregnancy101ArticlesActivity.this, android.R.anim.fade_in));
			mLoading.setVisibility(View.GONE);

			// Each response builds a new adapter, so a repeated response replaces the list instead
			// of appending to it.
			final Pregnancy101ArticlesAdapter adapter = new Pregnancy101ArticlesAdapter(
					Pregnancy101ArticlesActivity.this);

			for (Pregnancy101Article data : response) {
				adapter.add(data);
			}

			setListAdapter(adapter);
		}

		@Override
		public void onError(final String message) {
			mLoading.setVisibility(View.GONE);
			alertDialog(message);
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mNetworkService = ((NetworkService.NetworkBinder) service).getNetworkService();
			// Category 1 is requested when the intent carries no EXTRA_CATEGORY.
			mNetworkService.pregnancy101Articles(getIntent().getIntExtra(
					EXTRA_CATEGORY, 1),
					mListener);
			mNetworkConnected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mNetworkConnected = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnancy_101_articles_activity);
		setTitle(getIntent().getStringExtra("title"));

		// Bind to NetworkService
		Intent intent = new Intent(this, NetworkService.class);
		// Binding in onCreate, paired with the unbind in onDestroy, keeps the request alive while
		// the activity is stopped.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);


		mLoading = findViewById(R.id.loading);
		mLoading.setVisibility(View.VISIBLE);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView,
					final View view, final int position, final long l) {
				// The adapter's article at the tapped position provides the page URL and the title
				// for WebViewActivity.
				Pregnancy101Article article = ((Pregnancy101ArticlesAdapter) adapterView
						.getAdapter()).getItem(position);
				Intent intent = new Intent(Pregnancy101ArticlesActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", article.getUrl());
				intent.putExtra("title", article.getText());
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Frees bitmap memory while the activity is hidden; when rows are drawn again, their
		// images are requested again.
		mBitmapCache.evictAll();
	}

	@Override
	protected void onDestroy() {
		// mNetworkService is set only once a connection has been made, so unsubscribing is skipped
		// otherwise.
		if (mNetworkConnected) {
			mNetworkService.unsubscribe(mListener);
		}
		unbindService(mConnection);
		super.onDestroy();
	}

	private class Pregnancy101ArticlesAdapter extends
			ArrayAdapter<Pregnancy101Article> {

		public Pregnancy101ArticlesAdapter(final Context context) {
			// Resource 0 is never used, because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public View getView(int position, final View convertView,
				final ViewGroup parent) {
			final Pregnancy101Article item = getItem(position);

			// A new row is inflated on every call.
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.pregnancy_101_article_list_item, null);

			final TextView text = (TextView) v.findViewById(R.id.text);
			text.setText(item.getText());

			final TextView value = (TextView) v.findViewById(R.id.value);
			value.setText(item.getValue());

			final ImageView image = (ImageView) v.findViewById(R.id.image);
			// An image is requested only while the service is connected. If opt is used for
			// decoding, an inSampleSize of 4 decodes each side at a quarter, so 800x600 becomes
			// 200x150.
			if (mNetworkConnected) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 4;
				mNetworkService.loadImage(mBitmapCache, item.getImage(),
						new NetworkService.ImageLoadListener() {
							@Override
							public void onImageLoaded(final Bitmap bitmap) {
								// The callback sets the bitmap on the ImageView captured for this
								// row.
								image.setImageBitmap(bitmap);
							}
						}, opt);
			}

			return v;
		}
	}
}
