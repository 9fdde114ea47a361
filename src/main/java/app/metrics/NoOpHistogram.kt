/*
 * Supplies a Double histogram whose record ignores every argument, so timing code runs with
 * nothing stored.
 */
package app.metrics

import app.telemetry.TelemetryContext
import aws.smithy.kotlin.runtime.collections.Attributes

/**
 * No-op histogram implementation
 */
internal object NoOpHistogram : MetricsHistogram<Double> {
    override fun record(value: Double, attributes: Attributes, extra: TelemetryContext?) {
        // No-op
    }

}
