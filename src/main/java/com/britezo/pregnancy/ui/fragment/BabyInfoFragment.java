/*
 * Shows a dialog with a title, text and image taken from an ExtendedHeaderData. newInstance stores
 * the data and a baby-in-hand flag in the arguments, and onCreate reads them back. onCreateDialog
 * inflates the layout, binds the views through ButterKnife and calls updateViews to fill them. The
 * flag chooses between two arrangements of the same views: when it is set, the pick-theme view is
 * hidden and the image is sized to fit; when it is not set, the nine-month and this-week views are
 * hidden. setBabyData swaps the data and refreshes the views, so the views must already be bound
 * when it is called.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;
import com.britezo.ovia.ui.view.TextView;
import com.dordevan.pregnancy.model.TimelineHeader.ExtendedHeaderData;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;
import com.squareup.picasso.Picasso;

import analytics.Analytics;

public class BabyInfoFragment extends BaseDialogFragment {

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.baby_size_subtitle)
    TextView mSubtitle;

    @InjectView(R.id.image)
    ImageView mImage;

    @InjectView(R.id.nine_months)
    View mNineMonth;

    @InjectView(R.id.this_week)
    View mThisWeek;

    @InjectView(R.id.pick_theme)
    TextView mPickTheme;


    /**
     * Stays null when the arguments hold no data. updateViews then changes only the visibility of
     * views and leaves the texts and image untouched.
     */
    private ExtendedHeaderData babyData;
    private boolean babyInHand;


    /**
     * Values go into the arguments bundle so they survive re-creation of the fragment, and
     * onCreate reads them back with the same two keys.
     */
    public static BabyInfoFragment newInstance(ExtendedHeaderData babyData, boolean babyInHand) {
        BabyInfoFragment fragment = new BabyInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("baby_data", babyData);
        args.putBoolean("flag_baby_hand", babyInHand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // A missing flag counts as false, which hides the nine-month and this-week views.
            babyInHand = args.getBoolean("flag_baby_hand", false);
            babyData = args.getParcelable("baby_data");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(2130903085, null);
        // Binding must come before updateViews, which dereferences the injected fields.
        ButterKnife.inject(this, view);

        updateViews();

        builder.setView(view);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    public void updateViews() {
        if (!babyInHand) {
            mNineMonth.setVisibility(View.GONE);
            mThisWeek.setVisibility(View.GONE);
        } else {
            mPickTheme.setVisibility(View.GONE);
        }

        if (babyData != null) {

            if (babyInHand) {

                // image size is 70 mm, but no more than the screen width
                final int dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 70f, getResources().getDisplayMetrics()));
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                // The display width in pixels caps the size. For example, if 70 mm comes to 1157
                // px on a screen 1080 px wide, the image becomes 1080 by 1080 px.
                final int resultImageSize = dp > width ? width : dp;
                // Wrap-content params let the view take the size of the resized bitmap rather than
                // a size fixed by the layout.
                mImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Picasso loads the image asynchronously and resizes it to exactly resultImageSize
                // by resultImageSize pixels.
                Picasso.get()
                        .load(babyData.getImageUrl())
                        .resize(resultImageSize, resultImageSize)
                        .into(mImage);
            } else {
                Picasso.get()
                        .load(babyData.getImageUrl())
                        .into(mImage);
            }

            mTitle.setText(babyData.getTitle());
            mSubtitle.setText(babyData.getText());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.pick_theme)
    public void pickTheme(View view) {
        Analytics.logEvent("BabySizePickThemeTapped");
        FragmentHolderActivity.start(view.getContext(), "PickThemeFragment");
    }

    public boolean getBabyInHand() {
        return babyInHand;
    }

    /**
     * Replaces the data and redraws at once, so the dialog's views must be bound before this call.
     */
    public void setBabyData(ExtendedHeaderData babyData) {
        this.babyData = babyData;
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife.reset nulls every bound field, so updateViews cannot run after this point.
        ButterKnife.reset(this);
    }

}
