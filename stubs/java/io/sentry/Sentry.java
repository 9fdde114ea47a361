// Stand-in for the Sentry SDK (crash reports are not sent from this build): one process-wide scope;
// captured exceptions are dropped.
package io.sentry;

public final class Sentry {
    private static final Scope SCOPE = new Scope();

    private Sentry() {
    }

    public static void configureScope(ScopeCallback callback) {
        callback.run(SCOPE);
    }

    /** The span bound to the scope: none, since this stand-in binds no transaction to it. */
    public static ISpan getSpan() {
        return null;
    }

    public static ITransaction startTransaction(String name, String operation) {
        return new LocalTransaction(name, operation);
    }

    public static void captureException(Throwable throwable) {
    }

    public static void captureMessage(String message) {
    }
}
