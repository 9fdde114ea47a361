/*
 * Row model built on InputRowModel with the arguments 59 and null. It also carries one nullable
 * RowsManagerLayoutParams, which stays null until setMeterRow is called.
 */
package com.britezo.ovia.ui.logpage.viewholders;

import androidx.annotation.Nullable;

import logpage.rows.InputRowModel;

public final class MeterRowDataItem extends InputRowModel {
    @Nullable
    private RowsManagerLayoutParams meterRow;

    public MeterRowDataItem() {
        super(59, null);
    }

    @Nullable
    public final RowsManagerLayoutParams getMeterRow() {
        return meterRow;
    }

    public final void setMeterRow(@Nullable RowsManagerLayoutParams meterRow) {
        this.meterRow = meterRow;
    }


}
