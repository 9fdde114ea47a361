/*
 * Returns a fresh random UUID in its 36-character hyphenated text form.
 */
package result

import java.util.UUID

fun generateUuid(): String = UUID.randomUUID().toString()
