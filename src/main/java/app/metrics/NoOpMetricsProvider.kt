/*
 * Hands out shared no-op instruments. Each create call ignores its name, unit and description and
 * returns the same singleton timer, counter or histogram. createTimer does not call the callback
 * itself.
 */
package app.metrics

/**
 * No-op metrics provider
 */
internal object NoOpMetricsProvider : MetricsProvider {

    override fun createTimer(
        name: String,
        callback: (MetricsTimer) -> Unit,
        unit: String?,
        description: String?
    ): MetricsTimer = NoOpMetricsTimer

    override fun createCounter(
        name: String,
        unit: String?,
        description: String?
    ): MetricsCounter = NoOpCounter

    override fun createHistogram(
        name: String,
        unit: String?,
        description: String?
    ): MetricsHistogram<Double> = NoOpHistogram
}
