/*
 * Success or Error result whose untyped data callers must cast; Error also carries the throwable.
 */
package result

sealed class Outcome {
    data class Success(val data: Any) : Outcome()
    data class Error(val data: Any, val error: Throwable) : Outcome()
}
