package com.britezo.ovia.utils

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that implements text change debouncing to avoid excessive callbacks while the user is typing.
 * This utility helps improve performance and user experience by batching text changes.
 */
abstract class DebouncedTextWatcher(
    private val debounceMs: Long = 500
) : TextWatcher {
    /**
     * Created lazily on the first change, so the Handler binds to the Looper of the thread
     * delivering text changes.
     */
    private var delayedHandler: DelayedHandler? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not handled
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Not handled
    }

    override fun afterTextChanged(s: Editable?) {
        if (delayedHandler == null) {
            delayedHandler = DelayedHandler(this)
        }

        delayedHandler?.run {
            // Dropping the pending message restarts the wait, so only the last text in a burst of
            // changes is delivered, debounceMs after it.
            removeMessages(DelayedHandler.MESSAGE_ID)
            val message = obtainMessage(DelayedHandler.MESSAGE_ID)
            val bundle = Bundle()
            // The text is copied now; the callback receives this snapshot rather than the field's
            // later contents.
            bundle.putString(DelayedHandler.USER_TEXT, s.toString())
            message.data = bundle
            sendMessageDelayed(message, debounceMs)
        }
    }

    /**
     * Called when the text changes after the debounce period.
     *
     * @param text The text that changed, may not be the "current" text by the time this function is called
     */
    abstract fun onDebouncedText(text: String)

    private class DelayedHandler(private val watcher: DebouncedTextWatcher) : Handler() {
        override fun handleMessage(msg: Message) {
            msg.data?.let { data ->
                val currentText = data.getString(USER_TEXT) ?: ""
                watcher.onDebouncedText(currentText)
            }
        }

        companion object {
            internal const val MESSAGE_ID = 101
            internal const val USER_TEXT = "USER_TEXT"
        }
    }
}
