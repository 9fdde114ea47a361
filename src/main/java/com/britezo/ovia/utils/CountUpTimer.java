package com.britezo.ovia.utils;

/**
 * The older views' count-up timer (CountUpTimers.create()), on the build's ElapsedTimer: start
 * runs it from inactive or paused, pause holds the elapsed time, stop clears it. The start time is
 * the moment the elapsed time counts from (moved forward by pauses), and may be set before the
 * timer leaves inactive to restore a saved session. Written for this build: the first commit names
 * the class but does not hold it.
 */
public class CountUpTimer extends BaseTimer {

    private final ElapsedTimer timer;

    public CountUpTimer(ElapsedTimer timer) {
        this.timer = timer;
    }

    @Override
    public void setTickListener(final TickListener listener) {
        timer.setListener(listener == null ? null : listener::onTick);
    }

    @Override
    public int getState() {
        return timer.getState();
    }

    @Override
    public void start() {
        if (timer.getState() == ElapsedTimer.STATE_RESET) {
            timer.start();
        }
        timer.resume();
    }

    @Override
    public void pause() {
        // ElapsedTimer.start() puts the timer in its paused state, from running or inactive.
        timer.start();
    }

    @Override
    public void stop() {
        timer.reset();
    }

    public long getStartTime() {
        return timer.getAccumulatedMs();
    }

    public void setStartTime(long startTime) {
        timer.setAccumulatedMs(startTime);
    }

    public long getElapsedTime(long now) {
        return timer.computeElapsed(now);
    }
}
