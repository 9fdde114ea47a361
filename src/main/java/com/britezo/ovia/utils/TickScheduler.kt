package com.britezo.ovia.utils

/**
 * Drives the ticks of an [ElapsedTimer] (see [TimerHandler]): run starts them, pause sends one
 * last tick, stop drops the pending ones.
 */
interface TickScheduler {
    fun run()
    fun pause()
    fun stop()

    fun interface TickListener {
        fun onTick(elapsedMillis: Long)
    }
}
