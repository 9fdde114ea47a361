// Stand-in for the Sentry SDK (performance data is not sent from this build): a named top-level span.
package io.sentry;

public interface ITransaction extends ISpan {
    String getName();
}
