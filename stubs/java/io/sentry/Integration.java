// Stand-in for the Sentry SDK (crash reports are not sent from this build): an integration added to the options.
package io.sentry;

public interface Integration {
}
