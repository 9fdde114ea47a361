package video

/**
 * Written for the build (missing in the first commit): an item of a list whose share on screen is
 * watched (timeline cards, videos). A ViewAttachListener measures it through getVisibleFraction
 * and tells it when it crosses a threshold.
 */
interface VideoAttachable {
    /** A key for the bound item, -1 while nothing is bound. */
    fun getItemKey(): Int

    /** Share of the item's area that is on screen, 0 to 1. */
    fun getVisibleFraction(): Float

    fun onVisibilityChanged(isVisible: Boolean, visibleFraction: Float)

    fun setAttachListener(listener: ViewAttachListener?)
}
