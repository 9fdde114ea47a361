package app.providerconnection

import android.content.Context
import android.os.HandlerThread
import android.os.Looper
import androidx.health.platform.client.impl.ipc.internal.ConnectionManager

/**
 * Lazily creates one shared ConnectionManager. Its looper thread is started once and reused by
 * every caller.
 */
object ProviderConnectionManagerHolder {

    private var manager: ConnectionManager? = null

    private fun createLooper(): Looper {
        val handlerThread = HandlerThread("ProviderConnectionManager", 9).apply {
            start()
        }
        return handlerThread.looper
    }

    /**
     * Synchronized so concurrent first calls cannot create two managers and two looper threads.
     */
    @Synchronized
    fun getManager(context: Context): ConnectionManager {
        if (manager == null) {
            // Uses the application context so the shared manager never holds an Activity.
            manager = ConnectionManager(context.applicationContext, createLooper())
        }
        return manager!!
    }

}
