package com.britezo.ovia.utils

/**
 * Timer implementation that tracks elapsed time with pause, resume and reset capabilities.
 */
class ElapsedTimer(private val clock: () -> Long) {

    companion object {
        const val STATE_RESET = 0
        const val STATE_ACTIVE = 1
        const val STATE_PAUSED = 2
    }

    private var accumulatedMs = 0L
    private var pausedAtMs = 0L
    private var tickHandler: TickScheduler? = null
    private var listener: TickScheduler.TickListener? = null
    private var state = STATE_RESET

    /**
     * Computes the elapsed time based on the current state of the timer.
     */
    fun computeElapsed(now: Long = clock()): Long = when (state) {
        STATE_RESET -> 0L
        STATE_ACTIVE -> now - accumulatedMs
        STATE_PAUSED -> pausedAtMs - accumulatedMs
        else -> 0L
    }

    /**
     * Put the timer into the paused state
     */
    fun start() {
        // Moving out of reset records the start time, but no ticks run until resume().
        setState(STATE_PAUSED)
    }

    /**
     * Resume a paused timer
     */
    fun resume() {
        setState(STATE_ACTIVE)
    }

    /**
     * Reset the timer to its initial state
     */
    fun reset() {
        setState(STATE_RESET)
    }

    /**
     * Set the tick scheduler for the timer.
     */
    fun setTickScheduler(scheduler: TickScheduler?) {
        this.tickHandler = scheduler
    }

    /**
     * Set the listener for timer ticks.
     */
    fun setListener(listener: TickScheduler.TickListener?) {
        this.listener = listener
    }

    /**
     * Get the listener for timer ticks.
     */
    fun getListener(): TickScheduler.TickListener? = listener

    /**
     * Set the accumulated time in milliseconds.
     */
    fun setAccumulatedMs(ms: Long) {
        // Lets a saved start time be restored; leaving reset keeps any nonzero value instead of
        // using the clock.
        this.accumulatedMs = ms
    }

    /**
     * Get the current state of the timer.
     */
    fun getState(): Int = state

    /**
     * Get the accumulated time in milliseconds.
     */
    fun getAccumulatedMs(): Long = accumulatedMs

    @Synchronized
    private fun setState(newState: Int) {
        val oldState = state
        if (oldState == newState) {
            return
        }
        
        // State is set before the branches, so computeElapsed below must be given pausedAtMs
        // explicitly to get the paused value.
        state = newState
        val now = clock()
        
        if (oldState == STATE_RESET) {
            // Only when leaving reset; zero means no restored start, so the clock is used.
            accumulatedMs = if (accumulatedMs == 0L) now else accumulatedMs
        }
        
        when (state) {
            STATE_RESET -> {
                tickHandler?.stop()
                accumulatedMs = 0
            }
            
            STATE_ACTIVE -> {
                if (oldState == STATE_PAUSED) {
                    // Moves the start forward by the paused span. Start 1000, paused at 5000 (4000
                    // elapsed), resumed at 9000: start becomes 5000, so at 10000 elapsed is 5000.
                    accumulatedMs = now - computeElapsed(pausedAtMs)
                }
                
                tickHandler?.run()
            }
            
            STATE_PAUSED -> {
                pausedAtMs = now
                tickHandler?.pause()
            }
        }
    }
}
