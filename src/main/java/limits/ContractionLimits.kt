package limits

/**
 * Limits of the contraction timer: a contraction stops, and the ten-minute dialog shows, at
 * MAX_CONTRACTION_SECONDS.
 */
object ContractionLimits {
    const val MAX_CONTRACTION_SECONDS = 600L
}
