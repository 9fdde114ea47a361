/*
 * Builds styled text for a TextView in which chosen substrings start an Intent when tapped.
 * Construct it with the full text, call addIntentLink for each link, then call applyToTextView to
 * show the result. The constructor sets LinkMovementMethod so that the clickable spans receive
 * taps.
 */
package com.britezo.ovia.utils;

import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

import com.britezo.ovia.R;
import com.britezo.ovia.ui.view.TextView;

public class IntentLinkSpannableStringBuilder extends SpannableStringBuilder {

    TextView textView;
    /**
     * The initial text, used to find link positions; text appended later is not searched.
     */
    String text;

    public IntentLinkSpannableStringBuilder(TextView textView, String initialText) {
        super();

        this.textView = textView;

        text = initialText;
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        append(initialText);
    }

    /**
     * Links only the first occurrence of linkText; it must appear in the initial text, otherwise
     * indexOf returns -1 and setSpan is handed an invalid range.
     */
    public void addIntentLink(final String linkText, final Intent intent) {

        setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Starts the activity from the TextView's own context when the span is tapped.
                textView.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                TypedValue primaryColorTypedValue = new TypedValue();
                TypedArray typedArray =
                        textView.getContext().obtainStyledAttributes(primaryColorTypedValue.data,
                                new int[]{R.attr.colorPrimary});

                // Falls back to 0 if colorPrimary cannot be resolved from the theme.
                int linkTextColor = typedArray.getColor(0, 0);
                typedArray.recycle();

                ds.setColor(linkTextColor);
            }
        }, text.indexOf(linkText), text.indexOf(linkText) + linkText.length(), 0);
    }

    public void applyToTextView() {
        textView.setText(this, android.widget.TextView.BufferType.SPANNABLE);
    }
}
