package com.britezo.ovia.ui.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private int maxDecimalDigits;
    private Pattern pattern;

    /**
     * Filter restricting input to numbers with at most {@code maxDecimalDigits} digits after the
     * decimal separator.
     * @param maxDecimalDigits the maximum number of decimal digits
     */
    public DecimalDigitsInputFilter(int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
        // Up to 10 integer digits, an optional dot, then up to maxDecimalDigits digits. With 2,
        // "12.34" matches, "12.345" does not, and an empty field matches.
        pattern = Pattern.compile("^([0-9]{0,10})(\\.?)([0-9]{0," + this.maxDecimalDigits + "})$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Checks the whole text as it would look after the edit, not just the inserted piece.
        String newVal = dest.toString().substring(0, dstart)
                + source.toString().substring(start, end)
                + dest.toString().substring(dend);
        // Returning null keeps the edit; "" replaces the incoming text with nothing.
        return pattern.matcher(newVal).matches() ? null : "";
    }
}
