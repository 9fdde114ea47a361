/*
 * Keeps pointer ids as raw longs in a growable array whose first size slots are live, in insertion
 * order. Lookups and removals scan these slots one by one.
 */
package app.pointer

import androidx.compose.ui.input.pointer.PointerId
import kotlin.math.max

/**
 * A set that allows storing unboxed long [PointerId] values.
 * Duplicate entries are not allowed.
 */
internal class PointerIdSet {
    private var size: Int = 0
    /**
     * Starts with room for two, and set grows it on demand.
     */
    private var values = LongArray(2)

    fun add(pointerId: PointerId): Boolean = addIfAbsent(pointerId)

    fun addIfAbsent(pointerId: PointerId): Boolean {
        if (pointerId !in this) {
            this[size] = pointerId
            return true
        }
        return false
    }

    fun clear() {
        // Only resets the count, so the old longs stay in the array but lie past size and are
        // ignored.
        size = 0
    }

    operator fun contains(pointerId: PointerId): Boolean {
        for (i in 0 until size) {
            if (values[i] == pointerId.value) return true
        }
        return false
    }

    operator fun get(index: Int): PointerId = PointerId(values[index])

    fun getSize(): Int = size

    fun isEmpty() = size == 0

    fun remove(pointerId: PointerId): Boolean {
        for (i in 0 until size) {
            if (pointerId == this[i]) {
                removeAt(i)
                return true
            }
        }
        return false
    }

    fun removeIfPresent(pointerId: PointerId): Boolean = remove(pointerId)

    fun removeAt(index: Int): Boolean {
        if (index < size) {
            // Shifts later entries left to close the gap, so [a,b,c] with index 0 becomes [b,c]
            // with size 2.
            for (i in index until size - 1) {
                values[i] = values[i + 1]
            }
            size--
            return true
        }
        return false
    }

    operator fun set(index: Int, pointerId: PointerId) {
        if (index >= values.size) {
            // Grows to the larger of index + 1 and double the capacity, so capacity 2 and index 2
            // give max(3, 4) = 4.
            values = values.copyOf(max(index + 1, values.size * 2))
        }
        values[index] = pointerId.value
        if (index >= size) {
            size = index + 1
        }
    }
}
