package com.britezo.ovia.utils

/**
 * Makes the count-up timers of the trackers. Written for the build: KickCounterViewModel asks it
 * for its timer, the first commit does not hold it.
 */
object CountUpTimers {
    /** A timer on the wall clock that ticks each second while it runs. */
    fun createTimer(): ElapsedTimer =
        ElapsedTimer { System.currentTimeMillis() }.also { it.setTickScheduler(TimerHandler(it)) }

    /** The older tracker views' timer (kick counter, contraction timer) on the same clock. */
    @JvmStatic
    fun create(): CountUpTimer = CountUpTimer(createTimer())
}
