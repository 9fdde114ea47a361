/*
 * Drives ElapsedTimer ticks on a Handler: run posts a tick one second out, pause posts one at
 * once, and stop drops pending ticks. Each tick reports the elapsed time to the timer's listener
 * and re-posts itself only while the timer is active.
 */
package com.britezo.ovia.utils

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Handler for managing timer operations
 */
internal class TimerHandler(
    timer: ElapsedTimer
) : Handler(), TickScheduler {

    companion object {
        private const val MSG_TICK = 3
        private const val TIMER_STEP_MS: Long = 1000
    }

    /**
     * Held weakly, so a queued tick does nothing once the timer is gone.
     */
    private var timerRef = WeakReference(timer)

    override fun handleMessage(msg: Message) {
        val timer = timerRef.get() ?: return
        
        val id = System.currentTimeMillis()
        val elapsed = timer.computeElapsed(id)
        
        timer.getListener()?.onTick(elapsed)
        
        if (timer.getState() == ElapsedTimer.STATE_ACTIVE) {
            val tickMsg = Message.obtain(this, MSG_TICK)
            sendMessageDelayed(tickMsg, TIMER_STEP_MS)
        }
    }

    override fun pause() {
        val tickMsg = Message.obtain(this, MSG_TICK)
        sendMessage(tickMsg)
    }

    override fun run() {
        val tickMsg = Message.obtain(this, MSG_TICK)
        sendMessageDelayed(tickMsg, TIMER_STEP_MS)
    }

    override fun stop() {
        removeMessages(MSG_TICK)
    }
}
