package app.util

/**
 * An empty array yields true.
 */
fun CharArray.isAllLetterOrDigit(): Boolean {
    return none {
        !it.isLetterOrDigit()
    }
}

private val alphanumerics = ('a'..'z') + ('0'..'9') + ('A'..'Z')

/**
 * Requires size to be no larger than the array; every filled index gets a new value.
 */
fun CharArray.fillRandom(size: Int = this.size) {
    repeat(size) {
        // pick a character that differs from the current one
        var char = alphanumerics.random()
        while (char == this[it]) {
            char = alphanumerics.random()
        }

        this[it] = char
    }
}
