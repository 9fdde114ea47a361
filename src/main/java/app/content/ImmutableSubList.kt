package app.content

import app.checks.RangeChecks
import kotlinx.collections.immutable.ImmutableCollection

/**
 * [ImmutableSubList] represents a read-only list. It provides a [List] interface without any methods for mutation of content.
 */
interface ImmutableSubList<out E> : List<E>, ImmutableCollection<E> {
    /**
     * Returns a view of the portion of this list between the specified [fromIndex] (inclusive) and [toIndex] (exclusive).
     *
     * @param fromIndex the starting index (inclusive) of the sub-list.
     * @param toIndex the ending index (exclusive) of the sub-list.
     * @return a view of the specified range within this list.
     */
    override fun subList(fromIndex: Int, toIndex: Int): ImmutableSubList<E> = SubListView(this, fromIndex, toIndex)

    /**
     * A view over source that copies no elements; each read maps its index onto source.
     */
    private class SubListView<out T>(
        private val source: ImmutableSubList<T>,
        private val fromIndex: Int,
        private val toIndex: Int,
    ) : AbstractList<T>(), ImmutableSubList<T> {
        init {
            // Bounds are checked against the source size when the view is created.
            RangeChecks.checkRangeBounds(fromIndex, toIndex, source.size)
        }

        // For example, fromIndex 2 and toIndex 5 give 3 elements.
        private var count = toIndex - fromIndex
        override val size get() = count

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableSubList<T> {
            RangeChecks.checkRangeBounds(fromIndex, toIndex, count)
            // Nested views point at the original source with offsets added, so chains stay one
            // level deep. subList(1, 3) of a view starting at 2 covers source 3 until 5.
            return SubListView(source, this.fromIndex + fromIndex, this.fromIndex + toIndex)
        }

        override fun get(index: Int): T {
            // Checked against this view's size, not the source's.
            RangeChecks.checkElementIndex(index, count)
            return source[fromIndex + index]
        }
    }
}
