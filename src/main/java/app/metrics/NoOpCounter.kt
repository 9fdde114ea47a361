/*
 * Supplies a counter whose add discards every argument, so counting code can run without recording
 * anything.
 */
package app.metrics

import app.telemetry.TelemetryContext
import aws.smithy.kotlin.runtime.collections.Attributes

/**
 * No-op counter implementation
 */
internal object NoOpCounter : MetricsCounter {
    override fun add(value: Long, attributes: Attributes, extra: TelemetryContext?) {
        // No-op
    }
}
