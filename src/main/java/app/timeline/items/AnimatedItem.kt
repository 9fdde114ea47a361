package app.timeline.items

/** A list row that can be swiped away and fades in with a delay. */
interface AnimatedItem {
    fun isSwipeable(): Boolean
    fun getAnimationDelay(): Long
    fun getFadeStart(): Float
    fun getFadeEnd(): Float
    fun onAnimationUpdate(isALlow: Boolean, firstPos: Float, second: Long)
}
