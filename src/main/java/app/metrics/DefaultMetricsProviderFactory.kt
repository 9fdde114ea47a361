package app.metrics

/**
 * Metrics provider factory that always returns the no-op provider
 */
object DefaultMetricsProviderFactory : MetricsProviderFactory {
    /**
     * Scope is ignored, so every caller shares one no-op provider.
     */
    override fun createProvider(scope: String): MetricsProvider {
        return NoOpMetricsProvider
    }
}
