/*
 * Shows article categories as a two-column grid of images fetched through a bound network service.
 * onCreate binds the service; once connected it requests categories, whose listener passes them on
 * to a second request that attaches images, and that second listener fills the adapter and hides
 * the loading view. The adapter is kept in a field, so a recreated view reuses loaded categories
 * instead of fetching again. Tapping a cell logs an analytics event and opens the articles screen
 * for that category.
 */
package com.britezo.pregnancy.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.Pregnancy101Category;
import com.britezo.pregnancy.services.analytics.OviaAnalytics;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.ui.activity.BaseActivity;
import com.britezo.pregnancy.ui.activity.Pregnancy101ArticlesActivity;
import com.britezo.pregnancy.ui.view.TextView;

public class Pregnancy101Fragment extends BaseFragment {

    public static final String TAG = "Pregnancy 101";
    /**
     * Budget in bytes, since sizeOf counts each bitmap's byte size: 8 × 1024 × 1024 = 8,388,608,
     * so about eight 504×504 bitmaps at 4 bytes per pixel (1,016,064 bytes each) fit before the
     * least recently used is evicted.
     */
    private static final int BITMAP_CACHE_SIZE = 8 * 1024 * 1024;

    private NetworkService mNetworkService;
    /**
     * True only between onServiceConnected and a disconnect or onDestroy; guards uses of
     * mNetworkService, which is null before the connection.
     */
    private boolean mNetworkConnected;
    private CategoryAdapter mAdapter;
    private View mLoading;
    private GridView mGrid;

    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private NetworkService.NetworkListener<Pregnancy101Category[]> mCategoryListener
            = new NetworkService.NetworkListener<Pregnancy101Category[]>() {
        @Override
        public void onResponse(Pregnancy101Category[] result) {
            // The image request is made only while the service is still bound.
            if (mNetworkConnected) {
                mNetworkService.pregnancy101CategoryImages(result, mCategoryWImageListener);
            }
        }

        @Override
        public void onError(String errorMsg) {
            mLoading.setVisibility(View.GONE);
            // The error dialog needs an attached activity.
            if(getActivity()!=null) {
                ((BaseActivity)getActivity()).alertDialog(errorMsg);
            }
        }
    };

    private NetworkService.NetworkListener<Pregnancy101Category[]> mCategoryWImageListener
             = new NetworkService.NetworkListener<Pregnancy101Category[]>() {
        @Override
        public void onResponse(Pregnancy101Category[] categories) {
            if (isDetached()) {
                return;
            }

            // Fades the loading view out and the grid in, then hides the loading view.
            mLoading.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            mGrid.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

            mLoading.setVisibility(View.GONE);

            // Adding to the adapter updates the grid already bound to it.
            for (Pregnancy101Category category : categories) {
                mAdapter.add(category);
            }
        }

        @Override
        public void onError(String errorMsg) {
            mLoading.setVisibility(View.GONE);
            ((BaseActivity)getActivity()).alertDialog(errorMsg);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNetworkService = ((NetworkService.NetworkBinder)service).getNetworkService();
            // Makes the first request when the service connects after onCreateView has already
            // run.
            mNetworkService.pregnancy101Categories(mCategoryListener);

            mNetworkConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mNetworkConnected = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity(), NetworkService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.pregnancy_101));

        View fragment = LayoutInflater.from(getActivity()).inflate(R.layout.pregnancy_101_categories_fragment, null);

        mLoading = fragment.findViewById(R.id.loading);
        mGrid = (GridView)fragment.findViewById(R.id.items);

        // Fetches only when nothing was loaded; a non-empty adapter from an earlier view is
        // reattached as it is.
        if (mAdapter == null || mAdapter.isEmpty()) {
            mAdapter = new CategoryAdapter(getActivity());
            mLoading.setVisibility(View.VISIBLE);
            // If the service is not connected yet, onServiceConnected makes the request instead.
            if (mNetworkConnected) {
                mNetworkService.pregnancy101Categories(mCategoryListener);
            }
        } else {
            mLoading.setVisibility(View.GONE);
        }

        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryAdapter adapter = (CategoryAdapter)parent.getAdapter();
                Pregnancy101Category category = adapter.getItem(position);

                OviaAnalytics.newInstance(getActivity()).logEvent(
                        "Pregnancy 101 article pressed",category.getValue());

                Intent launch = new Intent(getActivity(), Pregnancy101ArticlesActivity.class);
                // The extra is 1-based: the first cell, position 0, sends category 1.
                launch.putExtra("category", position + 1);
                launch.putExtra("title", category.getValue());
                startActivity(launch);
            }
        });
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        OviaAnalytics.newInstance(getActivity()).onStart(TAG);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing keeps late responses away from the destroyed views; it is skipped when not
        // connected because mNetworkService may still be null.
        if (mNetworkConnected) {
            mNetworkService.unsubscribe(mCategoryListener);
            mNetworkService.unsubscribe(mCategoryWImageListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops every cached bitmap before the fragment goes away.
        mBitmapCache.evictAll();
        // Releases the binding made in onCreate; mNetworkConnected is reset so nothing calls the
        // service afterward.
        if (getActivity() != null) {
            getActivity().unbindService(mConnection);
            mNetworkConnected = false;
        }
        super.onDestroy();
    }

    private class CategoryAdapter extends ArrayAdapter<Pregnancy101Category> {

        private int imageWidth;

        public CategoryAdapter(Context context) {
            super(context, 0);
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            final int defaultSpace = getResources().getDimensionPixelSize(R.dimen.default_list_item_padding);
            // Two columns need three gaps, left, middle and right: a 1080-pixel screen with
            // 24-pixel padding gives (1080 − 72) / 2 = 504 pixels for each square image.
            imageWidth = (screenWidth - defaultSpace * 3) / 2; // 2 - number of columns
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Pregnancy101Category category = getItem(position);
            // Each call inflates a fresh item view and does not use convertView.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.pregnancy_101_category_item, null);
            TextView text = (TextView)item.findViewById(R.id.text);
            text.setText(category.getValue());

            final ImageView image = (ImageView) item.findViewById(R.id.image);
            image.getLayoutParams().width = imageWidth;
            image.getLayoutParams().height = imageWidth;

            if (mNetworkConnected) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // In BitmapFactory terms an inSampleSize of 2 asks for half the width and height,
                // a quarter of the pixels.
                options.inSampleSize = 2;

                mNetworkService.loadImage(mBitmapCache, category.getImageUrl(), new NetworkService.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        // The image arrives later, so it is set only while the fragment is still
                        // added, since getResources needs an attached fragment.
                        if (Pregnancy101Fragment.this.isAdded()) {
                            image.setBackgroundDrawable(new BitmapDrawable(Pregnancy101Fragment.this.getResources(), bitmap));
                        }
                    }
                }, options);
            }

            return item;
        }
    }

}
