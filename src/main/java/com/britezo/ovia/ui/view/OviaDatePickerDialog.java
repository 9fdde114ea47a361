/*
 * A date picker dialog whose custom title survives date changes: the title is stored and put back
 * after each super.onDateChanged call.
 */
package com.britezo.ovia.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;

public class OviaDatePickerDialog extends DatePickerDialog {
    private CharSequence title;

    public OviaDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public void setDialogTitle(CharSequence title) {
        this.title = title;
        setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        // A null or empty title leaves whatever title super.onDateChanged set, so without
        // setDialogTitle the default behaviour stays.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
