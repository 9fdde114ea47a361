/*
 * Bottom sheet that offers to dial a phone number, write an email, or launch a supplied update
 * intent. newInstance stores the phone, email and intent in the arguments bundle. onCreateDialog
 * reads them back, hides the phone or email row when its value is empty, and routes each row's
 * click to onClick. onClick picks an intent by the clicked view's id, starts it if one was chosen,
 * and always dismisses the sheet.
 */
package com.britezo.ovia.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.britezo.ovia.ui.view.CompoundTextView;

import app.menu.UiUtils;
import com.britezo.pregnancy.R;

public class ContactOptionsBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private String phone;
    private String email;
    private Intent updateIntent;

    public static ContactOptionsBottomSheet newInstance(String phone,
            String email,
            Intent updateIntent) {
        ContactOptionsBottomSheet dialog = new ContactOptionsBottomSheet();

        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreateDialog.
        bundle.putString("ContactProvider:Phone", phone);
        bundle.putString("ContactProvider:Email", email);
        bundle.putParcelable("ContactProvider:UpdateIntent", updateIntent);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        final int id = view.getId();
        if (id == R.id.phone) {
            intent = new Intent(Intent.ACTION_DIAL);
            // Surrounding spaces are dropped, so " 12 34 " dials "tel:12 34".
            Uri uri = Uri.parse("tel:" + phone.trim());
            intent.setData(uri);
        } else if (id == R.id.email) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Wrapped in a chooser so the user picks the mail app; the empty subject and body only
            // prefill blank fields.
            intent = Intent.createChooser(emailIntent, getString(R.string.chooseEmailApp));
        } else if (id == R.id.update) {
            intent = updateIntent;
        }

        // The intent stays null when the update row is clicked with no update intent in the
        // arguments; nothing starts, but the sheet still closes.
        if (intent != null) {
            view.getContext().startActivity(intent);
        }

        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A missing or null argument reads as an empty string, which keeps phone.trim() in onClick
        // from failing and lets the visibility checks hide the row.
        phone = getArguments().getString("ContactProvider:Phone", "");
        email = getArguments().getString("ContactProvider:Email", "");
        updateIntent = getArguments().getParcelable("ContactProvider:UpdateIntent");

        final View view = View.inflate(getActivity(), R.layout.contactOptions, null);
        dialog.setContentView(view);
        CompoundTextView phoneView = view.findViewById(R.id.phone);
        CompoundTextView emailView = view.findViewById(R.id.email);
        TextView updateView = view.findViewById(R.id.update);

        UiUtils.setVisibleOrGone(phoneView, !TextUtils.isEmpty(phone));
        UiUtils.setVisibleOrGone(emailView, !TextUtils.isEmpty(email));

        phoneView.setText(phone);
        emailView.setText(email);

        phoneView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        updateView.setOnClickListener(this);

        return dialog;
    }
}
