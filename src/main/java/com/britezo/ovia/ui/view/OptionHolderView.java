/*
 * Builds one horizontal row per option and keeps every row in step with three stored values: the
 * chosen option id, the answer percentages and whether percentages are shown. setOptionItems
 * creates the rows. Each setter stores its value and then calls updateRows, so the setters may be
 * called in any order. Rows and options are matched by index. setEnabled passes the holder's state
 * down to the rows, and a tap reaches the listener only while the holder itself is enabled.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.britezo.ovia.model.Option;
import com.dordevan.community.data.model.Answer;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a community question, one row each: the option's text and, once percentages are
 * shown, the share of votes it has. The user's answer is the selected row (bold). A tap on a row of
 * an enabled holder goes to the OnOptionClickListener. Written for this build: the first commit names
 * the class but does not hold it.
 */
public class OptionHolderView extends LinearLayout {

    /**
     * Told of the option whose row was tapped.
     */
    public interface OnOptionClickListener {

        void onOptionClick(Option option);
    }

    /**
     * Row i is built from options.get(i), and updateRows depends on that index match.
     */
    private List<Option> options = new ArrayList<>();
    private List<Answer> answers = new ArrayList<>();
    private boolean displayPercentages;
    /**
     * A row counts as chosen only when its option id equals this value.
     */
    private int userAnswer = Answer.EMPTY;
    private OnOptionClickListener onOptionClickListener;

    public OptionHolderView(Context context) {
        this(context, null);
    }

    public OptionHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptionItems(List<Option> options) {
        // A null list is stored as an empty one, so all rows are removed and updateRows has
        // nothing to walk.
        this.options = options != null ? options : new ArrayList<Option>();
        removeAllViews();
        for (final Option option : this.options) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Converts 8 dp to pixels. At density 2.0 this gives 16 px of padding on each side.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);

            android.widget.TextView textView = new android.widget.TextView(getContext());
            textView.setText(option.getOptionText());
            row.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            android.widget.TextView percentageView = new android.widget.TextView(getContext());
            row.addView(percentageView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            // A new row takes the holder's current enabled state. Later changes reach it through
            // setEnabled.
            row.setEnabled(isEnabled());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's own enabled state at the moment of the tap, not the state
                    // it had when the row was built.
                    if (isEnabled() && onOptionClickListener != null) {
                        onOptionClickListener.onOptionClick(option);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Applies the stored answer, answers and percentage flag to the new rows, so values set
        // before setOptionItems still take effect.
        updateRows();
    }

    public void setDisplayPercentages(boolean displayPercentages) {
        this.displayPercentages = displayPercentages;
        updateRows();
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers != null ? answers : new ArrayList<Answer>();
        updateRows();
    }

    /**
     * The option id the user chose, or -1 for none.
     */
    public void setUserAnswer(int optionId) {
        userAnswer = optionId;
        updateRows();
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        onOptionClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    private void updateRows() {
        // Stops at whichever runs out first, the rows or the options.
        for (int i = 0; i < getChildCount() && i < options.size(); i++) {
            int optionId = options.get(i).getOptionId();
            LinearLayout row = (LinearLayout) getChildAt(i);
            android.widget.TextView textView = (android.widget.TextView) row.getChildAt(0);
            android.widget.TextView percentageView = (android.widget.TextView) row.getChildAt(1);

            boolean chosen = optionId == userAnswer;
            row.setSelected(chosen);
            textView.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);

            int percentage = 0;
            // The loop has no break, so the last answer with this option id wins. An option with
            // no answer keeps 0.
            for (Answer answer : answers) {
                if (answer.getOptionId() == optionId) {
                    percentage = answer.getPercentage();
                }
            }
            // For example, an answer of 40 for this option shows "40%". When percentages are
            // turned off, the text is cleared.
            percentageView.setText(displayPercentages ? percentage + "%" : null);
        }
    }
}
