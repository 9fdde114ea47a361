/*
 * Counts taps as kicks over a timed session, using a start/pause button, a tap area, and reset and
 * done buttons. initViews inflates the layout, gets the vibrator and audio services, and sets up a
 * count-up timer whose ticks update elapsedTime and the time label. The kick count and elapsed
 * time live in fields. finishSession hands them to the listener before resetCounter zeroes them,
 * and the stored session preference is cleared on save or reset. restoreState rebuilds a running
 * or paused session from saved values.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.Button;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.BaseTimer;
import com.britezo.ovia.utils.ThemeUtils;
import com.britezo.ovia.utils.CountUpTimer;
import com.britezo.ovia.utils.CountUpTimers;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;

import com.squareup.phrase.Phrase;

public class KickCounterView extends LinearLayout {
    private AppCompatImageView startButton;
    private TextView timerText;
    private TextView kickCountText;
    private Button resetButton;
    private Button doneButton;
    private Button actionButton;
    private CountUpTimer timer;

    /**
     * Elapsed milliseconds from the latest tick; reported as the session duration and checked
     * against the session time limit when done is tapped.
     */
    private long elapsedTime;
    /**
     * Taps counted while the timer runs; reaching 100 ends the session when a listener is set.
     */
    private int kickCount;
    private KickCounterListener listener;

    private Vibrator vibrator;
    private AudioManager audioManager;

    public interface KickCounterListener {
        void onSessionSaved(int kicks, long duration, long startTime);
        void onSessionIncomplete();
        void onHundredKicks();
    }

    public KickCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KickCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_counter, this, true);
        startButton = findViewById(R.id.view_counter_start);
        timerText = findViewById(R.id.view_counter_timer);
        kickCountText = findViewById(R.id.view_counter_data_label);
        resetButton = findViewById(R.id.view_counter_reset);
        doneButton = findViewById(R.id.view_counter_done);
        actionButton = findViewById(R.id.view_counter_action_button_layout);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initTimer();
        setClickListeners();
    }

    private void setClickListeners() {
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // timer states: 0 inactive, 1 running, 2 paused
                switch (timer.getState()) {
                    case 1:
                        showPausedState();
                        break;
                    case 0:
                    case 2:
                        showRunningState();
                        break;
                }
            }
        });

        resetButton.setOnClickListener(this::onResetClick);

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past the maximum session time with fewer than 10 kicks, the session is paused
                // and reported incomplete instead of saved. For example, 9 kicks at the limit goes
                // here, while 10 kicks is saved. Below the limit, any kick count is saved if the
                // timer is running or paused.
                if (elapsedTime >= com.britezo.ovia.data.utils.TimeUtils.MAX_KICK_SESSION_DURATION && kickCount < 10) {
                    timer.pause();
                    if(listener != null) {
                        listener.onSessionIncomplete();
                    }
                } else if(timer.getState() == 1 ||
                        timer.getState() == 2) { //only allow save if the timer is running or paused
                    finishSession(true);
                }
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer.getState() == 1) {
                    if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        vibrator.vibrate(200); //feedback when in vibrate or ringer mode
                    }
                    // Kicks count only while running; taps while paused or inactive do nothing.
                    kickCount++;
                    kickCountText.setText(Phrase.from(getResources(), R.string.kick_count).put("kicks", kickCount).format());
                    // The 100th kick both notifies and saves the session; finishSession then
                    // zeroes the count, so this equality is met once per session.
                    if(kickCount == 100 && listener != null) {
                        listener.onHundredKicks();
                        finishSession(true);
                    }
                }
            }
        });
    }

    private void initTimer() {
        timer = CountUpTimers.create();
        timer.setTickListener(new BaseTimer.TickListener() {
            @Override
            public void onTick(long milliseconds) {
                // Kept in a field because the done button and finishSession read it outside tick
                // callbacks.
                elapsedTime = milliseconds;
                timerText.setText(com.britezo.ovia.data.utils.TimeUtils.formatDuration(elapsedTime));
            }
        });
        // Before any session starts, the labels show zero time and zero kicks.
        timerText.setText(com.britezo.ovia.data.utils.TimeUtils.formatDuration(0));
        kickCountText.setText(Phrase.from(getResources(), R.string.kick_count).put("kicks", 0).format());
    }

    private void onResetClick(View v) {
        // Clears the stored session, then resets the view; unlike finishSession, nothing is
        // reported to the listener.
        PregnancyApplication.getInstance().getPreferences().clearKickSession();
        resetCounter();
    }

    /**
     * Pausing restores the teal background and start icon, the same look resetCounter gives the
     * idle state.
     */
    private void showPausedState() {
        timer.pause();
        startButton.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.attr.colorTeal));
        startButton.setImageDrawable(UiUtils.getDrawableCompat(getContext(), R.drawable.ic_timer_start));
    }

    /**
     * Returns the view to its inactive look and zeroes both counters; callers decide whether to
     * clear the stored session.
     */
    private void resetCounter() {
        timer.stop();
        kickCount = 0;
        elapsedTime = 0;
        timerText.setText(com.britezo.ovia.data.utils.TimeUtils.formatDuration(0));
        kickCountText.setText(Phrase.from(getResources(), R.string.kick_count).put("kicks", kickCount).format());
        startButton.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.attr.colorTeal));
        startButton.setImageDrawable(UiUtils.getDrawableCompat(getContext(), R.drawable.ic_timer_start));
    }

    private void showRunningState() {

        timer.start();
        startButton.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), R.attr.colorWhite));
        startButton.setImageDrawable(UiUtils.getDrawableCompat(getContext(), R.drawable.ic_timer_pause));
    }


    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getKickCount() {
        return kickCount;
    }

    public long getStartTime() {
        return timer.getStartTime();
    }

    /**
     * The fields and kick label are set first. For a paused session the start time is moved back
     * by the elapsed time, so the timer reads that amount: with baseElapsedTime 90000, the start
     * becomes now minus 90 seconds, then the timer is paused. A running session resumes from its
     * saved start time. The time label is then refreshed from the timer instead of waiting for a
     * tick.
     */
    public void restoreState(long startTime, long baseElapsedTime, int savedKickCount, boolean isPaused) {
        kickCount = savedKickCount;
        elapsedTime = baseElapsedTime;
        kickCountText.setText(Phrase.from(getResources(), R.string.kick_count).put("kicks", kickCount).format());
        if (isPaused) {
            long pauseStart = System.currentTimeMillis() - baseElapsedTime;
            timer.setStartTime(pauseStart);
            showPausedState();
        } else {
            timer.setStartTime(startTime);
            showRunningState();
        }
        String text = (com.britezo.ovia.data.utils.TimeUtils.formatDuration(timer.getElapsedTime(System.currentTimeMillis())));
        timerText.setText(text);
    }

    public boolean isPaused() {
        return timer.getState() == 2;
    }

    public boolean isRunning() {
        return timer.getState() == 1;
    }

    public void setCounterListener(KickCounterListener counterListener) {
        listener = counterListener;
    }

    /**
     * With reset true, the listener gets kicks, elapsed time and start time, and the stored
     * session is cleared. With false, the view is only reset and nothing is reported or cleared.
     */
    public void finishSession(boolean reset) {
        if (reset) {
            if(listener != null) {
                listener.onSessionSaved(kickCount, elapsedTime, timer.getStartTime());
            }
            PregnancyApplication.getInstance().getPreferences().clearKickSession();
        }
        resetCounter();
    }

    /**
     * Starts the timer without switching the start button to its running look.
     */
    public void startTimer() {
        timer.start();
    }
}
