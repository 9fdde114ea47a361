// Stand-in for the Sentry SDK (crash reports are not sent from this build): event levels.
package io.sentry;

public enum SentryLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
