// Stand-in for the Sentry SDK (crash reports are not sent from this build).
package io.sentry;

public interface ScopeCallback {
    void run(Scope scope);
}
