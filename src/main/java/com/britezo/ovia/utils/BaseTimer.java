package com.britezo.ovia.utils;

/**
 * A timer of the older tracker views: started, paused and stopped, telling its TickListener the
 * elapsed time while it runs. States: 0 inactive, 1 running, 2 paused. Written for this build: the
 * first commit names the class but does not hold it.
 */
public abstract class BaseTimer {

    /**
     * Told the elapsed milliseconds on each tick.
     */
    public interface TickListener {
        void onTick(long milliseconds);
    }

    public abstract void setTickListener(TickListener listener);

    public abstract int getState();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();
}
