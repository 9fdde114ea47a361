/*
 * Date picker dialog that keeps a caller-chosen title while the user moves through dates.
 */
package com.britezo.pregnancy.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

public class OviaDatePickerDialog extends DatePickerDialog {

    public OviaDatePickerDialog(Context context, OnDateSetListener callBack,
            int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    private CharSequence pickerTitle;

    public void setPickerTitle(CharSequence pickerTitle) {
        this.pickerTitle = pickerTitle;
        setTitle(pickerTitle);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month,
            int day) {
        super.onDateChanged(view, year, month, day);
        // Re-applied after super.onDateChanged so the custom title stays whatever that call does
        // to it; with a null or empty title the superclass behavior is left as it is.
        if (!TextUtils.isEmpty(pickerTitle)) {
            setTitle(pickerTitle);
        }
    }
}
