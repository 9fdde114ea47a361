/*
 * Dialog that shows a grid of eight data categories and opens the matching entry screen when one
 * is tapped. The adapter builds each cell's label, top icon and color from its position. The click
 * listener maps the same positions to an analytics tag and an activity, so the two switches must
 * stay in the same order. The chosen screen is started for a result with request code 2.
 * onActivityResult closes the dialog only when that screen returns RESULT_OK, so a cancelled entry
 * leaves the grid open for another choice.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.britezo.pregnancy.R;
import com.britezo.pregnancy.services.analytics.OviaAnalytics;
import com.britezo.pregnancy.ui.activity.ActivityActivity;
import com.britezo.pregnancy.ui.activity.BloodPressureActivity;
import com.britezo.pregnancy.ui.activity.MedicationsActivity;
import com.britezo.pregnancy.ui.activity.MoodActivity;
import com.britezo.pregnancy.ui.activity.NutritionActivity;
import com.britezo.pregnancy.ui.activity.SleepActivity;
import com.britezo.pregnancy.ui.activity.SymptomsActivity;
import com.britezo.pregnancy.ui.activity.WeightActivity;
import com.britezo.pregnancy.ui.view.TextView;
import com.britezo.ovia.ui.fragment.BaseDialogFragment;

public class AddDataFragment extends BaseDialogFragment {

    public static final String TAG = "add_data_fragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout is inflated without a parent because the AlertDialog takes it through
        // setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_data_fragment, null);
        builder.setView(view);

        GridView items = (GridView) view.findViewById(R.id.items);
        items.setAdapter(new ItemAdapter());
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = null;
                String tag = null;
            	// Positions 0 to 7 match the cells built in ItemAdapter.getView, and since
            	// getCount returns 8, no other position reaches this switch. For example, tapping
            	// the fourth cell gives position 3, the Nutrition tag and NutritionActivity.
            	switch (position) {
                    case 0:
                        tag = "Weight";
                        intent = new Intent(getActivity(), WeightActivity.class);
                        break;
                    case 1:
                        tag = "Activity";
                        intent = new Intent(getActivity(), ActivityActivity.class);
                        break;
                    case 2:
                        tag = "Sleep";
                        intent = new Intent(getActivity(), SleepActivity.class);
                        break;
                    case 3:
                        tag = "Nutrition";
                        intent = new Intent(getActivity(), NutritionActivity.class);
                        break;
                    case 4:
                        tag = "Symptoms";
                        intent = new Intent(getActivity(), SymptomsActivity.class);
                        break;
                    case 5:
                        tag = "Mood";
                        intent = new Intent(getActivity(), MoodActivity.class);
                        break;
                    case 6:
                        tag = "Medications";
                        intent = new Intent(getActivity(), MedicationsActivity.class);
                        break;
                    case 7:
                        tag = "Blood pressure";
                        intent = new Intent(getActivity(), BloodPressureActivity.class);
                        break;
                }

                // The event records which category was chosen, using the tag set above.
                OviaAnalytics.newInstance(getActivity()).logEvent("Modal data entry selected", tag);
                // Request code 2 is checked again in onActivityResult. Starting from the fragment
                // rather than the activity sends the result back to this fragment.
                startActivityForResult(intent, 2);
            }
        });

        Dialog dialog = builder.create();
        // Tapping outside the dialog cancels it without starting any entry screen.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the screen started above closes the picker; any other
        // request code or result leaves it showing.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            dismiss();
        }
    }

    /**
     * Adapter with a fixed count and no backing data: every cell is derived from its position
     * alone.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            // No item objects exist; callers work from the position, which getItemId also returns.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new TextView is created on each call, and convertView is ignored.
            TextView view = new TextView(getActivity());

            // Both variables hold resource IDs, not pixels or colors; the switch fills them for
            // positions 0 to 7.
            int imageResId = 0;
            int textColor = 0;
            switch (position) {
                case 0:
                    view.setText(getString(R.string.weight));
                    imageResId = R.drawable.ic_ad_weight;
                    textColor = R.color.orange;
                    break;
                case 1:
                    view.setText(getString(R.string.activity));
                    imageResId = R.drawable.ic_ad_activity;
                    textColor = R.color.lime_green;
                    break;
                case 2:
                    view.setText(getString(R.string.sleep));
                    imageResId = R.drawable.ic_ad_sleep;
                    textColor = R.color.blue;
                    break;
                case 3:
                    view.setText(getString(R.string.nutrition));
                    imageResId = R.drawable.ic_ad_nutrition;
                    textColor = R.color.yellow;
                    break;
                case 4:
                    view.setText(getString(R.string.symptoms));
                    imageResId = R.drawable.ic_ad_symptoms;
                    textColor = R.color.teal_dark;
                    break;
                case 5:
                    view.setText(getString(R.string.mood));
                    imageResId = R.drawable.ic_ad_mood;
                    textColor = R.color.lime_green_dark;
                    break;
                case 6:
                    view.setText(getString(R.string.medications));
                    imageResId = R.drawable.ic_ad_medications;
                    textColor = R.color.blue;
                    break;
                case 7:
                    view.setText(getString(R.string.blood_pressure));
                    imageResId = R.drawable.ic_ad_blood_pressure;
                    textColor = R.color.pink_red_dark;
                    break;
            }

            // The icon goes in the top slot, so it is drawn above the centered label.
            view.setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(18);
            // textColor is a color resource ID and is resolved to an actual color here.
            view.setTextColor(getResources().getColor(textColor));

            return view;
        }
    }
}
