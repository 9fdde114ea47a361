/*
 * Pairs an untyped lower and upper value, either of which may be null.
 */
package bounds

data class ApproximationBounds(val lower: Any?, val upper: Any?)
