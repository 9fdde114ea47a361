// Stand-in for the Sentry SDK (crash reports are not sent from this build): the options the app sets.
package io.sentry.android.core;

import java.util.ArrayList;
import java.util.List;

import io.sentry.Integration;

public class SentryAndroidOptions {
    private String dsn;
    private boolean debug;
    private String environment;
    private Double tracesSampleRate;
    private final List<Class<? extends Throwable>> ignoredExceptionsForType = new ArrayList<>();
    private final List<Integration> integrations = new ArrayList<>();

    public String getDsn() { return dsn; }
    public void setDsn(String dsn) { this.dsn = dsn; }
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public String getEnvironment() { return environment; }
    public void setEnvironment(String environment) { this.environment = environment; }
    public Double getTracesSampleRate() { return tracesSampleRate; }
    /**
     * This stub takes any value, while Sentry's options throw IllegalArgumentException for a rate
     * outside 0.0 to 1.0.
     */
    public void setTracesSampleRate(Double tracesSampleRate) { this.tracesSampleRate = tracesSampleRate; }

    public void addIgnoredExceptionForType(Class<? extends Throwable> exceptionType) {
        ignoredExceptionsForType.add(exceptionType);
    }

    public List<Class<? extends Throwable>> getIgnoredExceptionsForType() { return ignoredExceptionsForType; }

    public void addIntegration(Integration integration) {
        integrations.add(integration);
    }

    public List<Integration> getIntegrations() { return integrations; }
}
