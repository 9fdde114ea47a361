/*
 * Adds a histogram helper that turns a Duration into fractional seconds before recording it.
 */
package app.metrics

import app.telemetry.TelemetryContext
import aws.smithy.kotlin.runtime.collections.Attributes
import aws.smithy.kotlin.runtime.collections.emptyAttributes
import kotlin.time.Duration

/**
 * Records duration in seconds
 */
fun MetricsHistogram<Double>.recordSeconds(
    duration: Duration,
    attributes: Attributes = emptyAttributes(),
    extra: TelemetryContext? = null
) {
    // Dividing whole nanoseconds by 1e9 keeps the fraction, so 1500 ms records 1.5.
    val seconds = duration.inWholeNanoseconds / 1_000_000_000.0
    record(seconds, attributes, extra)
}
