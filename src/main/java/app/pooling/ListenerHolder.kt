/*
 * Keeps the pooling container listeners of one view in the order they were added, and notifies
 * them on release.
 */
package app.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

internal class ListenerHolder {
    private val listeners = mutableListOf<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PoolingContainerListener) {
        // Only the first matching entry is dropped, so a listener added twice is still held once.
        listeners.remove(listener)
    }

    // Notifies the listeners starting from the most recently added one.
    fun releaseAll() {
        // Listeners stay in the list after release, so a later call notifies them again.
        for (index in listeners.indices.reversed()) {
            listeners[index].onRelease()
        }
    }
}
