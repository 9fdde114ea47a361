/*
 * Dialog showing a title, text and a remotely loaded image taken from a parcelled header object.
 * onCreate reads the arguments set by newInstance. onStart binds NetworkService, and once it
 * connects the service is asked to load the image URL; the load callback hides the loading view
 * and shows the image. onStop unbinds, so each later start binds again and can request the load
 * again. The boolean flag only decides whether two extra views stay visible.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.pregnancy.R;
import com.dordevan.pregnancy.model.TimelineHeader;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.ui.view.TextView;

public class BabyHandFragment extends BaseDialogFragment {

    public static final String TAG = "babyhandfragment";

    public static final String EXTRA_BABY_DATA = "baby_data";
    public static final String EXTRA_FLAG_BABY_HAND = "flad_baby_hand";

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.subtitle)
    TextView mSubtitle;
    @InjectView(R.id.image)
    ImageView mImage;
    @InjectView(R.id.loading)
    View mLoading;

    /**
     * Both fields are read from the arguments in onCreate and keep their defaults, false and null,
     * when no arguments were set.
     */
    private boolean mIsBabyHand;
    private TimelineHeader.ExtendedHeaderData mData;
    /**
     * Set when the service connects; the flag records whether the binding is currently live.
     */
    private NetworkService mNetworkService;
    private boolean mNetworkConnected;

    public static BabyHandFragment newInstance(TimelineHeader.ExtendedHeaderData data, boolean isBabyHand) {
        BabyHandFragment instance = new BabyHandFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BABY_DATA, data);
        args.putBoolean(EXTRA_FLAG_BABY_HAND, isBabyHand);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent only if the fragment was built without newInstance, and then the
        // text and image steps are skipped.
        Bundle args = getArguments();
        if (args != null) {
            mIsBabyHand = args.getBoolean(EXTRA_FLAG_BABY_HAND, false);
            mData = (TimelineHeader.ExtendedHeaderData) args.getParcelable(EXTRA_BABY_DATA);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), NetworkService.class);
        if (getActivity() != null) {
            // BIND_AUTO_CREATE starts the service if needed. This bind must stay paired with the
            // unbind in onStop.
            getActivity().bindService(intent, mConnection, Activity.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            // Matches the bind in onStart, so the connection is released each time the fragment
            // stops.
            getActivity().unbindService(mConnection);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNetworkService = ((NetworkService.NetworkBinder) service).getNetworkService();
            // Without header data no load is requested, so the loading view stays visible and the
            // image is never set.
            if (mData != null) {
                mNetworkService.loadImage(mData.getImageUrl(), mImageLoadListener);
            }
            mNetworkConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mNetworkConnected = false;
        }
    };

    private NetworkService.ImageLoadListener mImageLoadListener = new NetworkService.ImageLoadListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap) {
            // The load may finish after the fragment has been removed, so the views are touched
            // only while it is still added.
            if (isAdded()) {
                mImage.setImageBitmap(bitmap);
                mLoading.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.baby_hand_fragment, null);
        // The fields must be injected before the text is set below; onDestroyView resets them.
        ButterKnife.inject(this, view);

        if (mData != null) {
            mTitle.setText(mData.getTitle());
            mSubtitle.setText(mData.getText());
        }
        // When the flag is false, the nine_month and this_week views are removed from the layout.
        if (!mIsBabyHand) {
            view.findViewById(R.id.nine_month).setVisibility(View.GONE);
            view.findViewById(R.id.this_week).setVisibility(View.GONE);
        }

        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
