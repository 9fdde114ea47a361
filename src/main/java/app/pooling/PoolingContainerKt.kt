package app.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children
import androidx.customview.poolingcontainer.PoolingContainerListener

/**
 * Adds a [PoolingContainerListener] to this view. The listener is notified when this view is
 * released through [releasePoolingContainerListeners] or [releaseChildPoolingContainers].
 *
 * @param listener the listener to notify on release
 */
fun View.addPoolingContainerListener(listener: PoolingContainerListener): Unit =
    holderFor().addListener(listener)

/**
 * Calls [PoolingContainerListener.onRelease] on the listeners of this view and of all views
 * below it.
 */
fun View.releasePoolingContainerListeners(): Unit = allViews.forEach { view ->
    view.holderFor().releaseAll()
}

/**
 * Calls [PoolingContainerListener.onRelease] on the listeners of each direct child of this
 * [ViewGroup].
 */
fun ViewGroup.releaseChildPoolingContainers(): Unit = children.forEach { child ->
    child.holderFor().releaseAll()
}

private val listenerTagKey = R.id.pooling_container_listener_holder_tag

// Returns the listener holder stored as a tag on this view, creating and storing one if needed.
private fun View.holderFor(): ListenerHolder {
    // The safe cast treats a tag of another type under this key as absent and replaces it. The
    // release functions also come through here, so a view with no listeners still gets an empty
    // holder.
    val holderTag = getTag(listenerTagKey) as? ListenerHolder
    return if (holderTag == null) {
        val newHolder = ListenerHolder()
        // Stored on the view so later add, remove and release calls on it reuse the same list.
        setTag(listenerTagKey, newHolder)
        newHolder
    } else {
        holderTag
    }
}

/**
 * Whether this view has been marked as a pooling container with [setPoolingContainer].
 */
fun View.isPoolingContainer(): Boolean = getTag(R.id.is_pooling_container_tag) as? Boolean == true

/**
 * Whether any ancestor of this view is a [View] marked as a pooling container.
 */
fun View.hasPoolingContainerAncestor(): Boolean =
    ancestors.any { parent ->
        (parent as? View)?.isPoolingContainer() == true
    }

/**
 * Removes a [PoolingContainerListener] added by [addPoolingContainerListener].
 */
fun View.removePoolingContainerListener(listener: PoolingContainerListener): Unit =
    holderFor().removeListener(listener)

/**
 * Sets whether the view is a pooling container.
 *
 * @param isPoolingContainer Boolean indicating if the view is a pooling container.
 */
fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    // Stored as a Boolean tag; isPoolingContainer reads a missing or non-Boolean tag as false.
    setTag(R.id.is_pooling_container_tag, isPoolingContainer)
}
