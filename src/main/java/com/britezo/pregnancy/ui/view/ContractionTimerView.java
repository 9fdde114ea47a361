/*
 * Runs a single contraction measurement with a start button that also shows the elapsed time,
 * three intensity radio buttons, and reset and done buttons. initViews inflates the layout and
 * wires a count-up timer whose ticks land in onTick. It then ends in reset, so the view starts
 * idle with the intensity buttons disabled. Start begins timing and enables intensity; done, or
 * reaching the maximum duration, goes through finishContraction, which reports to the listener,
 * clears the stored timer preference and resets. restoreState resumes a contraction from a saved
 * start time and intensity.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.britezo.fonts.Font;
import com.britezo.ovia.ui.view.RadioButton;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.ThemeUtils;
import com.britezo.ovia.utils.CountUpTimer;
import com.britezo.ovia.utils.CountUpTimers;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;

public class ContractionTimerView extends LinearLayout {

    /**
     * Intensity code from the checked radio button: 1 low, 2 medium, 3 high, and -1 when none is
     * checked.
     */
    private int intensity;
    /**
     * Elapsed milliseconds as of the latest tick; reset sets it back to zero.
     */
    private long duration;
    private ContractionListener timerListener;
    private CountUpTimer timer;

    private TextView startButton;
    private TextView resetButton;
    private TextView doneButton;
    private RadioGroup intensityGroup;
    private RadioButton lowButton;
    private RadioButton medButton;
    private RadioButton highButton;


    public ContractionTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContractionTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only the intensity buttons are toggled; start, reset and done stay clickable and guard
     * themselves by timer state.
     */
    private void setControlsEnabled(boolean enabled) {
        lowButton.setEnabled(enabled);
        medButton.setEnabled(enabled);
        highButton.setEnabled(enabled);
    }

    private void finishContraction() {
        // The start time is read first, ahead of clearing the preference and resetting the view,
        // so both listener callbacks get the ended contraction's start.
        long startTime = timer.getStartTime();
        // A contraction that reached MAX_CONTRACTION_DURATION is reported as discarded, together
        // with its measured duration. Anything shorter goes to onContractionSaved.
        if (duration >= com.britezo.ovia.data.utils.TimeUtils.MAX_CONTRACTION_DURATION) {
            if(timerListener != null) {
                timerListener.onContractionDiscarded(intensity, duration, startTime);
            }
        } else {
            if(timerListener != null) {
                timerListener.onContractionSaved(intensity, startTime);
            }
        }
        PregnancyApplication.getInstance().getPreferences().clearContractionTimer();
        reset();
    }

    private void onTick(long milliseconds) {
        // Stored before the limit check so finishContraction compares against this tick's value.
        // At the limit that value takes the discarded branch.
        duration = milliseconds;
        startButton.setText(com.britezo.ovia.data.utils.TimeUtils.formatDuration(milliseconds));

        //auto complete contraction once the maximum duration is reached
        if (milliseconds >= com.britezo.ovia.data.utils.TimeUtils.MAX_CONTRACTION_DURATION) {
            finishContraction();
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_contraction_timer, this, true);
        startButton = findViewById(R.id.view_contraction_timer_start);
        resetButton = findViewById(R.id.view_contraction_timer_reset);
        doneButton = findViewById(R.id.view_contraction_timer_done);
        lowButton = findViewById(R.id.view_contraction_timer_low);
        medButton = findViewById(R.id.view_contraction_timer_med);
        highButton = findViewById(R.id.view_contraction_timer_high);
        intensityGroup = findViewById(R.id.view_contraction_timer_intensity);

        initIntensityBackgrounds();

        // The tick listener is set before reset() and before any start, so every tick from this
        // timer goes through onTick.
        timer = CountUpTimers.create();
        timer.setTickListener(this::onTick);

        // Listeners are attached before reset(), so its clearCheck fires onIntensityChanged with
        // -1 and intensity starts at -1 rather than the field default of 0.
        setClickListeners();
        reset();
    }

    private void initIntensityBackgrounds() {
        // A minus sign on a state attribute means that state must be absent, so uncheckedState
        // matches any button that is not checked.
        final int[] checkedState = new int[] { android.R.attr.state_checked };
        final int[] uncheckedState = new int[] { -android.R.attr.state_checked };

        StateListDrawable background = new StateListDrawable();
        background.addState(  uncheckedState, new ColorDrawable(ThemeUtils.getThemeColor(getContext(), R.attr.colorPinkRed)));
        background.addState(checkedState, new ColorDrawable(ThemeUtils.getThemeColor(getContext(), R.attr.colorPinkRedDark)));
        lowButton.setBackground(background);
        // Each button gets its own drawable from the shared constant state, since a single
        // drawable instance would hold one state for all three buttons.
        medButton.setBackground(background.getConstantState().newDrawable());
        highButton.setBackground(background.getConstantState().newDrawable());
    }

    private void setClickListeners() {
        startButton.setOnClickListener(this::onStartClick);
        resetButton.setOnClickListener(this::onResetClick);
        doneButton.setOnClickListener(this::onDoneClick);
        intensityGroup.setOnCheckedChangeListener(this::onIntensityChanged);
    }

    private void onStartClick(View v) {
        //only allow starting the timer if it is not running
        if (timer.getState() != 1) {
            startContraction();
        }
    }

    private void onResetClick(View v) {
        //only allow a reset if the timer is running
        if (timer.getState() == 1) {
            PregnancyApplication.getInstance().getPreferences().clearContractionTimer();
            reset();
        }
    }

    private void onDoneClick(View v) {
        //only allow save if the timer is running
        if (timer.getState() == 1) {
            finishContraction();
        }
    }

    private void onIntensityChanged(RadioGroup radioGroup, int i) {
        // RadioGroup passes -1 when clearCheck empties the group, which lands in default; an id
        // outside the three buttons does too.
        switch (i) {
            case R.id.view_contraction_timer_low:
                intensity = 1;
                break;
            case R.id.view_contraction_timer_med:
                intensity = 2;
                break;
            case R.id.view_contraction_timer_high:
                intensity = 3;
                break;
            default:
                intensity = -1;
                break;
        }
    }

    private void startContraction() {
        // Switches the button from the play-icon font to the text font, then shows the elapsed
        // time right after start, before the first tick arrives.
        startButton.setFont(Font.PRIMARY);
        setControlsEnabled(true);
        timer.start();
        String text = (com.britezo.ovia.data.utils.TimeUtils.formatDuration(timer.getElapsedTime(System.currentTimeMillis())));
        startButton.setText(text);
    }

    /**
     * Clearing first makes the listener set -1, then checking a button sets 1, 2 or 3. Example:
     * setIntensity(2) checks medButton, so intensity becomes 2; any other number leaves intensity
     * at -1 with nothing checked.
     */
    private void setIntensity(int number) {
        intensityGroup.clearCheck();
        switch (number) {
            case 1:
                lowButton.setChecked(true);
                break;
            case 2:
                medButton.setChecked(true);
                break;
            case 3:
                highButton.setChecked(true);
                break;
        }
    }

    public int getIntensity() {
        return intensity;
    }

    public long getStartTime() {
        return timer.getStartTime();
    }

    /**
     * Stops the timer, shows the play icon, unchecks intensity (setting it to -1 through the
     * listener) and disables the intensity buttons. The stored timer preference is not touched
     * here; the callers that end a contraction clear it first.
     */
    public void reset() {
        timer.stop();
        duration = 0;
        startButton.setFont(Font.ICONS);
        startButton.setText(getResources().getString(R.string.ic_play));
        intensityGroup.clearCheck();
        setControlsEnabled(false);
    }

    /**
     * The start time is set before startContraction so the first elapsed text is measured from the
     * saved time. Intensity is applied last, after startContraction has enabled the buttons.
     */
    public void restoreState(long startTime, int oldIntensity) {
        timer.setStartTime(startTime);
        startContraction();
        setIntensity(oldIntensity);
    }

    public void setTimerListener(ContractionListener contractionListener) {
        timerListener = contractionListener;
    }

    public interface ContractionListener {
        public void onContractionSaved(int intensity, long startTime);

        public void onContractionDiscarded(int intensity, long duration, long startTime);
    }
}
