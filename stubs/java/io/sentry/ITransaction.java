// Stand-in for the Sentry SDK (performance data is not sent from this build): a transaction is the
// root span of one operation, such as one network request.
package io.sentry;

public interface ITransaction extends ISpan {
    String getName();
}
