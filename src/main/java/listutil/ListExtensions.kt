package listutil

/**
 * Written for the build from its caller (BirthReport.populate, which imports it from here): puts
 * [element] at [index], replacing what is there, or appends it when the list is not that long yet.
 */
fun <T> MutableList<T>.putAt(index: Int, element: T) {
    if (index < size) set(index, element) else add(element)
}
